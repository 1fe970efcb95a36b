/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: a text
 * message, made by RtmClient.createMessage.
 */
package io.agora.rtm;

public class RtmMessage {

    private final String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
