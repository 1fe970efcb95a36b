package com.sk.weichat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通话的前台服务（通话界面只建了它的 Intent，没有启动它）
 */
public class MyForegroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
