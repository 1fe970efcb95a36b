package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.UserInfoRequest
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 用户信息: the wallet holder's real-name data from the gateway (name, ID number, its validity and
 * whether the ID pictures are on file). Leaving the page ends the business successfully.
 */
class UserInfoActivity : SupportBarUI() {

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_user_info)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun fetchData() {
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起查询用户信息请求")
        fetchAndUseSuspend({ wePayAPI.realNameInfo(UserInfoRequest(KeyMeta.generateRequestId())) }) { result ->
            hideLoadingDialog()
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "查询用户信息请求失败", null, null, mutableMapOf("cause" to it.cause))
                handleFailure(it)
            }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    findViewById<TextView>(R.id.user_info_name).text = it.nameDesc
                    findViewById<TextView>(R.id.user_info_id_number).text = it.idCardNoDesc
                    findViewById<TextView>(R.id.user_info_validity).text = it.idCardValidity
                    findViewById<TextView>(R.id.user_info_pic_status).text = it.idCardPicStatus
                } else {
                    handleFailure(Failure.NetworkFailure(getString(R.string.wbx_sdk_tip_response_exception)))
                }
            })
        }
    }

    override fun onBackPressed() {
        handleBizResultListener?.onSuccess()
        finish()
    }

    companion object {
        fun goUserInfoPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, UserInfoActivity::class.java)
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
