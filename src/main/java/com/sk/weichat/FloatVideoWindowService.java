package com.sk.weichat;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.sk.weichat.util.agora.activities.VideoActivity;

/**
 * 通话悬浮窗：通话界面退到后台时显示通话计时（extra "data" 为计时器的 base），点击回到通话界面
 */
public class FloatVideoWindowService extends Service {
    public static boolean isStarted = false;

    private WindowManager mWindowManager;
    private Chronometer mChronometer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isStarted && intent != null && intent.getStringExtra("data") != null) {
            isStarted = true;
            showFloatingWindow(Long.parseLong(intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    private void showFloatingWindow(long base) {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        mChronometer = new Chronometer(this);
        mChronometer.setBase(base);
        mChronometer.setOnClickListener(v -> startActivity(new Intent(this, VideoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
        mWindowManager.addView(mChronometer, params);
        mChronometer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChronometer != null) {
            mChronometer.stop();
            mWindowManager.removeView(mChronometer);
        }
        isStarted = false;
    }
}
