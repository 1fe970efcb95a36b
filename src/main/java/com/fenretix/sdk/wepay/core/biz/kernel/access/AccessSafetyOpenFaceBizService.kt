package com.fenretix.sdk.wepay.core.biz.kernel.access

import android.app.Activity
import app.biz.page.BizProcessor
import app.biz.page.BizRequest
import app.biz.page.ImageEncoder
import app.biz.page.ResultImageHolder
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseBothSuspend
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.domain.bean.FaceSwitch
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.tracker.UserBehaviorTrackService

/**
 * 安全设置开启人脸: 活体验证通过后, 以采集的人像开启刷脸支付
 */
internal class AccessSafetyOpenFaceBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        UserBehaviorTrackService.point(bizCode.name, "唤起安全设置开启人脸页面")
        handler.post { FaceActivity.goFacePage(FenretixContextHelper.context, streamId, biz.code) }
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (activity is FaceActivity && !activity.isDestroyed) {
            activity.setOnHandleBizResultListener(this)
        }
    }

    /**
     * The face page succeeded: the captured image opens face payment, whose answer is the result.
     */
    override fun onSuccess() {
        val facePhoto = ImageEncoder.encode(ResultImageHolder.imageData)
        fetchAndUseBothSuspend({ serviceHelper.faceScanConfigOpen(FaceSwitch(facePhoto)) }) {
            eitherSuspendBoth({
                UserBehaviorTrackService.point(bizCode.name, "开启人脸请求失败", null, null, mutableMapOf("cause" to it.cause))
                super.onFailure(it)
            }, {
                if (MerchantStatus.SUCCESS == it.status) {
                    UserBehaviorTrackService.point(bizCode.name, "开启人脸请求成功")
                    super.onSuccess()
                } else {
                    UserBehaviorTrackService.point(bizCode.name, "开启人脸请求失败", null, null, mutableMapOf("cause" to it.cause))
                    super.onFailure(Failure.NetworkFailure(it.cause))
                }
            })
        }
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindOpenFaceService(this)
    }
}
