package com.sk.weichat;

import android.app.Application;

import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.agora.AgoraEventHandler;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;

/**
 * The app's Application: holds the Agora engine and signalling client of the calls, made on first
 * use with the app id R.string.agora_app_id (the signalling client at sign-in, in onCreate).
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private final AgoraEventHandler mAgoraEventHandler = new AgoraEventHandler();
    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the IM sign-in (stand-in: CoreManager) keeps the signed-in user's id and logs the
        // signalling client in as that user
        PreferenceUtils.putString(this, "userid", CoreManager.getSelf(this).getUserId());
        PreferenceUtils.putString(this, "userId", CoreManager.getSelf(this).getUserId());
        rtmClient().login(null, CoreManager.getSelf(this).getUserId(), null);
    }

    public AgoraEventHandler agoraEventHandler() {
        return mAgoraEventHandler;
    }

    public synchronized RtcEngine rtcEngine() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), mAgoraEventHandler);
            } catch (Exception e) {
                throw new IllegalStateException("RtcEngine 初始化失败", e);
            }
        }
        return mRtcEngine;
    }

    public synchronized RtmClient rtmClient() {
        if (mRtmClient == null) {
            try {
                mRtmClient = RtmClient.createInstance(this, getString(R.string.agora_app_id), mAgoraEventHandler);
            } catch (Exception e) {
                throw new IllegalStateException("RtmClient 初始化失败", e);
            }
        }
        return mRtmClient;
    }
}
