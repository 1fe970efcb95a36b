/*
 * Makes the activity window draw behind a transparent status bar. Once the activity is created, it
 * fades the decor view background from transparent to the subclass's shadow colour over 100 ms.
 * The animator is built in onCreate, started from a post to the decor view, and cancelled and
 * cleared in onDestroy.
 */
package com.fenretix.sdk.wepay.platform

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.animation.ArgbEvaluatorCompat
import android.view.View
import android.view.WindowManager
import com.fenretix.sdk.wepay.base.color.ShadowColor

open class InvisibleUI : UI() {
    private var argbAnimator: ObjectAnimator? = null

    // Lays content out behind a transparent status bar
    private fun invasionStatusBar() {
        // The status bar colour API exists only from Lollipop, so older versions keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Subclasses override this to pick the fade target colour, which is read once during onCreate.
     */
    open val shadowColor: ShadowColor
        get() = ShadowColor.P50

    fun newBackgroundColorAnim(vararg values: Int): ObjectAnimator {
        return ObjectAnimator.ofInt(
                window.decorView,
                "backgroundColor",
                *values
        ).also {
            it.duration = 100L
            // Interpolates each colour channel separately, because plain int interpolation would
            // pass through unrelated colours.
            it.setEvaluator(ArgbEvaluatorCompat.getInstance())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        invasionStatusBar()
        argbAnimator = newBackgroundColorAnim(Color.TRANSPARENT, shadowColor.color)
        // Posting delays the start until the decor view runs its queued work after onCreate
        // returns.
        window.decorView.post {
            window.decorView?.let {
                argbAnimator?.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a fade that may still be running on a window being destroyed, then drops the
        // reference.
        argbAnimator?.cancel()
        argbAnimator = null
    }
}
