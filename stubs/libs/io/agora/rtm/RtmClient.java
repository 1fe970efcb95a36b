/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: a
 * signalling client. Logged-in clients are kept in an in-process registry by user id; a peer
 * message goes to the listener of the client logged in as the peer, on the sending thread.
 */
package io.agora.rtm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RtmClient {

    /** LOGIN_ERR_ALREADY_LOGIN */
    private static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    /** PEER_MESSAGE_ERR_PEER_UNREACHABLE: the peer is not logged in. */
    private static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
    /** PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN */
    private static final int PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN = 102;

    private static final Map<String, RtmClient> LOGGED_IN = new HashMap<>();

    private final RtmClientListener listener;
    private String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid app id");
        }
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (LOGGED_IN) {
            if (this.userId != null) {
                fail(callback, LOGIN_ERR_ALREADY_LOGIN);
                return;
            }
            this.userId = userId;
            LOGGED_IN.put(userId, this);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        String from;
        RtmClient peer;
        synchronized (LOGGED_IN) {
            from = userId;
            peer = LOGGED_IN.get(peerId);
        }
        if (from == null) {
            fail(callback, PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN);
        } else if (peer == null) {
            fail(callback, PEER_MESSAGE_ERR_PEER_UNREACHABLE);
        } else {
            peer.listener.onMessageReceived(new RtmMessage(message.getText()), from);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    private static void fail(ResultCallback<Void> callback, int code) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code));
        }
    }
}
