/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: an image
 * message (the stand-in sends none).
 */
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {

    RtmImageMessage() {
        super("");
    }
}
