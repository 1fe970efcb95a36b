/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: the error
 * passed to ResultCallback.onFailure.
 */
package io.agora.rtm;

public class ErrorInfo {

    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
