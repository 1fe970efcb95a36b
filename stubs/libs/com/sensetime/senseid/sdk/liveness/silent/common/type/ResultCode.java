/*
 * Stand-in for the SenseTime SenseID SDK's result codes (no registry serves the SDK): the licence
 * errors its stand-in init reports.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    STID_E_LICENSE_INVALID,
    STID_E_LICENSE_FILE_NOT_FOUND
}
