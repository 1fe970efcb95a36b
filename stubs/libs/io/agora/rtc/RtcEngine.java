/*
 * Stand-in for the Agora RTC Android SDK 3.x (io.agora.rtc), which no registry serves: an engine
 * that joins in-process channels and carries no audio. Joining and leaving a channel call the
 * event handlers of this engine and of the other engines in that channel, on the calling thread.
 */
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** USER_OFFLINE_QUIT: the user left the channel. */
    private static final int USER_OFFLINE_QUIT = 0;

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean speakerphone = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid app id");
        }
        return new RtcEngine(handler);
    }

    public int setClientRole(int role) {
        return role == 1 || role == 2 ? 0 : -2;
    }

    /** Returns 0, or -17 (ERR_JOIN_CHANNEL_REJECTED) while this engine is in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid;
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        for (RtcEngine other : others) {
            handler.onUserJoined(other.uid, 0);
            other.handler.onUserJoined(optionalUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            others = new ArrayList<>(members);
            channel = null;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.users = others.size() + 1;
        handler.onLeaveChannel(stats);
        for (RtcEngine other : others) {
            other.handler.onUserOffline(uid, USER_OFFLINE_QUIT);
        }
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /** volume: 0 to 400, 100 keeps the recorded level. */
    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }
}
