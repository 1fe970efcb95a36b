/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: the options
 * of a peer message.
 */
package io.agora.rtm;

public class SendMessageOptions {
}
