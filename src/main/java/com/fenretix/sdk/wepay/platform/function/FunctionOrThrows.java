package com.fenretix.sdk.wepay.platform.function;

/**
 * 只带一个参数的有返回值回调, 可抛出异常
 */
public interface FunctionOrThrows<T, R> {
    R apply(T t) throws Exception;
}
