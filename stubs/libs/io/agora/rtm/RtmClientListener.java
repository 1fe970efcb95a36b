/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: the
 * listener of an RtmClient, told of the peer messages sent to its user.
 */
package io.agora.rtm;

public interface RtmClientListener {

    void onMessageReceived(RtmMessage message, String peerId);
}
