package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.ui.base.SupportBarUI

/**
 * 业务结果: the closing page of a business, showing the evoke's result label. "完成" (or back) ends
 * the business successfully.
 */
class ResultActivity : SupportBarUI() {

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_result)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        findViewById<TextView>(R.id.result_label).text =
            biz.evoke.cashCounterResultLabel.ifBlank { getString(R.string.wbx_sdk_result_success) }
        findViewById<Button>(R.id.result_done).also { button ->
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) { done() }
    }

    private fun done() {
        handleBizResultListener?.onSuccess()
        finish()
    }

    override fun onBackPressed() {
        done()
    }

    companion object {
        fun goFinalResultPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, ResultActivity::class.java)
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
