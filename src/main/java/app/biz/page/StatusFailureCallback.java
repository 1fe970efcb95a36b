/*
 * Adds onStatus, reporting a non-null Status with a non-null title, to FailureCallback.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.net.bean.Status;

import org.jetbrains.annotations.NotNull;

public interface StatusFailureCallback extends FailureCallback {
    void onStatus(@NotNull Status status, @NotNull String title);
}
