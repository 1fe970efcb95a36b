/*
 * Result callback: onSuccess without data, or onFailure with a non-null Failure.
 */
package app.biz.page;

import com.fenretix.sdk.wepay.base.exception.Failure;

import org.jetbrains.annotations.NotNull;

public interface FailureCallback {
    void onSuccess();

    void onFailure(@NotNull Failure failure);
}
