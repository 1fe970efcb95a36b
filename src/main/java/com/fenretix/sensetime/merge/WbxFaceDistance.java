package com.fenretix.sensetime.merge;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Distance between the face and the device, as the SDK reports it.
 */
@IntDef({WbxFaceDistance.NORMAL, WbxFaceDistance.TOO_CLOSE, WbxFaceDistance.TOO_FAR})
@Retention(RetentionPolicy.SOURCE)
public @interface WbxFaceDistance {
    int NORMAL = 0;
    int TOO_CLOSE = 1;
    int TOO_FAR = 2;
}
