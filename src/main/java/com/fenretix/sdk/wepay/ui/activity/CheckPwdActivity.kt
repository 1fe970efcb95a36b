/*
 * Verifies the user's payment password and then ends or continues the current business flow, based
 * on the evoke's checkPwdType. The launcher puts the biz code and stream id into the intent.
 * setContentView inflates the secured layout, and fetchData hooks the password view to this
 * activity. When a password is entered, onSuccess sends a check request and, if needed, a second
 * unbind request. Every path reports its outcome to handleBizResultListener, and a failed check
 * shows a dialog held in chooseDialog until onDestroy dismisses it.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.ErrorCode
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.domain.bean.CheckTradePasswordRequest
import com.fenretix.sdk.wepay.domain.bean.DeleteCardRequest
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.platform.UI
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizRequest
import app.biz.page.FindPasswordStream
import app.biz.page.HideApiService
import app.biz.page.ServiceRegistry

/**
 * Password check page. The action after a successful check is chosen by checkPwdType:
 * BIND_BANK_CARD (like FORGET_PAYMENT_PASSWORD and UNKNOWN, which have no step of their own) only
 * reports success, MODIFY_PAYMENT_PASSWORD carries the password on into the stream,
 * UNBIND_BANK_CARD unbinds a card.
 */
class CheckPwdActivity : SupportBarUI(), FenretixPasswordInputSuccessHandler {

