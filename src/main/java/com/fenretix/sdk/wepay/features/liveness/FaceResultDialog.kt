/*
 * Shows a centered dialog with two messages after a face scan, with retry and cancel buttons. The
 * caller assigns reopenScanFaceCallback and cancelCallback before the user taps; both default to
 * doing nothing. Each button handler debounces taps through lastClickTime. It then runs its
 * callback while holding lock, which is released in finally even if the callback throws.
 */
package com.fenretix.sdk.wepay.features.liveness

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock

class FaceResultDialog(
    activity: Activity,
    private val firstMessage: String,
    private val secondMessage: String
) : AlertDialog(activity) {

    /**
     * Runs on a cancel tap; nothing in this class dismisses the dialog, so the callback has to
     * close it if needed.
     */
    var cancelCallback: (() -> Unit) = {

    }

    var reopenScanFaceCallback: (() -> Unit) = {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wbx_sdk_dialog_face_result)
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are ignored, so the user has to choose one of the two
        // buttons.
        setCancelable(false)

        findViewById<TextView>(R.id.dialog_face_result_retry)!!.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignore repeated clicks within 600 ms
                    val timeStamp = System.currentTimeMillis()
                    // Example: with lastClickTime at 1000, a tap at 1500 is dropped and a tap at
                    // 1700 passes; Checkable views skip the time check entirely.
                    if (timeStamp - this@apply.lastClickTime > 600 || this@apply is Checkable) {
                        this@apply.lastClickTime = timeStamp
                        lock.lock()
                        try {
                            reopenScanFaceCallback()
                        } finally {
                            lock.unlock()
                        }
                    }
                }
            })
        }
        findViewById<TextView>(R.id.dialog_face_result_cancel)!!.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignore repeated clicks within 600 ms
                    val timeStamp = System.currentTimeMillis()
                    if (timeStamp - this@apply.lastClickTime > 600 || this@apply is Checkable) {
                        this@apply.lastClickTime = timeStamp
                        lock.lock()
                        try {
                            cancelCallback()
                        } finally {
                            lock.unlock()
                        }
                    }
                }
            })
        }

        findViewById<TextView>(R.id.dialog_face_result_msg)!!.apply {
            setText(firstMessage)
        }
        findViewById<TextView>(R.id.dialog_face_result_msg2)!!.apply {
            setText(secondMessage)
        }

    }

    override fun onStart() {
        super.onStart()

        // Window styling runs on every start: a transparent background so only the layout's own
        // drawing shows, the bottom animation style, and centering.
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        this.window?.setWindowAnimations(R.style.WbxSdkBottomAnimDialogStyle)
        this.window?.setGravity(Gravity.CENTER)
    }
}
