/*
 * Offline variant. It copies a license and one model from the app assets into the sensetime
 * folder, then initializes the SDK from those two paths, with no start or stop step.
 */
package com.fenretix.sensetime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.fenretix.sensetime.liveness.OnProxyLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;

import java.io.File;
import java.util.concurrent.FutureTask;

public final class SensetimeOffline extends BaseSensetime {
    public SensetimeOffline(Context context) throws ClassNotFoundException {
        super(context, false);
    }

    /**
     * Empty because this variant has no SDK start call; the base method would skip it anyway,
     * since online is false.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Returns 0 and copies nothing when given an Activity that is already destroyed; other
     * contexts are swapped for the application context before copying.
     */
    private Integer copyAssets(Context context) throws Exception {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return 0;
            }
        } else {
            context = context.getApplicationContext();
        }
        FileUtil.copyAssetsToFile(context, "SenseID_Liveness_Silent.lic",
                new File(getSensetimeDir(), "SenseID_Liveness_Silent.lic").getPath());
        FileUtil.copyAssetsToFile(context, "SenseID_Silent_Liveness.model",
                new File(getSensetimeDir(), "SenseID_Silent_Liveness.model").getPath());
        return 1;
    }

    @Override
    public void init(Context context, OnProxyLivenessListener listener) {
        // Key, secret and the four extra model slots are null because initSdk reads only license
        // and model when online is false; the two paths match the files that copyAssets writes.
        initSdk(context, null, null,
                new File(getSensetimeDir(), "SenseID_Liveness_Silent.lic").getPath(),
                new File(getSensetimeDir(), "SenseID_Silent_Liveness.model").getPath(),
                null, null, null, null, OnLivenessListenerDelegate.toSdkListener(listener));
    }

    @Override
    public void inputData(byte[] data,
                          PixelFormat format,
                          Size previewSize,
                          Rect detectRect, boolean isMirror, int relativeRotation) {
        super.inputData(data, format, previewSize, detectRect, isMirror, relativeRotation);
    }

    @Override
    public FutureTask<Integer> saveSensetimeFileToExternalStorage(Context context) {
        // Drops any queued IO work first, then queues directory creation and the copy in that
        // order. The single IO thread runs them one after another, so the folder is attempted
        // before copying. Only the copy's future is returned.
        ioHandler.removeCallbacksAndMessages(null);
        super.saveSensetimeFileToExternalStorage(context);
        FutureTask<Integer> copyLicFuture = new FutureTask<>(() -> {
            return copyAssets(context);
        });
        ioHandler.post(copyLicFuture);
        return copyLicFuture;
    }
}