    /**
     * Replaced by a new dialog on each rejected check and kept so that onDestroy can dismiss
     * whichever dialog is still open.
     */
    private var chooseDialog: Alert2ChooseDialog? = null
    /**
     * The MODIFY_PAYMENT_PASSWORD and UNBIND_BANK_CARD branches read plusBean.paymentInfo without
     * a null check, so the page only accepts an evoke that has a plusBean.
     */
    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        // The safe calls also make a null biz or a null evoke return false.
        return biz?.evoke?.plusBean != null
    }

    override fun fetchData() {
        // The view itself and this activity are registered as the handler, so a completed entry
        // reaches onSuccess below.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setOnSuccessHandler(
            findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input),
            this@CheckPwdActivity
        )
        // UNKNOWN gets the plain prompt. Every other type asks for the password to verify
        // identity.
        val messageDesc =
            if (biz.evoke.checkPwdType == CheckPasswordType.UNKNOWN) "请输入支付密码" else "请输入支付密码,以验证身份"
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setMessageText(
            messageDesc
        )
        // The title text comes from the check type's own funDesc, while the message above only
        // tells UNKNOWN apart from the other types.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setTitleText(biz.evoke.checkPwdType.funDesc)
    }

    override fun initActionBar() {
        // Binding and unbinding a card show an empty toolbar title.
        val titleDesc = when (biz.evoke.checkPwdType) {
            // Other types, UNKNOWN included, get the identity-authentication title; it is set
            // before super.initActionBar runs.
            CheckPasswordType.BIND_BANK_CARD, CheckPasswordType.UNBIND_BANK_CARD -> ""
            else -> "身份认证"
        }
        val tv = findViewById<TextView>(R.id.webox_toolbar_name)
        tv.text = titleDesc
        super.initActionBar()
    }

    /**
     * The cancel is wrapped in FinishBizAndBackPrevBizFailure, so the listener receives a single
     * failure that carries biz.code as the cancelling business.
     */
    override fun onBackPressed() {
        //退出当前，且取消所有业务使用 用户主动取消
        handleBizResultListener?.onFailure(
            BizFailure.FinishBizAndBackPrevBizFailure(
                BizFailure.UserHandlerCancel(
                    cause = "用户取消了",
                    bizCode = biz.code
                )
            )
        )
    }

    override fun onSuccess(view: View, password: String) {
        showLoadingDialog()
        // The field is cleared as soon as the password is captured, so a retry after a rejected
        // check starts from an empty input.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setPassword("")
        UserBehaviorTrackService.point(
            biz.code.name,
            "准备发起校验交易密码请求"
        )
        // The first lambda performs the request and the second consumes its result; the loading
        // dialog stays up until a branch hides it.
        fetchAndUseSuspend(
            {
                wePayAPI.checkTradePassword(CheckTradePasswordRequest(password))
            },
            { checkBean ->
                checkBean.fold({
                    UserBehaviorTrackService.point(
                        biz.code.name,
                        "校验交易密码请求失败",
                        null,
                        null,
                        mutableMapOf("cause" to it.cause)
                    )
                    handleFailure(it)
                }, {
                    // Both checks must pass: status SUCCESS with safeStatus in any other state
                    // still takes the rejection branch below.
                    if (it.status == MerchantStatus.SUCCESS && MerchantStatus.SUCCESS == it.safeStatus) {
                        //校验密码校验成功,行为校验成功！！！
                        UserBehaviorTrackService.point(
                            biz.code.name,
                            "校验交易密码请求成功"
                        )
                        //校验成功
                        when (biz.evoke.checkPwdType) {
                            // These three types share one outcome: close the loading dialog,
                            // report success and leave the page.
                            CheckPasswordType.BIND_BANK_CARD, CheckPasswordType.FORGET_PAYMENT_PASSWORD,
                            CheckPasswordType.UNKNOWN -> {
                                this.hideLoadingDialog()
                                handleBizResultListener?.onSuccess()
                                finish()
                            }
                            CheckPasswordType.MODIFY_PAYMENT_PASSWORD -> {
                                //带上密码继续当前业务流
                                this.hideLoadingDialog()
                                // The rebuilt evoke is dispatched to the stream before the
                                // listener is told of success and the page closes.
                                MetaData.dispatchToStream(streamId, biz,
                                    biz.evoke.let {
                                        // The evoke is rebuilt from the inside out: paymentInfo
                                        // gets originPassword, plusBean gets that paymentInfo, and
                                        // the evoke gets that plusBean, each copy replacing one
                                        // field.
                                        val paymentInfo =
                                            biz.evoke.plusBean.paymentInfo.copy(originPassword = password)
                                        val plusBean =
                                            biz.evoke.plusBean.copy(paymentInfo = paymentInfo)
                                        it.copy(plusBean = plusBean)
                                    })
                                handleBizResultListener?.onSuccess()
                                finish()
                            }
                            CheckPasswordType.UNBIND_BANK_CARD -> {
                                //插入解绑点
                                UserBehaviorTrackService.point(
                                    biz.code.name,
                                    "准备发起解绑请求"
                                )
                                // The second request runs only after a passed check, and the
                                // loading dialog from the first request stays shown until the
                                // unbind succeeds.
                                fetchAndUseSuspend(
                                    {
                                        // The card to remove is the bindCardId carried in the
                                        // evoke's plusBean.paymentInfo.
                                        wePayAPI.unbind(
                                            DeleteCardRequest(biz.evoke.plusBean.paymentInfo.bindCardId)
                                        )
                                    },
                                    { bindCard ->
                                        bindCard.either({
                                            //解绑失败了
                                            UserBehaviorTrackService.point(
                                                biz.code.name,
                                                "解绑请求失败",
                                                null,
                                                null,
                                                mutableMapOf("cause" to it.cause)
                                            )
                                            // An unbind failure goes through the same
                                            // handleFailure as a failed check request.
                                            handleFailure(it)
                                        }, {
                                            UserBehaviorTrackService.point(
                                                biz.code.name,
                                                "解绑请求成功"
                                            )
                                            // Success on unbind ends the flow in the same order as
                                            // the other types: hide loading, notify, finish.
                                            this.hideLoadingDialog()
                                            handleBizResultListener?.onSuccess()
                                            finish()
                                        })
                                    }
                                )
                            }
                        }
                    } else {
                        //密码校验或行为校验未通过
                        UserBehaviorTrackService.point(
                            biz.code.name,
                            "校验交易密码请求失败",
                            mutableMapOf(
                                "status" to it.status,
                                "safeStatus" to it.safeStatus,
                            ),
                            null,
                            mutableMapOf("code" to it.code, "cause" to it.cause)
                        )
                        // Loading is hidden first so the dialog is not shown under the spinner.
                        this.hideLoadingDialog()
                        chooseDialog = Alert2ChooseDialog()

                        // Only error code EJ0000302 gets a two-choice dialog, retry or forgotten
                        // password; every other code gets a single acknowledge button.
                        if (ErrorCode.EJ0000302 == it.code) {
                            chooseDialog?.showMessage(
                                this@CheckPwdActivity,
                                it.cause,
                                "重试",
                                "忘记密码"
                            )
                            // The confirm callback starts FindPasswordStream with a copy of the
                            // current evoke marked noneTokenBiz and switched to
                            // FORGET_PAYMENT_PASSWORD; this page stays open.
                            chooseDialog?.setOnConfirmClickListener(object :
                                Alert2ChooseDialog.OnConfirmClickListener {
                                override fun confirm(text: String) {
                                    val hideService =
                                        (ServiceRegistry.services[HideApiService::class.java] as HideApiService)
                                    hideService.handle(
                                        FindPasswordStream(
                                            biz.evoke.copy(
                                                noneTokenBiz = true,
                                                checkPwdType = CheckPasswordType.FORGET_PAYMENT_PASSWORD
                                            )
                                        )
                                    )
                                }
                            })
                        } else {
                            // The empty first label paired with one acknowledge label gives a
                            // message the user can only dismiss.
                            chooseDialog?.showMessage(
                                this@CheckPwdActivity,
                                it.cause,
                                "",
                                "确定"
                            )
                        }
                    }
                })
            }
        )
    }

    override val enableBizProtection: Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog from outliving the activity that showed it.
        chooseDialog?.dismiss()
    }

    override fun setContentView() {
        // The window's secure flag is set through UI before the layout is inflated, so it is in
        // place before the password view is created.
        window.setSecureFlag(UI.SecureType.ADD)
        setContentView(R.layout.wbx_sdk_activity_check_pwd)
        // The password input view receives KeyMeta.walletId once the layout exists.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setWalletId(
            KeyMeta.walletId)
    }

    companion object {
        /**
         * Starts the page with biz stored under KEY_BIZ as a Parcelable and streamId under
         * KEY_STREAM_ID. NEW_TASK lets a context that is not an activity start it. SINGLE_TOP with
         * CLEAR_TOP reuses an existing instance, clearing activities above it, rather than
         * stacking a second one.
         */
        fun goCheckPwdPage(context: Context, streamId: Int, biz: FenretixBizCode) =
            context.startActivity(
                Intent(
                    context,
                    CheckPwdActivity::class.java
                )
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
