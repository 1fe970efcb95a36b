/*
 * Bridges two lambdas to animator events; on end it removes all of the animator's listeners before
 * calling end, and null animators are ignored.
 */
package com.fenretix.sdk.wepay.platform

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorStartEndListener(
    private val start: (Animator) -> Unit,
    private val end: (Animator) -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        animation?.run {
            removeAllListeners()
            end(this)
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        animation?.let(start)
    }
}
