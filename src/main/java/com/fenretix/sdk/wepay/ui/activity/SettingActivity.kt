package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.biz.page.BizRequest
import app.biz.page.SingleBizStream
import app.biz.page.FindPasswordStream
import app.biz.page.HideApiService
import app.biz.page.PasswordCheckStream
import app.biz.page.ServiceRegistry
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.CheckPasswordType
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.MetaData
import com.fenretix.sdk.wepay.core.stream.BizStream
import com.fenretix.sdk.wepay.domain.bean.FaceSwitch
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 安全设置: change the pay password (old password checked, then the new one set), find it again,
 * and switch face payment on (through the liveness business) or off. Each entry runs as its own
 * business and comes back here; leaving the page ends the business successfully.
 */
class SettingActivity : SupportBarUI() {

    override val enableBizProtection: Boolean
        get() = true

    private val faceSwitch: Switch
        get() = findViewById(R.id.setting_face_switch)

    private val faceSwitchListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        // The switch shows the wallet's state; a tap asks for the change and waits for it.
        button.isChecked = !isChecked
        if (isChecked) openFacePay() else closeFacePay()
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_setting)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        findViewById<TextView>(R.id.setting_modify_password).singleClick(600) {
            startStream(PasswordCheckStream(
                biz.evoke.copy(
                    noneTokenBiz = true,
                    checkPwdType = CheckPasswordType.MODIFY_PAYMENT_PASSWORD,
                    cashCounterResultLabel = "支付密码修改成功"
                )
            ))
        }
        findViewById<TextView>(R.id.setting_find_password).singleClick(600) {
            startStream(FindPasswordStream(
                biz.evoke.copy(noneTokenBiz = true, checkPwdType = CheckPasswordType.FORGET_PAYMENT_PASSWORD)
            ))
        }
    }

    override fun onResume() {
        super.onResume()
        // The wallet's face switch may have changed in a business run from here. Until that
        // business's end hands this page its new stream, the ended one has no evoke to show.
        val evoke = biz.evoke ?: return
        faceSwitch.setOnCheckedChangeListener(null)
        faceSwitch.isChecked = FACE_OPEN == evoke.plusBean.walletSafe.faceScanSwitch
        faceSwitch.setOnCheckedChangeListener(faceSwitchListener)
    }

    /**
     * Face payment is opened by the liveness business: the face is checked, then registered.
     */
    private fun openFacePay() {
        UserBehaviorTrackService.point(biz.code.name, "准备开启刷脸支付")
        startStream(SingleBizStream(FenretixBizCode.CHECK_SAFE_SCAN_FACE, biz.evoke.copy(noneTokenBiz = true)))
    }

    private fun closeFacePay() {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起关闭刷脸支付请求")
        fetchAndUseSuspend({ wePayAPI.faceScanConfigClose(FaceSwitch()) }) { result ->
            hideLoadingDialog()
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "关闭刷脸支付请求失败", null, null, mutableMapOf("cause" to it.cause))
                handleFailure(it)
            }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    UserBehaviorTrackService.point(biz.code.name, "关闭刷脸支付请求成功")
                    applyFaceSwitch(FACE_CLOSE)
                } else {
                    handleFailure(Failure.NetworkFailure(it.cause))
                }
            })
        }
    }

    /**
     * Keeps the confirmed switch state in this business's evoke and shows it.
     */
    private fun applyFaceSwitch(state: String) {
        val safety = biz.evoke.plusBean.walletSafe.copy(faceScanSwitch = state)
        MetaData.dispatchToStream(streamId, biz, biz.evoke.copy(plusBean = biz.evoke.plusBean.copy(walletSafe = safety)))
        faceSwitch.setOnCheckedChangeListener(null)
        faceSwitch.isChecked = FACE_OPEN == state
        faceSwitch.setOnCheckedChangeListener(faceSwitchListener)
    }

    /**
     * Runs a sub-business that returns to this page when it ends: its end takes this page's stream
     * with it (they share the token), so this page's business then starts again as its tail.
     */
    private fun startStream(stream: BizStream) {
        stream.wrapperClass = this::class.java
        stream.tail = BizRequest(biz.code, biz.evoke)
        (ServiceRegistry.services[HideApiService::class.java] as HideApiService).handle(stream)
    }

    override fun onBackPressed() {
        handleBizResultListener?.onSuccess()
        finish()
    }

    companion object {
        private const val FACE_OPEN = "OPEN"
        private const val FACE_CLOSE = "CLOSE"

        fun goSettingsPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, SettingActivity::class.java)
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
