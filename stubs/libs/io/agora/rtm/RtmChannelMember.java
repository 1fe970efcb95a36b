/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: a member of
 * an RTM channel (the stand-in has no RTM channels).
 */
package io.agora.rtm;

public interface RtmChannelMember {
}
