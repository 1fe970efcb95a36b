/*
 * Online variant. It copies a license and five models from the app assets into the sensetime
 * folder and initializes the SDK with a key, a secret and all six paths. It inherits start and
 * stop, which reach the SDK because online is true.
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

public final class SensetimeOnline extends BaseSensetime {
    public SensetimeOnline(Context context) throws ClassNotFoundException {
        super(context, true);
    }

    /**
     * Same rules as the offline copy: a destroyed Activity gives 0 with nothing copied, and other
     * contexts are replaced by the application context. Each file keeps its asset name, and those
     * six names must match the paths that init passes.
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
        FileUtil.copyAssetsToFile(context, "M_Detect_Hunter_SmallFace.model",
                new File(getSensetimeDir(), "M_Detect_Hunter_SmallFace.model").getPath());
        FileUtil.copyAssetsToFile(context, "M_Align_occlusion.model",
                new File(getSensetimeDir(), "M_Align_occlusion.model").getPath());
        FileUtil.copyAssetsToFile(context, "M_Face_Quality.model",
                new File(getSensetimeDir(), "M_Face_Quality.model").getPath());
        FileUtil.copyAssetsToFile(context, "M_Liveness_Cnn_half.model",
                new File(getSensetimeDir(), "M_Liveness_Cnn_half.model").getPath());
        FileUtil.copyAssetsToFile(context, "M_Liveness_Antispoofing.model",
                new File(getSensetimeDir(), "M_Liveness_Antispoofing.model").getPath());
        return 1;
    }

    @Override
    public void init(Context context, OnProxyLivenessListener listener) {
        // Arguments follow initSdk's order: key and secret, then the license, then the detection
        // model in the model slot, then the alignment, quality, CNN and anti-spoofing models.
        initSdk(context, "YOUR_API_KEY", "YOUR_API_SECRET",
                new File(getSensetimeDir(), "SenseID_Liveness_Silent.lic").getPath(),
                new File(getSensetimeDir(), "M_Detect_Hunter_SmallFace.model").getPath(),
                new File(getSensetimeDir(), "M_Align_occlusion.model").getPath(),
                new File(getSensetimeDir(), "M_Face_Quality.model").getPath(),
                new File(getSensetimeDir(), "M_Liveness_Cnn_half.model").getPath(),
                new File(getSensetimeDir(), "M_Liveness_Antispoofing.model").getPath(),
                OnLivenessListenerDelegate.toSdkListener(listener));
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
        // Clears pending IO tasks, including work from other instances, since the handler is
        // static. Directory creation is then queued ahead of the copy, so the serial IO thread
        // tries to make the folder first. The caller gets the copy's future, and the directory
        // future is dropped.
        ioHandler.removeCallbacksAndMessages(null);
        super.saveSensetimeFileToExternalStorage(context);
        FutureTask<Integer> copyLicFuture = new FutureTask<>(() -> {
            return copyAssets(context);
        });
        ioHandler.post(copyLicFuture);
        return copyLicFuture;
    }
}
