package com.fenretix.sdk.wepay.platform.consumer;

/**
 * 带有两个参数的无返回值回调
 *
 * @param <T1>
 * @param <T2>
 */
public interface BiConsumer<T1, T2> {
    /**
     * Two-value counterpart of Consumer; accept declares no checked exception either.
     */
    void accept(T1 t1, T2 t2);
}
