package com.sk.weichat.util.agora.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewTreeObserver;

import com.sk.weichat.MyApplication;

import de.greenrobot.event.EventBus;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

/**
 * 通话界面的基类：接收 Agora 引擎和信令的回调（在 SDK 的线程上）以及 EventBus 事件
 */
public abstract class BaseCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().agoraEventHandler().attach(this);
        EventBus.getDefault().register(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onGlobalLayoutCompleted();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().agoraEventHandler().detach(this);
        super.onDestroy();
    }

    protected RtcEngine rtcEngine() {
        return MyApplication.getInstance().rtcEngine();
    }

    protected void leaveChannel() {
        rtcEngine().leaveChannel();
    }

    /**
     * 界面第一次布局完成
     */
    protected abstract void onGlobalLayoutCompleted();

    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    /**
     * 收到点对点消息
     */
    public void onMessageReceived(RtmMessage rtmMessage) {
    }

    public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
    }

    public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {
    }
}
