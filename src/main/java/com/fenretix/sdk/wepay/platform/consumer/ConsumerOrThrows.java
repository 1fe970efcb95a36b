package com.fenretix.sdk.wepay.platform.consumer;

/**
 * 只带一个参数的无返回值回调, 可抛出异常
 */
public interface ConsumerOrThrows<T> {
    void accept(T t) throws Exception;
}
