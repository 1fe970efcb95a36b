/*
 * Extension helpers for strings and SpannableStringBuilder: styling, input checks, null-tolerant
 * conversions, amount formatting and Base64 decoding. Every styling helper ends in
 * SpannableStringBuilder.buildSpan, which calls setSpan and returns the same builder so calls can
 * be chained. The String variants first wrap the text in a new builder. The builder variants add
 * more spans to the same object.
 */
package com.fenretix.sdk.wepay.base.extentions

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.util.Base64
import android.util.Base64InputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

fun String.italicSpan(): SpannableStringBuilder {
    return buildSpan(StyleSpan(Typeface.ITALIC))
}

fun String.strikeSpan(): SpannableStringBuilder {
    return buildSpan(StrikethroughSpan())
}

fun String.boldSpan(): SpannableStringBuilder {
    return buildSpan(StyleSpan(Typeface.BOLD))
}

fun String.boldItalicSpan(): SpannableStringBuilder {
    return buildSpan(StyleSpan(Typeface.BOLD_ITALIC))
}

fun String.colorSpan(@ColorInt color: Int): SpannableStringBuilder {
    return buildSpan(ForegroundColorSpan(color))
}

/**
 * Each call creates a new builder, and by default the span covers the whole string.
 */
fun String.buildSpan(
    span: Any,
    flags: Int = Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
    start: Int = 0,
    end: Int = length
): SpannableStringBuilder {
    return SpannableStringBuilder(this).buildSpan(span, flags, start, end)
}

fun String.color(
    context: Context,
    colorRes: Int
): SpannableStringBuilder {
    return buildSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)))
}

/**
 * Adds the span to this builder rather than a copy, so chained calls stack their styles on the
 * same text.
 */
fun SpannableStringBuilder.colorSpan(@ColorInt color: Int): SpannableStringBuilder {
    return buildSpan(ForegroundColorSpan(color))
}

fun SpannableStringBuilder.relativeSizeSpan(proportion: Float): SpannableStringBuilder {
    return buildSpan(RelativeSizeSpan(proportion))
}

fun SpannableStringBuilder.strikeSpan(): SpannableStringBuilder {
    return buildSpan(StrikethroughSpan())
}

fun SpannableStringBuilder.buildSpan(
    span: Any,
    flags: Int = Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
    start: Int = 0,
    end: Int = length
): SpannableStringBuilder {
    // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the style but text
    // appended at its end does not.
    this.setSpan(span, start, end, flags)
    return this
}

fun SpannableStringBuilder.build(
    text: String,
    span: ReplacementSpan
) {
    // The old length is taken before appending, so the span covers only the new text; for "ab"
    // plus "cd" it runs from 2 to 4.
    val start = length
    append(text)
    setSpan(
        span,
        start,
        length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

fun String.m2(): SpannableString {
    // The receiver is ignored; the result is always "m2", with the "2" at index 1 shown half size
    // as a superscript.
    val string = SpannableString("m2")
    string.setSpan(RelativeSizeSpan(.5f), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    string.setSpan(SuperscriptSpan(), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return string
}

fun String.validPhoneNumber(): Boolean {
    return validInteger()
}

fun String.validInteger(): Boolean {
    // Character.isDigit accepts Unicode digits from any script, while "+", spaces and dashes fail.
    if (isEmpty()) return false
    forEach {
        if (!Character.isDigit(it)) return false
    }
    return true
}

fun String?.orPrefix(other: String = String.empty(), plus: () -> String = { "" }): String {
    // plus is called only when the receiver has non-blank text, and its result is put in front.
    return if (isNullOrBlank()) other else plus.invoke() + this
}

fun String?.orSuffix(other: String = String.empty(), plus: () -> String = { "" }): String {
    return if (isNullOrBlank()) other else this + plus.invoke()
}

fun String?.toIntOrZero(): Int {
    return if (isNullOrBlank()) {
        0
    } else {
        // Only null or blank input maps to 0; any other text that is not an integer, such as "1.5"
        // or " 7", throws NumberFormatException.
        toInt()
    }
}

fun String?.toYesOrNo(): Boolean {
    // Case-insensitive, so "yes" is true and null is false.
    return "YES".equals(this, true).let { it }
}

fun String.isValidUrl(): Boolean {
    // Only the scheme prefix is checked, not the rest of the URL.
    return startsWith("http://", true) || startsWith("https://", true)
}

fun String.isValidImageUrl(): Boolean {
    return isValidUrl() && (endsWith(".jpeg", true) || endsWith(".jpg", true) || endsWith(
        ".bmp",
        true
    ) || endsWith(
        ".png",
        true
    ) || endsWith(".gif", true) || endsWith(".webp", true))
}

/**
 * Uses the default locale, so the decimal separator may be a comma.
 */
fun Double.format(digits: Int) = "%.${digits}f".format(this)

val DECIMAL_FORMAT = DecimalFormat("0.00")
fun String.toAmountValue(): String {
    return if (isNotBlank()) {
        // Rounded half up to two decimals; non-numeric input throws. The value is read as cents:
        // "1234" gives "12.34", "5" gives "0.05".
        val scale = BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toDouble() / 100
        // The "0.00" pattern always gives two decimals: 1200 becomes 12.0, which prints as
        // "12.00".
        DECIMAL_FORMAT.format(scale).toString()
    } else "0.00"
}

fun String.Companion.empty(): String = ""

@RequiresApi(Build.VERSION_CODES.FROYO)
@Throws(IOException::class)
fun String.base64Decode(): ByteArray {
    // The text is turned into bytes before decoding with the DEFAULT flags, and readBytes collects
    // the whole decoded output.
    val base64Stream = Base64InputStream(ByteArrayInputStream(this.toByteArray()), Base64.DEFAULT)
    val decodedBytes = base64Stream.readBytes()
    base64Stream.close()
    return decodedBytes
}
