package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.base.processor.Either
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.domain.bean.AuthenticationModel
import com.fenretix.sdk.wepay.domain.bean.GenerateCert
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizRequest

/**
 * 身份验证: after the certificate page sent the SMS code (its captcha id is in the evoke), the user
 * gives the full ID number and the code. The identity is checked (authUser), then the wallet's
 * certificate is issued (generateCert) and stored on the device.
 */
class AuthenticationActivity : SupportBarUI() {

    private var dialog: Alert2ChooseDialog? = null

    override val enableBizProtection: Boolean
        get() = true

    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        return biz?.evoke?.plusBean != null
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_authentication)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        val userInfo = biz.evoke.plusBean.userInfo
        findViewById<TextView>(R.id.auth_name).text = userInfo.realName
        findViewById<TextView>(R.id.auth_id_hint).text = userInfo.idCardNoDesc
        findViewById<TextView>(R.id.auth_mobile).text = "接收验证码:${userInfo.mobileDesc}"
        findViewById<Button>(R.id.auth_resend).singleClick(600) { resendSms() }
        findViewById<Button>(R.id.auth_submit).also { button ->
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) { submit() }
    }

    private fun resendSms() {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起证书下发短信请求")
        fetchAndUseSuspend({ wePayAPI.authSms(IsEncryption(false)) }) { result ->
            hideLoadingDialog()
            result.either({ handleFailure(it) }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    MetaData.dispatchToStream(streamId, biz, biz.evoke.copy(kaptchaId = it.kaptchaId))
                    showToast(getString(R.string.wbx_sdk_sms_sent))
                } else {
                    handleFailure(Failure.NetworkFailure(it.cause))
                }
            })
        }
    }

    private fun submit() {
        val idCardNo = findViewById<EditText>(R.id.auth_id_number).text.toString().trim()
        val captcha = findViewById<EditText>(R.id.auth_sms_code).text.toString().trim()
        if (idCardNo.isBlank()) {
            showToast(getString(R.string.wbx_sdk_hint_input_id_card))
            return
        }
        if (captcha.isBlank()) {
            showToast(getString(R.string.wbx_sdk_hint_input_sms_code))
            return
        }
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起身份验证请求")
        val kaptchaId = biz.evoke.kaptchaId
        fetchAndUseSuspend({
            // The identity is checked first; only then is the certificate issued and stored.
            val auth = wePayAPI.authUser(AuthenticationModel(idCardNo, captcha, kaptchaId, isEncryption = false))
            when {
                auth is Either.Left -> auth
                auth is Either.Right && (MerchantStatus.SUCCESS != auth.b.status || MerchantStatus.SUCCESS != auth.b.authStatus) ->
                    Either.Left(Failure.NetworkFailure(auth.b.cause))
                else -> wePayAPI.generateCert(
                    GenerateCert("${Build.BRAND} ${Build.MODEL}", idCardNo, captcha, kaptchaId)
                ).let { cert ->
                    when {
                        cert is Either.Right && MerchantStatus.SUCCESS == cert.b.status -> KeyMeta.savePrivateKey(cert.b.pfx)
                        cert is Either.Right -> Either.Left(Failure.NetworkFailure(cert.b.cause))
                        else -> cert
                    }
                }
            }
        }) { result ->
            hideLoadingDialog()
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "身份验证请求失败", null, null, mutableMapOf("cause" to it.cause))
                dialog = Alert2ChooseDialog()
                dialog?.showMessage(this, it.cause, "", "确定")
            }, {
                UserBehaviorTrackService.point(biz.code.name, "身份验证请求成功")
                handleBizResultListener?.onSuccess()
            })
        }
    }

    override fun onBackPressed() {
        handleBizResultListener?.onFailure(
            BizFailure.FinishBizAndBackPrevBizFailure(
                BizFailure.UserHandlerCancel(biz.code, "用户取消了")
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    companion object {
        fun goAuthenticationPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, AuthenticationActivity::class.java)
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
