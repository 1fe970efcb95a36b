package com.sk.weichat.util.agora;

import com.sk.weichat.util.agora.activities.BaseCallActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Hands the Agora engine and signalling callbacks to the call screen that is open, if any.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler implements RtmClientListener {

    private volatile BaseCallActivity mCallActivity;

    public void attach(BaseCallActivity activity) {
        mCallActivity = activity;
    }

    public void detach(BaseCallActivity activity) {
        if (mCallActivity == activity) {
            mCallActivity = null;
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        BaseCallActivity activity = mCallActivity;
        if (activity != null) {
            activity.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        BaseCallActivity activity = mCallActivity;
        if (activity != null) {
            activity.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        BaseCallActivity activity = mCallActivity;
        if (activity != null) {
            activity.onRtcStats(stats);
        }
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        BaseCallActivity activity = mCallActivity;
        if (activity != null) {
            activity.onMessageReceived(message);
        }
    }
}
