/*
 * Callback that maps one non-null argument to a returned value.
 */
package com.fenretix.sdk.wepay.platform.function;

import android.support.annotation.NonNull;

public interface Function<T, R> {
    R apply(@NonNull T t);
}
