package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.base.extentions.validPhoneNumber
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.utlis.IDCardCamera
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizRequest

/**
 * 添加银行卡: the card number (typed, or read from a picture of the card) and the phone the bank
 * holds for it. They go into the stream's payment info; the next step (验证手机号) places the
 * card's pre-order, which sends the SMS, and confirms it.
 */
class AddBankCardActivity : SupportBarUI() {

    override val enableBizProtection: Boolean
        get() = true

    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        return biz?.evoke?.plusBean != null
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_add_bank_card)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        val userInfo = biz.evoke.plusBean.userInfo
        findViewById<TextView>(R.id.add_card_holder).text = userInfo.realName
        // Credit cards are offered only where the business accepts them.
        findViewById<TextView>(R.id.add_card_tip).setText(
            if (biz.evoke.plusBean.accountInfo.supportCredit) R.string.wbx_sdk_add_card_tip_all else R.string.wbx_sdk_add_card_tip_debit
        )
        biz.evoke.plusBean.paymentInfo.bindCardPhone.takeIf { it.isNotBlank() }?.let {
            findViewById<EditText>(R.id.add_card_phone).setText(it)
        }
        findViewById<ImageView>(R.id.add_card_scan).singleClick(600) {
            AuthImageSourceActivity.goAuthImageSourcePage(this, IDCardCamera.TYPE_IDCARD_BANK)
        }
        findViewById<Button>(R.id.add_card_next).also { button ->
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) { next() }
    }

    private fun next() {
        val number = findViewById<EditText>(R.id.add_card_number).text.toString().replace(" ", "")
        val phone = findViewById<EditText>(R.id.add_card_phone).text.toString().trim()
        if (number.length < 12 || !number.all { it.isDigit() }) {
            showToast(getString(R.string.wbx_sdk_hint_input_bank_card))
            return
        }
        if (!phone.validPhoneNumber()) {
            showToast(getString(R.string.wbx_sdk_hint_input_phone))
            return
        }
        UserBehaviorTrackService.point(biz.code.name, "添加银行卡信息填写完成")
        MetaData.dispatchToStream(
            streamId, biz,
            biz.evoke.copy(
                plusBean = biz.evoke.plusBean.copy(
                    paymentInfo = biz.evoke.plusBean.paymentInfo.copy(
                        bindCardBankNumber = number,
                        bindCardPhone = phone,
                        allowCredit = biz.evoke.plusBean.accountInfo.supportCredit
                    )
                )
            )
        )
        handleBizResultListener?.onSuccess()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IDCardCamera.TYPE_IDCARD_BANK && resultCode == IDCardCamera.RESULT_CODE) {
            data?.getStringExtra(IDCardCamera.CARD_NUMBER)?.let {
                findViewById<EditText>(R.id.add_card_number).setText(it)
            }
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
        fun goAddBankCardPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, AddBankCardActivity::class.java)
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
