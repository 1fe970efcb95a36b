package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.ui.base.SupportBarUI

/**
 * 上传身份证结果: the gateway's tips for the submitted pictures. An accepted upload ends the
 * business successfully; a refused one goes back to the upload page to take the pictures again.
 */
class UploadIdCardResultActivity : SupportBarUI() {

    private val accepted: Boolean
        get() = intent.getBooleanExtra(KEY_ACCEPTED, false)

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_upload_id_card_result)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        // The business's service stops listening once the upload page has started, so this page
        // takes it from the business it reports to.
        setOnHandleBizResultListener(biz.serviceReference?.get())
        findViewById<TextView>(R.id.upload_result_status).setText(
            if (accepted) R.string.wbx_sdk_upload_success else R.string.wbx_sdk_upload_fail
        )
        findViewById<TextView>(R.id.upload_result_tips).text = intent.getStringExtra(KEY_TIPS).orEmpty()
        findViewById<Button>(R.id.upload_result_done).also { button ->
            button.setText(if (accepted) R.string.wbx_sdk_done else R.string.wbx_sdk_upload_again)
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) { done() }
    }

    private fun done() {
        if (accepted) {
            handleBizResultListener?.onSuccess()
        }
        finish()
    }

    override fun onBackPressed() {
        if (accepted) {
            done()
        } else {
            handleBizResultListener?.onFailure(
                BizFailure.FinishBizAndBackPrevBizFailure(
                    BizFailure.UserHandlerCancel(biz.code, "用户取消了")
                )
            )
        }
    }

    companion object {
        private const val KEY_ACCEPTED = "KEY_ACCEPTED"
        private const val KEY_TIPS = "KEY_TIPS"

        fun goUploadIdCardResultPage(context: Context, streamId: Int, biz: FenretixBizCode, accepted: Boolean, tips: String) {
            context.startActivity(
                Intent(context, UploadIdCardResultActivity::class.java)
                    .putExtra("KEY_BIZ", biz as Parcelable)
                    .putExtra("KEY_STREAM_ID", streamId)
                    .putExtra(KEY_ACCEPTED, accepted)
                    .putExtra(KEY_TIPS, tips)
            )
        }
    }
}
