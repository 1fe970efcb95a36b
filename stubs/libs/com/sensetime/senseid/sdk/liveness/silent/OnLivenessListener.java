/*
 * Stand-in for the SenseTime SenseID SDK's liveness listener (no registry serves the SDK): the one
 * callback the stand-in SDK makes, its error report.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public interface OnLivenessListener {

    void onError(ResultCode resultCode);
}
