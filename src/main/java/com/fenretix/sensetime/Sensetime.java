/*
 * Lifecycle contract for a liveness engine: initialize with a listener, start and stop detection,
 * feed camera frames and release. The file operations return FutureTasks, and the implementations
 * set their Integer result to 1 or 0.
 */
package com.fenretix.sensetime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenretix.sensetime.liveness.OnProxyLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.io.File;
import java.util.concurrent.FutureTask;

public interface Sensetime {
    void init(Context context, OnProxyLivenessListener listener);
    void start();
    void stop();
    void release();
    void inputData(byte[] data, PixelFormat format, Size previewSize, Rect detectRect, boolean isMirror, int relativeRotation);
    FutureTask<Integer> saveUserLivenessPortrait(Context context, Bitmap bitmap);
    FutureTask<Integer> saveSensetimeFileToExternalStorage(Context context);
    File getUserLivenessPortraitFile();
}
