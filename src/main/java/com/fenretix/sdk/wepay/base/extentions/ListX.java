/*
 * Small list helpers that build a new ArrayList from each element of an input list, treating a
 * null input list as empty so the result is never null. The last helper instead concatenates the
 * elements' text.
 */
package com.fenretix.sdk.wepay.base.extentions;

import com.fenretix.sdk.wepay.platform.function.Function;
import com.fenretix.sdk.wepay.platform.function.BiFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListX {

    /**
     * Concatenates the collections returned for each element, in input order; e.g. [1, 2] with x
     * -> [x, x] gives [1, 1, 2, 2].
     */
    public static <T, R> List<R> flatMap(List<T> ts, Function<T, Collection<R>> function) {
       if (ts == null) ts = Collections.emptyList();
       List<R> result = new ArrayList<>(ts.size());
       for (T ele : ts) {
           result.addAll(function.apply(ele));
       }
       return result;
    }

    /**
     * The function receives each element's zero-based position as its first argument.
     */
    public static <T, R> List<R> map(List<T> ts, BiFunction<Integer, T, R> function) {
        if (ts == null) ts = Collections.emptyList();
        List<R> result = new ArrayList<>(ts.size());
        for (int i = 0; i < ts.size(); i++) {
            result.add(function.apply(i, ts.get(i)));
        }
        return result;
    }

    public static <T, R> List<R> map(List<T> ts, Function<T, R> function) {
        if (ts == null) ts = Collections.emptyList();
        List<R> result = new ArrayList<>(ts.size());
        for (T ele : ts) {
            result.add(function.apply(ele));
        }
        return result;
    }

    /**
     * Results that are null are dropped, so the output can be shorter than the input.
     */
    public static <T, R> List<R> mapNotNull(List<T> ts, Function<T, R> function) {
        if (ts == null) ts = Collections.emptyList();
        List<R> result = new ArrayList<>(ts.size());
        for (T ele : ts) {
            R ret = function.apply(ele);
            if (ret != null) result.add(ret);
        }
        return result;
    }

    /**
     * A null list gives an empty string; elements are joined with no separator, so [1, 2] gives
     * "12".
     */
    public static <T> CharSequence toCharSequence(List<T> ts) {
        if (ts == null) return StringX.empty();
        StringBuilder builder = new StringBuilder();
        for (T t : ts) {
            builder.append(t.toString());
        }
        return builder.toString();
    }
}
