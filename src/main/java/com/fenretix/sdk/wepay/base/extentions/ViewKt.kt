/*
 * Extension helpers for Android views: debounced click listeners, visibility setters that write
 * only on change, on-demand measuring and locating, text gradient and width, RecyclerView animator
 * presets, inflation, delayed posting and Picasso image loading. Both click helpers share the
 * lastClickTime tag and one global lock.
 */
package com.fenretix.sdk.wepay.base.extentions

import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.Shader
import android.support.annotation.LayoutRes
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

inline fun View.init(block: View.() -> Unit) {
    with(this, block)
}

/**
 * Stored in the view's tag under a fixed key, so each view keeps its own time; an unset or
 * non-Long tag reads as 0, so the first click always passes.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0

/**
 * One lock shared by every singleClick and singleClickApply handler, so their blocks never run
 * concurrently; being reentrant, a block may trigger another handler on the same thread.
 */
val lock = ReentrantLock()

inline fun <T : View> T.singleClick(time: Long = 600, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With time 600 and the last accepted click at 1000, a click at 1500 (gap 500) is dropped
        // without updating the time, so one at 1700 passes. Checkable views skip the debounce so
        // toggles are never swallowed.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            lock.withLock {
                block(this)
            }
        }
    }
}

/**
 * 等同singleClick 因其返回类型特殊 所以用apply重载一下
 */
inline fun <T : View> T.singleClickApply(time: Long = 500, crossinline block: (T) -> Unit) = apply{
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            lock.withLock {
                block(this)
            }
        }
    }
}

fun View.visible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.visibleOrGone(bool : Boolean){
    if (bool) visible() else gone()
}

fun View.visibleOrInvisible(bool : Boolean){
    if (bool) visible() else invisible()
}

fun View.gone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * UNSPECIFIED on both axes lets the view report its preferred size whatever its parent allows;
 * this overwrites measuredWidth and measuredHeight until the next layout.
 */
fun View.calculateViewMeasure() = measure(
    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
)

fun View.getViewMeasuredWidth(): Int {
    calculateViewMeasure()
    return measuredWidth
}

fun View.getViewMeasuredHeight(): Int {
    calculateViewMeasure()
    return measuredHeight
}

fun View.getXYLocationInWindow(): IntArray {
    val location = IntArray(2)
    getLocationInWindow(location)
    return location
}

fun View.getXYLocationOnScreen(): IntArray {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location
}

fun TextView.setLinearGradientColor(colors: IntArray, gradientPosition: FloatArray) {
    // The gradient spans textSize times character count, e.g. 40px and 5 chars gives 0 to 200px;
    // CLAMP keeps the end colors beyond that.
    paint.shader = LinearGradient(0f, 0f, paint.textSize * text.length, 0f,
            colors, gradientPosition, Shader.TileMode.CLAMP)
    postInvalidate()
}

fun Resources.getTextWidth(text: String, textSize: Int): Float {
    val p = TextPaint()
    // textSize is taken in sp: 14 with scaledDensity 3 measures at 42px.
    p.textSize = displayMetrics.scaledDensity * textSize
    return p.measureText(text)
}

/**
 * 关闭添加删改动画
 */
fun RecyclerView.closeDefaultAnimator() {
    itemAnimator = null
}

fun RecyclerView.openDefaultAddAnimator() {
    // Only insertions animate, for 250 ms; change, move and remove finish instantly.
    itemAnimator = DefaultItemAnimator().apply {
        supportsChangeAnimations = false
        addDuration = 250
        changeDuration = 0L
        moveDuration = 0L
        removeDuration = 0L
    }
}

/**
 * 扩展inflate方法 避免重复获取layoutInflate
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // attachToRoot is false, so the parent supplies layout params but the caller must add the
    // view.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun View.postDelayed(delayMillis: Int, action: () -> Unit) = postDelayed(object : Runnable {
    override fun run() {
        action()
    }
}, delayMillis.toLong())

fun View.postDelayed(delayMillis: Long, action: () -> Unit) = postDelayed(object : Runnable {
    override fun run() {
        action()
    }
}, delayMillis)


fun ImageView.setImage(url: String?, placeholder: Int) {
    // Null or blank urls set the placeholder directly without starting a Picasso request.
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        Picasso.get()
                .load(url)
                .placeholder(placeholder)
                .into(this)
    }
}
