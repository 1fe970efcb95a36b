/*
 * Stand-in for the SenseTime SenseID silent liveness SDK (com.sensetime.senseid.sdk.liveness.silent),
 * which no registry serves: just the entry points the com.fenretix.sensetime wrapper calls (init,
 * start, stop, release, cancel by reflection; setFaceDistanceRate, inputData directly). Its licence
 * check stays in force: no licence is valid here and none is made, so init refuses it and reports
 * that through the listener as the SDK's error. Nothing is detected and no face ever passes.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;

public final class SilentLivenessApi {

    private SilentLivenessApi() {
    }

    /**
     * Online form: API key and secret, licence, detection model and the four check models.
     */
    public static void init(Context context, String apiKey, String apiSecret, String licensePath,
                            String detectionModelPath, String alignmentModelPath,
                            String qualityModelPath, String frameSelectorModelPath,
                            String antiSpoofingModelPath, OnLivenessListener listener) {
        checkLicense(licensePath, listener);
    }

    /**
     * Offline form: licence and one model.
     */
    public static void init(Context context, String licensePath, String modelPath,
                            OnLivenessListener listener) {
        checkLicense(licensePath, listener);
    }

    /**
     * A missing licence file and any present one are both refused: this stand-in holds no key
     * that could accept a licence.
     */
    private static void checkLicense(String licensePath, OnLivenessListener listener) {
        if (listener == null) {
            return;
        }
        boolean present = licensePath != null && new File(licensePath).isFile();
        listener.onError(present ? ResultCode.STID_E_LICENSE_INVALID
                : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
    }

    public static void setFaceDistanceRate(float close, float far) {
    }

    /**
     * Frames are taken only after a successful init, which never happens here.
     */
    public static void inputData(byte[] data, PixelFormat format, Size previewSize, Rect detectRect,
                                 boolean frontCamera, int rotation) {
    }

    public static void start() {
    }

    public static void stop() {
    }

    public static void release() {
    }

    public static void cancel() {
    }
}
