package com.fenretix.sdk.wepay.platform.function;

/**
 * 带有两个参数的有返回值回调
 * @param <T1>
 * @param <T2>
 * @param <R>
 */
public interface BiFunction<T1, T2, R> {
    /**
     * Unlike Function, neither argument carries a non-null annotation.
     */
    R apply(T1 t1, T2 t2);
}
