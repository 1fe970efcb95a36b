package com.fenretix.sdk.wepay.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseSuspend
import com.fenretix.sdk.wepay.base.extentions.showToast
import com.fenretix.sdk.wepay.base.extentions.singleClick
import com.fenretix.sdk.wepay.core.meta.FenretixBizCode
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.IdCardPicSubmit
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean
import com.fenretix.sdk.wepay.ui.base.SupportBarUI
import com.fenretix.sdk.wepay.utlis.IDCardCamera
import com.fenretix.sdk.wepay.utlis.ImageUtil
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 上传身份证: both sides of the ID card are taken (camera or gallery, read by OCR in
 * AuthImageSourceActivity), their reading is shown, and both pictures with the reading are
 * submitted. The answer is shown on UploadIdCardResultActivity.
 */
class UploadIdCardActivity : SupportBarUI() {

    private var frontPath = ""
    private var backPath = ""
    private var frontData: OcrResultBean? = null
    private var backData: OcrResultBean? = null

    override val enableBizProtection: Boolean
        get() = true

    override fun setContentView() {
        setContentView(R.layout.wbx_sdk_activity_upload_id_card)
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = biz.code.titleLabel
        super.initActionBar()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.upload_front).singleClick(600) {
            AuthImageSourceActivity.goAuthImageSourcePage(this, IDCardCamera.TYPE_IDCARD_FRONT)
        }
        findViewById<ImageView>(R.id.upload_back).singleClick(600) {
            AuthImageSourceActivity.goAuthImageSourcePage(this, IDCardCamera.TYPE_IDCARD_BACK)
        }
        findViewById<Button>(R.id.upload_submit).also { button ->
            buttonDecoration?.let {
                button.background = it.background
                button.setTextColor(it.textColor)
            }
        }.singleClick(600) { submit() }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != IDCardCamera.RESULT_CODE || data == null) return
        when (requestCode) {
            IDCardCamera.TYPE_IDCARD_FRONT -> {
                frontPath = data.getStringExtra(IDCardCamera.IMAGE_PATH_PORTRAIT_FACE).orEmpty()
                frontData = data.getBundleExtra(IDCardCamera.ID_FRONT_DATA)?.ocrData()
                showPicture(R.id.upload_front, frontPath)
                findViewById<TextView>(R.id.upload_id_number).text =
                    data.getStringExtra(IDCardCamera.ID_NO).orEmpty()
            }
            IDCardCamera.TYPE_IDCARD_BACK -> {
                backPath = data.getStringExtra(IDCardCamera.IMAGE_PATH_NATIONAL_EMBLEM).orEmpty()
                backData = data.getBundleExtra(IDCardCamera.ID_BACK_DATA)?.ocrData()
                showPicture(R.id.upload_back, backPath)
                findViewById<TextView>(R.id.upload_period).text =
                    data.getStringExtra(IDCardCamera.ID_PERIOD).orEmpty()
            }
        }
    }

    private fun Bundle.ocrData(): OcrResultBean? {
        classLoader = OcrResultBean::class.java.classLoader
        return getParcelable("data")
    }

    private fun showPicture(viewId: Int, path: String) {
        BitmapFactory.decodeFile(path)?.let { findViewById<ImageView>(viewId).setImageBitmap(it) }
    }

    private fun submit() {
        val front = frontData
        val back = backData
        if (front == null || frontPath.isBlank()) {
            showToast(getString(R.string.wbx_sdk_hint_upload_front))
            return
        }
        if (back == null || backPath.isBlank()) {
            showToast(getString(R.string.wbx_sdk_hint_upload_back))
            return
        }
        showLoadingDialog()
        UserBehaviorTrackService.point(biz.code.name, "准备发起上传身份证请求")
        fetchAndUseSuspend({
            wePayAPI.idCardPicSubmit(
                IdCardPicSubmit(
                    requestId = KeyMeta.generateRequestId(),
                    address = front.address,
                    backBase64 = ImageUtil.imageToBase64(ImageUtil.compressImage(backPath)),
                    backBase64Suffix = "jpg",
                    birthday = front.birthday,
                    frontBase64 = ImageUtil.imageToBase64(ImageUtil.compressImage(frontPath)),
                    frontBase64Suffix = "jpg",
                    idCardNumber = front.idCardNumber,
                    issue = back.issue,
                    nation = front.nation,
                    period = back.period,
                    sex = front.sex
                )
            )
        }) { result ->
            hideLoadingDialog()
            result.fold({
                UserBehaviorTrackService.point(biz.code.name, "上传身份证请求失败", null, null, mutableMapOf("cause" to it.cause))
                handleFailure(it)
            }, {
                UserBehaviorTrackService.point(biz.code.name, "上传身份证请求完成", mutableMapOf("orderStatus" to it.orderStatus))
                UploadIdCardResultActivity.goUploadIdCardResultPage(
                    this, streamId, biz.code, MerchantStatus.SUCCESS == it.orderStatus, it.tipsMessage
                )
                if (MerchantStatus.SUCCESS == it.orderStatus) finish()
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

    companion object {
        fun goUploadIdCardPage(context: Context, streamId: Int, biz: FenretixBizCode) {
            context.startActivity(
                Intent(context, UploadIdCardActivity::class.java)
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
