package com.fenretix.sensetime.merge;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Face state of a liveness frame, as the SDK reports it.
 */
@IntDef({WbxFaceState.NORMAL, WbxFaceState.MISSED, WbxFaceState.OUT_OF_BOUND})
@Retention(RetentionPolicy.SOURCE)
public @interface WbxFaceState {
    int NORMAL = 0;
    int MISSED = 1;
    int OUT_OF_BOUND = 2;
}
