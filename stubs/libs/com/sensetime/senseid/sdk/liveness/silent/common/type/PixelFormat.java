/*
 * Stand-in for the SenseTime SenseID SDK's frame pixel formats (no registry serves the SDK).
 */
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    NV21
}
