/*
 * Shows a certificate install or update screen inside a biz flow and, on a button press, requests
 * the SMS that delivers the certificate. goCertificatePage opens it with the biz code and stream
 * id as extras, and checkBizEvokeBO admits only requests whose evoke carries a plusBean. On a
 * successful response, the evoke is copied with the new kaptchaId and a userInfo built from the
 * returned descriptions, dispatched to the stream, and success is reported through
 * handleBizResultListener. Failures go to handleFailure. Pressing back resets the stream tail and
 * reports a user-cancel failure.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.lastClickTime
import com.fenretix.sdk.wepay.base.extentions.lock
import com.fenretix.sdk.wepay.core.biz.UserInfo
import com.fenretix.sdk.wepay.core.meta.CertStatus
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.IsEncryption
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.tracker.UserBehaviorTrackService
import kotlin.concurrent.withLock
import app.biz.page.BizRequest

/**
 * 证书安装页
 */
class CertificateActivity : SupportBarUI() {

    companion object {
        /**
         * NEW_TASK lets a non-activity context start it, and SINGLE_TOP with CLEAR_TOP reuses an
         * existing instance and clears activities above it; the cast selects the Parcelable
         * putExtra overload.
         */
        fun goCertificatePage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, CertificateActivity::class.java).putExtra("KEY_BIZ", biz as Parcelable)
                    .putExtra("KEY_STREAM_ID", streamId)
                    .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            )
        }
    }

    override fun checkBizEvokeBO(biz: BizRequest?): Boolean {
        // authSms later dereferences evoke and plusBean with !!, relying on this check.
        return biz?.evoke?.plusBean != null
    }

    override fun onBackPressed() {
        // The tail is reset to the sentinel node before the failure is reported;
        // super.onBackPressed is not called, so the default back action does not run here.
        bizStream?.tail = BizStream.sentinelNode
        handleBizResultListener?.let { listener ->
            listener.onFailure(
                BizFailure.FinishBizAndBackPrevBizFailure(
                    BizFailure.UserHandlerCancel(
                        biz.code,
                        "用户取消了证书安装"
                    )
                )
            )
        }
    }


    override fun initActionBar() {
        // Only the UPDATE status overrides the title; other statuses keep whatever the base class
        // sets.
        if (biz.evoke?.certStatus == CertStatus.UPDATE) {
            findViewById<TextView>(R.id.webox_toolbar_name).text = "数字证书"
        }
        super.initActionBar()
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_certificate)
        val authButton = findViewById<Button>(R.id.authentication)
        // buttonDecoration must be non-null by this point, or !! throws.
        val bind = buttonDecoration!!
        authButton.background = bind.background
        authButton.setTextColor(bind.textColor)

        if (biz.evoke?.certStatus == CertStatus.UPDATE) {
            authButton.text = "更新证书"
            findViewById<TextView>(R.id.installed).text = "当前设备已安装"
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.wbx_sdk_icon_anquan_light)
        } else {
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.wbx_sdk_icon_anquan_dark)
        }

        //防止快速双击
        authButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click within 600 ms of the last accepted one is dropped; clicks at 1000 and 1400
            // ms yield one request. A Checkable button bypasses the interval.
            if (currentTimeMillis - authButton.lastClickTime > 600 || authButton is Checkable
            ) {
                authButton.lastClickTime = currentTimeMillis
                // The request starts only while allowBizAccessing holds under lock; the catch
                // covers only the synchronous start, logging and swallowing the error.
                lock.withLock {
                    if (allowBizAccessing) {
                        try {
                            authSms()
                        } catch (e: Exception) {
                            DebugLogUtils.e(e.message)
                        }
                    }
                }

            }
        }
    }

    private fun authSms() {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起证书下发短信请求")
        // The first lambda runs the suspend request, and the second receives its result, whose
        // fold splits failure from success.
        fetchAndUseSuspend({
            wePayAPI.authSms(IsEncryption(false))
        }) { sit ->
            sit.fold({ failure ->
                UserBehaviorTrackService.point(
                    biz.code.name, "证书下发短信请求失败", null, null,
                    mutableMapOf("cause" to failure.cause)
                )
                handleFailure(failure)
            }) { result ->
                if (MerchantStatus.SUCCESS == result.status) {
                    UserBehaviorTrackService.point(biz.code.name, "证书下发短信请求成功")
                    // The plusBean is captured before copying so that its existing phone number
                    // can be carried into the new userInfo.
                    val plusBean = biz.evoke!!.plusBean!!
                    // Name, mobile and ID-card descriptions come from the response; every other
                    // evoke and plusBean field is kept by copy.
                    MetaData.dispatchToStream(
                        streamId, biz, biz.evoke!!
                            .copy(
                                kaptchaId = result.kaptchaId,
                                plusBean = plusBean.copy(
                                    userInfo = UserInfo(
                                        result.nameDesc,
                                        result.mobileDesc,
                                        result.idCardNoDesc,
                                        plusBean.userInfo.phoneNumber
                                    ),

                                    )
                            )
                    )
                    // Success is reported only after the updated evoke has been dispatched to the
                    // stream.
                    handleBizResultListener?.onSuccess()
                } else {
                    // A refused request shows its cause and lets the user try again.
                    handleFailure(Failure.NetworkFailure(result.cause))
                }
            }
        }
    }

    /**
     * Always opts this page into the base class's biz protection.
     */
    override val enableBizProtection: Boolean
        get() = true


}
