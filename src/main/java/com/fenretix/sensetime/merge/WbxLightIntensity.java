package com.fenretix.sensetime.merge;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Light intensity of a liveness frame, as the SDK reports it.
 */
@IntDef({WbxLightIntensity.NORMAL, WbxLightIntensity.TOO_DARK, WbxLightIntensity.TOO_BRIGHT})
@Retention(RetentionPolicy.SOURCE)
public @interface WbxLightIntensity {
    int NORMAL = 0;
    int TOO_DARK = 1;
    int TOO_BRIGHT = 2;
}
