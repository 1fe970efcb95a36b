package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import app.biz.page.ResultImageHolder
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.other.liveness.silent.WbxSilentLivenessActivity
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.fragment.ResultFragment
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 活体验证: hosts ResultFragment, which runs the silent liveness (request code 0) and submits the
 * face picture through authPerson. Liveness starts as soon as the page first shows. A liveness
 * run the SDK could not even start (its licence refused) ends the business with the SDK's message.
 */
class FaceActivity : SupportBarUI() {

    private var livenessStarted = false

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_face)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        // A picture left by an earlier run must not be submitted for this one.
        ResultImageHolder.imageData = ByteArray(0)
        if (supportFragmentManager.findFragmentById(R.id.face_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.face_fragment_container, ResultFragment())
                .commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!livenessStarted) {
            livenessStarted = true
            // The fragment's start button asks for the permissions and opens the liveness page.
            window.decorView.post {
                (supportFragmentManager.findFragmentById(R.id.face_fragment_container) as? ResultFragment)
                    ?.mButtonView?.performClick()
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 0 || resultCode == Activity.RESULT_OK) return
        val status = data?.getStringExtra(WbxSilentLivenessActivity.KEY_STATUS).orEmpty()
        val message = data?.getStringExtra(WbxSilentLivenessActivity.KEY_MESSAGE).orEmpty()
        findViewById<TextView>(R.id.tv_result)?.text = if (message.isBlank()) {
            getString(R.string.wbx_sdk_txt_detect_fail)
        } else {
            "${getString(R.string.wbx_sdk_txt_detect_fail)}: $message"
        }
        UserBehaviorTrackService.point(biz.code.name, "活体检测失败", mutableMapOf("status" to status, "message" to message))
        // A check that cannot start cannot be retried here; a failed or cancelled one can.
        if (WbxSilentLivenessActivity.STATUS_INIT_FAIL == status) {
            handleBizResultListener?.onFailure(
                if (message.isBlank()) BizFailure.PersonFaceAuthFailure() else BizFailure.PersonFaceAuthFailure(message)
            )
        }
    }

    override fun onBackPressed() {
        handleBizResultListener?.onFailure(
            BizFailure.FinishBizAndBackPrevBizFailure(
                BizFailure.UserHandlerCancel(biz.code, "用户取消了")
            )
        )
    }

    companion object {
        fun goFacePage(context: Context, streamId: Int, biz: FenretixBizCode) {
            // NEW_TASK lets the application context start it; CLEAR_TOP with SINGLE_TOP reuses a
            // running instance.
            context.startActivity(
                Intent(context, FaceActivity::class.java)
                    .putExtra("KEY_BIZ", biz as Parcelable)
                    .putExtra("KEY_STREAM_ID", streamId)
                    .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            )
        }
    }
}
