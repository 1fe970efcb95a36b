/*
 * String helpers for null defaults and concatenation, plus buildSpan overloads that attach one
 * span object to a SpannableStringBuilder. The shorter buildSpan overloads fill in defaults and
 * delegate down to the five-argument one.
 */
package com.fenretix.sdk.wepay.base.extentions;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public class StringX {
    public static String empty() {
        return "";
    }

    public static String or(String string, String defStr) {
        return string != null ? string : defStr;
    }

    public static String orEmpty(String string) {
        return string != null ? string : empty();
    }

    public static String orEmpty(CharSequence string) {
        return string != null ? string.toString() : empty();
    }

    /**
     * The content of main is copied into a new builder, and appended parts that are null or empty
     * are skipped. The builder is returned rather than a String, so callers can keep appending.
     */
    public static StringBuilder plus(CharSequence main, CharSequence... append) {
        StringBuilder builder = new StringBuilder(main);
        if (append != null) {
            for (CharSequence charSequence : append) {
                if (!TextUtils.isEmpty(charSequence)) builder.append(charSequence);
            }
        }
        return builder;
    }

    /**
     * Defaults used across the chain are SPAN_INCLUSIVE_EXCLUSIVE, start 0, and an end equal to
     * the length at call time, so the span covers the whole current text.
     */
    public static SpannableStringBuilder buildSpan(SpannableStringBuilder builder, Object what) {
        return buildSpan(builder, what, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static SpannableStringBuilder buildSpan(SpannableStringBuilder builder, Object what, int flags) {
        return buildSpan(builder, what, flags, 0);
    }

    public static SpannableStringBuilder buildSpan(SpannableStringBuilder builder, Object what, int flags, int start) {
        return buildSpan(builder, what, flags, start, builder.length());
    }

    /**
     * setSpan changes builder in place, and the same instance is returned for chaining.
     */
    public static SpannableStringBuilder buildSpan(SpannableStringBuilder builder, Object what, int flags, int start, int end) {
        builder.setSpan(what, start, end, flags);
        return builder;
    }
}
