/*
 * Wraps the SenseTime silent liveness SDK so that an online and an offline variant share one
 * lifecycle. initSdk picks the SDK's init overload by reflection, start, stop and release reach
 * the static SDK methods the same way, and inputData forwards camera frames directly. File work
 * runs on one background Handler thread. That thread is static, started by the first constructor
 * and shared by every instance, so posted tasks run one at a time in posting order. Each file
 * method posts a FutureTask and returns it, so callers can wait for its 0 or 1 result.
 */
package com.fenretix.sensetime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.ImageUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;

public abstract class BaseSensetime implements Sensetime {
    public final Context appContext;
    public final boolean online;
    /**
     * Resolved by name in the constructor; every reflective call passes null as the receiver, so
     * only static members of this class are reached.
     */
    public final transient Class<?> sdkClass;
    /**
     * Shared by all instances and assigned once under the class lock; volatile so the
     * double-checked null test in the constructor sees a fully built handler.
     */
    public volatile static Handler ioHandler;

    // The online SDK takes key, secret and all model paths; the offline SDK only license and model path.
    public void initSdk(Context context, String key, String secret,
                        String license, String model,
                        String alignOcclusion, String faceQuality,
                        String livenessCnn, String livenessAntiSpoofing,
                        OnLivenessListener listener) {
        // Reflection chooses the overload by its parameter list, ten arguments online and four
        // offline, and the list is filled in the same order as those types. Any failure, whether a
        // missing method or an exception thrown inside init, is printed and swallowed, so callers
        // get no signal and the distance rate below is not set.
        try {
            LinkedList<Object> parameters = new LinkedList<>();
            Method init;
            if (online) {
                init = sdkClass.getDeclaredMethod("init", Context.class, String.class, String.class,
                        String.class, String.class,
                        String.class, String.class, String.class, String.class,
                        OnLivenessListener.class);
                parameters.addAll(Arrays.asList(context, key, secret,
                        license, model,
                        alignOcclusion, faceQuality,
                        livenessCnn, livenessAntiSpoofing, listener));
            } else {
                init = sdkClass.getDeclaredMethod("init", Context.class, String.class, String.class,
                        OnLivenessListener.class);
                parameters.addAll(Arrays.asList(context, license, model, listener));
            }
            init.setAccessible(true);
            // A null receiver calls the static init; toArray turns the list into the argument
            // array that invoke spreads over the parameters.
            init.invoke(null, parameters.toArray(new Object[0]));
            init.setAccessible(false);
            SilentLivenessApi.setFaceDistanceRate(0.4f, 0.8f);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Throws ClassNotFoundException when the SDK class is absent; the IO thread is only started if
     * no earlier instance has already started it.
     */
    public BaseSensetime(Context context, boolean online) throws ClassNotFoundException {
        this.appContext = context.getApplicationContext();
        this.online = online;
        this.sdkClass = Class.forName("com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi");

        if (ioHandler == null) {
            synchronized (BaseSensetime.class) {
                if (ioHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(
                            ":WBX_SENSETIME_IO_THREAD", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    ioHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    /**
     * Returns 1 only when this call created the directory; an existing folder and a failed mkdirs
     * both give 0.
     */
    private Integer createSensetimeDir() throws Exception {
        File sensetimeDir = getSensetimeDir();
        if (!sensetimeDir.exists()) {
            return sensetimeDir.mkdirs() ? 1 : 0;
        }
        return 0;
    }

    public File getSensetimeDir() {
        return new File(appContext.getFilesDir(), "sensetime");
    }

    @Override
    public void start() {
        if (online) {
            try {
                Method start = sdkClass.getDeclaredMethod("start");
                start.setAccessible(true);
                start.invoke(null);
                start.setAccessible(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if (online) {
            try {
                Method stop = sdkClass.getDeclaredMethod("stop");
                stop.setAccessible(true);
                stop.invoke(null);
                stop.setAccessible(false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        LogUtil.d("准备释放 Sensetime1");

        // Clears every pending task on the shared IO thread, including tasks posted by other
        // instances, before the SDK is torn down.
        ioHandler.removeCallbacksAndMessages(null);
        try {
            // Online mode calls release and offline mode calls cancel; both are looked up as
            // static methods with no parameters.
            Method release = sdkClass.getDeclaredMethod(online ? "release" : "cancel");
            release.setAccessible(true);
            release.invoke(null);
            release.setAccessible(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The saved portrait is deleted on the calling thread after the SDK call, whether or not
        // that call threw.
        File portraitFile = getUserLivenessPortraitFile();
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
    }

    @Override
    public void inputData(byte[] data, PixelFormat format,
                          Size previewSize, Rect detectRect, boolean isMirror, int relativeRotation) {
        SilentLivenessApi.inputData(data, format, previewSize,
                detectRect, isMirror, relativeRotation);
    }

    @Override
    public FutureTask<Integer> saveSensetimeFileToExternalStorage(Context context) {
        // The directory is created on the IO thread, so tasks posted after this one run once
        // creation has been attempted.
        FutureTask<Integer> saveDirFuture = new FutureTask<>(this::createSensetimeDir);
        ioHandler.post(saveDirFuture);
        return saveDirFuture;
    }

    @Override
    public FutureTask<Integer> saveUserLivenessPortrait(Context context, Bitmap bitmap) {
        File portraitFile = new File(getSensetimeDir(), "silent_liveness/silent_liveness_image.jpg");
        // The old portrait is deleted at once on the caller's thread, before the write is queued,
        // so no file is present until the task runs.
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        FutureTask<Integer> saveImageFuture = new FutureTask<>(() -> {
            // Gives 0 without writing when the context is an Activity already destroyed at the
            // moment the task runs; any other context leads to a write.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return 0;
            }
            // Same path that getUserLivenessPortraitFile builds, so release later deletes this
            // file.
            ImageUtil.saveBitmapToFile(bitmap, portraitFile.getPath());
            return 1;
        });
        ioHandler.post(saveImageFuture);
        return saveImageFuture;
    }

    @Override
    public File getUserLivenessPortraitFile() {
        return new File(getSensetimeDir(), "silent_liveness/silent_liveness_image.jpg");
    }
}
