/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: a file
 * message (the stand-in sends none).
 */
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {

    RtmFileMessage() {
        super("");
    }
}
