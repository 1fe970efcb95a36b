/*
 * Stand-in for the Agora RTC Android SDK 3.x (io.agora.rtc), which no registry serves: the event
 * handler with the callbacks this app uses, called by the stand-in RtcEngine.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    /** Statistics of the call; the stand-in fills in the number of users in the channel. */
    public static class RtcStats {
        public int users;
        public int rxAudioKBitRate;
        public int txAudioKBitRate;
    }
}
