/*
 * Null-guarded call helpers: each runs its callback only when the input is non-null, and otherwise
 * returns null or does nothing. The convert variants first map the input, then run the callback
 * only if the converted value is also non-null. The OrThrow variants follow the same rules but let
 * checked exceptions from the callbacks propagate.
 */
package com.fenretix.sdk.wepay.base.extentions;

import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.fenretix.sdk.wepay.platform.consumer.ConsumerOrThrows;
import com.fenretix.sdk.wepay.platform.function.Function;
import com.fenretix.sdk.wepay.platform.function.FunctionOrThrows;

public class ObjectX {
    /**
     * Consumer variants also skip a null consumer; the function variants check only the input, not
     * the function.
     */
    public static <T> void safeRun(T t, Consumer<T> consumer) {
        if (t != null && consumer != null) consumer.accept(t);
    }

    public static <T, R> R safeRun(T t, Function<T, R> consumer) {
        return t != null ? consumer.apply(t) : null;
    }

    /**
     * Returns null when t is null or when convert yields null, and in that second case consumer is
     * not called.
     */
    public static <T, R> R safeConvert(T t, Function<T, R> convert, Function<R, R> consumer) {
        if (t == null) return null;
        R converted = convert.apply(t);
        return safeRun(converted, consumer);
    }

    public static <T, R> void safeConvert(T t, Function<T, R> convert, Consumer<R> consumer) {
        if (t == null) return;
        R converted = convert.apply(t);
        safeRun(converted, consumer);
    }


    public static <T> void safeRunOrThrow(T t, ConsumerOrThrows<T> consumer) throws Exception {
        if (t != null && consumer != null) consumer.accept(t);
    }

    public static <T, R> R safeRunOrThrow(T t, FunctionOrThrows<T, R> function) throws Exception {
        return t != null ? function.apply(t) : null;
    }

    public static <T, R> R safeConvertOrThrow(T t, FunctionOrThrows<T, R> convert, FunctionOrThrows<R, R> consumer) throws Exception {
        if (t == null) return null;
        R converted = convert.apply(t);
        return safeRunOrThrow(converted, consumer);
    }

    public static <T, R> void safeConvertOrThrow(T t, FunctionOrThrows<T, R> convert, ConsumerOrThrows<R> consumer) throws Exception {
        if (t == null) return;
        R converted = convert.apply(t);
        safeRunOrThrow(converted, consumer);
    }
}
