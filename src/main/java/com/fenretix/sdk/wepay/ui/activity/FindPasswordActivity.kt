/*
 * Shows a screen where the user enters an ID number to get back a payment password, then sends a
 * single ID-card check request and reports the result. The verify button stays disabled until the
 * text watcher sees non-blank input, and that watcher keeps idNum current for the click handler.
 * On success, both statuses must be SUCCESS before the result listener's onSuccess is called;
 * otherwise an alert shows the returned cause. Back press reports a user-cancel failure instead of
 * closing the screen. Callers start the screen through the companion method, which passes the biz
 * code and stream id as extras.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.elif
import com.fenretix.sdk.wepay.base.extentions.empty
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.domain.bean.AuthenticationIdNum
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.platform.TextWatcherAdapter
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.tracker.UserBehaviorTrackService
import kotlinx.android.synthetic.main.wbx_sdk_activity_find_password.*

class FindPasswordActivity : SupportBarUI() {

    // Holds the field's text, or an empty string when the text is blank; only the text watcher
    // writes it and only the verify click reads it.
    var idNum = ""

    // Kept in a field so onDestroy can dismiss the last alert shown.
    private var alertDialog: Alert2ChooseDialog? = null
    override val enableBizProtection: Boolean
        get() = true
    // super.onBackPressed is not called, so this method never closes the screen; it only passes a
    // UserHandlerCancel wrapped in FinishBizAndBackPrevBizFailure to the listener, if one is set.
    override fun onBackPressed() {
        handleBizResultListener?.onFailure(
            BizFailure.FinishBizAndBackPrevBizFailure(
                BizFailure.UserHandlerCancel(
                    biz.code,
                    "用户取消了"
                )
            )
        )
    }

    override fun initActionBar() {
        super.initActionBar()
        webox_toolbar_name.text = getString(R.string.wbx_sdk_title_retrieve_payment_password)
    }

    // The enabled state uses buttonDecoration's background and text colors, and the !! means
    // buttonDecoration must be non-null whenever true is passed. The disabled state uses the
    // btnNoClick color and the decoration's disabled text color.
    private fun updateVerifyButton(isClick: Boolean) {
        webox_btn_verify.isEnabled = isClick
        webox_btn_verify.background = isClick.elif<Drawable>({
            buttonDecoration!!.background
        }, { ColorDrawable(ContextCompat.getColor(this, R.color.btnNoClick)) })
        webox_btn_verify.setTextColor(isClick.elif<ColorStateList>({
            buttonDecoration!!.textColor
        }, {
            // The negated state_enabled asks for the disabled color, with white as the default. If
            // buttonDecoration is null, the white resource color is used instead.
            val disable =
                (buttonDecoration?.textColor)?.getColorForState(
                    intArrayOf(-android.R.attr.state_enabled),
                    0xffffffff.toInt() //默认白色
                ) ?: ContextCompat.getColor(this, R.color.white)
            ColorStateList.valueOf(disable)
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops the alert from outliving the activity's window.
        alertDialog?.dismiss()
    }

    companion object {
        /**
         * biz must really be Parcelable, or the cast throws. CLEAR_TOP with SINGLE_TOP reuses an
         * instance already on top instead of stacking a new one, and NEW_TASK lets a non-Activity
         * context start it.
         */
        fun goFindPasswordPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(
                    context,
                    FindPasswordActivity::class.java
                ).putExtra("KEY_BIZ", biz as Parcelable)
                    .putExtra("KEY_STREAM_ID", streamId)
                    .setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                    )
            )

        }
    }

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_find_password)
        // The field starts empty, so the button starts disabled.
        updateVerifyButton(false)
        webox_edit_find_password.addTextChangedListener(object : TextWatcherAdapter() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input such as "   " becomes an empty string, so the button stays
                // disabled.
                idNum = s?.takeUnless { it.isBlank() }?.toString() ?: String.empty()
                updateVerifyButton(idNum.isNotBlank())
            }

        })

        webox_btn_verify.singleClick(600) {
            if (allowBizAccessing) {
                // idNum is empty whenever the input is blank, so this shows a hint toast and skips
                // the request.
                if (TextUtils.isEmpty(idNum)) {
                    showToast(getString(R.string.wbx_sdk_hint_input_id_card))
                    return@singleClick
                }

                // The loading dialog is hidden in the success branch. The failure branch leaves it
                // to handleFailure.
                showLoadingDialog()
                UserBehaviorTrackService.point(biz.code.name, "准备发起单身份证认证请求")
                // On failure, the cause is tracked and handleFailure handles the error. On a
                // response, the statuses choose between onSuccess and an alert.
                fetchAndUseSuspend({ wePayAPI.authSingleIdCardNo(AuthenticationIdNum(idNum)) }) { sit ->
                    sit.fold({
                        UserBehaviorTrackService.point(
                            biz.code.name,
                            "单身份证认证请求失败",
                            null,
                            null,
                            mutableMapOf("cause" to it.cause)
                        )
                        handleFailure(it)
                    }, {
                        hideLoadingDialog()

                        // A response whose authStatus is SUCCESS but whose status is not still
                        // counts as a failure and leads to the alert.
                        if (MerchantStatus.SUCCESS == it.authStatus && MerchantStatus.SUCCESS == it.status) {
                            UserBehaviorTrackService.point(biz.code.name, "单身份证认证请求成功")
                            handleBizResultListener?.onSuccess()
                        } else {
                            UserBehaviorTrackService.point(
                                biz.code.name,
                                "单身份证认证请求失败",
                                mutableMapOf(
                                    "status" to it.status,
                                    "authStatus" to it.authStatus
                                ),
                                null,
                                mutableMapOf("cause" to it.cause)
                            )
                            // Each failed response creates a new dialog and replaces the stored
                            // reference.
                            alertDialog = Alert2ChooseDialog()
                            alertDialog?.showMessage(
                                this@FindPasswordActivity,
                                it.cause,
                                "",
                                "确定"
                            )
                        }
                    })
                }
            }
        }
    }
}
