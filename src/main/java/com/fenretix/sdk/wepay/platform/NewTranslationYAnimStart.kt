/*
 * No-op start callback; it ignores the animator it receives.
 */
package com.fenretix.sdk.wepay.platform

import android.animation.Animator

object NewTranslationYAnimStart : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
    }
}
