package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.PayPassWordForForgetPassword
import com.fenretix.sdk.wepay.domain.bean.PayPassWordValidOriginal
import com.fenretix.sdk.wepay.domain.bean.SetTradePasswordRequest
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizRequest

/**
 * 设置支付密码: the new password is entered twice; both entries must match. By checkPwdType the
 * gateway is asked to change it (old password checked, MODIFY_PAYMENT_PASSWORD), to set it after a
 * retrieval (FORGET_PAYMENT_PASSWORD) or to set the first one.
 */
class SetPwdActivity : SupportBarUI(), FenretixPasswordInputSuccessHandler {

    /**
     * The first entry ("k1;...;k6"), empty while the first entry is awaited.
     */
    private var firstPassword = ""
    private var chooseDialog: Alert2ChooseDialog? = null

    override val enableBizProtection: Boolean
        get() = true

    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        return biz?.evoke?.plusBean != null
    }

    private val passwordInput: FenretixPasswordInputView
        get() = findViewById(R.id.webox_setPwd_pwd_input)

    override fun setContentView() {
        window.setSecureFlag(UI.SecureType.ADD)
        setContentView(R.layout.wbx_sdk_activity_set_pwd)
        passwordInput.setWalletId(KeyMeta.walletId)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun fetchData() {
        passwordInput.setOnSuccessHandler(passwordInput, this)
        passwordInput.setTitleText(
            if (biz.evoke.checkPwdType == CheckPasswordType.MODIFY_PAYMENT_PASSWORD) "请设置新的支付密码" else "请设置支付密码"
        )
        passwordInput.setMessageText("请输入6位数字支付密码")
    }

    override fun onSuccess(view: View, password: String) {
        passwordInput.setPassword("")
        if (firstPassword.isEmpty()) {
            firstPassword = password
            passwordInput.setErrorText("")
            passwordInput.setMessageText("请再次输入支付密码")
            return
        }
        if (firstPassword != password) {
            firstPassword = ""
            passwordInput.setMessageText("请输入6位数字支付密码")
            passwordInput.setErrorText("两次输入的密码不一致，请重新设置")
            return
        }
        submit(password)
    }

    private fun submit(password: String) {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起设置支付密码请求")
        val type = biz.evoke.checkPwdType
        fetchAndUseSuspend({
            when (type) {
                CheckPasswordType.MODIFY_PAYMENT_PASSWORD -> wePayAPI.setPayPassWordValidOriginal(
                    PayPassWordValidOriginal(biz.evoke.plusBean.paymentInfo.originPassword, password)
                )
                CheckPasswordType.FORGET_PAYMENT_PASSWORD -> wePayAPI.setPayPassWordForForgetPassword(
                    PayPassWordForForgetPassword(biz.evoke.token, password)
                )
                else -> wePayAPI.setTradePassword(SetTradePasswordRequest(password))
            }
        }) { result ->
            hideLoadingDialog()
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "设置支付密码请求失败", null, null, mutableMapOf("cause" to it.cause))
                restart()
                handleFailure(it)
            }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    UserBehaviorTrackService.point(biz.code.name, "设置支付密码请求成功")
                    handleBizResultListener?.onSuccess()
                    finish()
                } else {
                    UserBehaviorTrackService.point(biz.code.name, "设置支付密码请求失败", null, null, mutableMapOf("cause" to it.cause))
                    restart()
                    chooseDialog = Alert2ChooseDialog()
                    chooseDialog?.showMessage(this, it.cause, "", "确定")
                }
            })
        }
    }

    private fun restart() {
        firstPassword = ""
        passwordInput.setMessageText("请输入6位数字支付密码")
    }

    override fun onBackPressed() {
        // An inserted password setup runs before the asked business, which waits as the stream's
        // tail: cancelling the setup cancels that business too.
        if (biz.inserted) bizStream?.tail = BizStream.sentinelNode
        handleBizResultListener?.onFailure(
            BizFailure.FinishBizAndBackPrevBizFailure(
                BizFailure.UserHandlerCancel(biz.code, "用户取消了")
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        chooseDialog?.dismiss()
    }

    companion object {
        fun goSetupPasswordPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, SetPwdActivity::class.java)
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
