package com.sk.weichat.util.agora.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.PreferenceUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    // this app's signed-in user (MyApplication's sign-in) is the caller
    private static final String CALLER = CoreManager.getSelf(null).getUserId();
    private static final String CALLEE = "10000002";

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> signalling = new ArrayList<>();
    private final List<Integer> joinedUids = new ArrayList<>();
    private final List<Integer> leftUids = new ArrayList<>();
    private RtmClient signallingPeer;
    private RtcEngine callee;

    @Before
    public void letTheCalleeJoin() throws Exception {
        // the callee as the IM friend sync holds it
        Friend friend = new Friend();
        friend.setUserId(CALLEE);
        friend.setNickName("小明");
        FriendDao.getInstance().createOrUpdateFriend(CALLER, friend);
        // the call screen sends its signalling to the peer "100000"
        signallingPeer = RtmClient.createInstance(app, "appId", (message, peerId) -> signalling.add(message.getText()));
        signallingPeer.login(null, "100000", null);
        callee = RtcEngine.create(app, "appId", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joinedUids.add(uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                leftUids.add(uid);
            }
        });
        callee.joinChannel(null, CALLER + CALLEE, null, Integer.parseInt(CALLEE));
    }

    @After
    public void leave() {
        callee.leaveChannel();
    }

    @Test
    public void callerTalksTogglesAndHangsUp() {
        ActivityController<VideoActivity> controller = openCall();
        VideoActivity activity = controller.get();
        assertEquals(Collections.singletonList(Integer.parseInt(CALLER)), joinedUids);
        assertEquals("小明", ((TextView) activity.findViewById(R.id.peer_id_digit_1)).getText().toString());

        // Robolectric adds the window without app visibility; the chronometer ticks in a visible window
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", activity.call_time.getText().toString());

        ImageView mute = activity.findViewById(R.id.btn_mute);
        mute.performClick();
        assertEquals(activity.getDrawable(R.drawable.btn_mute_pressed).getConstantState(), mute.getDrawable().getConstantState());
        mute.performClick();
        assertEquals(activity.getDrawable(R.drawable.btn_mute_normal).getConstantState(), mute.getDrawable().getConstantState());
        activity.findViewById(R.id.btn_switch_camera).performClick();
        assertTrue(MyApplication.getInstance().rtcEngine().isSpeakerphoneEnabled());
        activity.findViewById(R.id.btn_switch_camera).performClick();
        assertFalse(MyApplication.getInstance().rtcEngine().isSpeakerphoneEnabled());

        activity.findViewById(R.id.btn_endcall).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
        JSONObject end = JSON.parseObject(signalling.get(0));
        assertEquals(5, end.getIntValue("type"));
        assertEquals(CALLER, end.getString("callerId"));
        assertEquals(CALLEE, end.getString("calleeId"));
    }

    @Test
    public void aPeerHangUpEndsTheCall() {
        ActivityController<VideoActivity> controller = openCall();
        signallingPeer.sendMessageToPeer(CALLER, signallingPeer.createMessage(
                "{\"callerId\":\"" + CALLER + "\",\"calleeId\":\"" + CALLEE + "\",\"type\":6}"), new SendMessageOptions(), null);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void thePeersBadNetworkCountsDownOnlyUntilItRecovers() throws Exception {
        ActivityController<VideoActivity> controller = openCall();
        VideoActivity activity = controller.get();
        engineStats(0);
        engineStats(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_bad).getVisibility());
        engineStats(32);
        engineStats(0);
        engineStats(32);
        assertEquals(View.GONE, activity.findViewById(R.id.net_bad).getVisibility());
        assertFalse(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void aLostNetworkCountsDownOnceAndEndingOfflineStillLeavesTheCall() throws Exception {
        ActivityController<VideoActivity> controller = openCall();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // the call ends on the tenth second without a network, not before
        Thread.sleep(5000);
        assertEquals("ON", PreferenceUtils.getString(app, "OFF"));

        controller.pause().stop().destroy();
        assertEquals("OFF", PreferenceUtils.getString(app, "OFF"));
        assertEquals(Collections.singletonList(Integer.parseInt(CALLER)), leftUids);
    }

    /** The engine's statistics of a two-user call, delivered on its own thread. */
    private void engineStats(int rxAudioKBitRate) throws Exception {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.users = 2;
        stats.txAudioKBitRate = 32;
        stats.rxAudioKBitRate = rxAudioKBitRate;
        Throwable[] failure = new Throwable[1];
        Thread engine = new Thread(() -> MyApplication.getInstance().agoraEventHandler().onRtcStats(stats));
        engine.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    private ActivityController<VideoActivity> openCall() {
        Intent intent = new Intent(app, VideoActivity.class)
                .putExtra("callerId", CALLER).putExtra("callerName", "我")
                .putExtra("calleeId", CALLEE).putExtra("calleeName", "小明");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }
}
