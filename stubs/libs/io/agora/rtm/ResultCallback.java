/*
 * Stand-in for the Agora RTM Android SDK 1.x (io.agora.rtm), which no registry serves: the result
 * of an RtmClient call.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
