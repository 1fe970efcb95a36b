package com.fenretix.sdk.wepay.platform.consumer;

/**
 * 只带一个参数的无返回值回调
 *
 * @param <T>
 */
public interface Consumer<T> {
    /**
     * Unlike the RxJava Consumer, accept declares no checked exception, so implementations handle
     * their own.
     */
    void accept(T t);
}
