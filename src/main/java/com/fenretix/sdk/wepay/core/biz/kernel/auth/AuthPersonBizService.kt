/*
 * Runs the person-authentication step: binding queries the auth status, then either opens
 * FaceActivity or posts a result to handlerCallback. preRegister registers this service as the
 * processor's liveness handler, onActivityStarted makes it a live FaceActivity's result listener,
 * and onFailure removes that listener before base failure handling.
 */
package com.fenretix.sdk.wepay.core.biz.kernel.auth

import android.app.Activity
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseBothSuspend
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.biz.kernel.HandlerType
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.tracker.UserBehaviorTrackService
import app.biz.page.BizProcessor
import app.biz.page.BizRequest

internal class AuthPersonBizService : BaseBizService() {

    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)
        // 判断当前是否需要活体验证
        fetchAndUseBothSuspend({
            serviceHelper.queryPersonAuthStatus()
        }, {
            // The first block handles a failed status query by tracking its cause and reporting a
            // face-auth failure.
            eitherSuspendBoth({
                UserBehaviorTrackService.point(
                    bizCode.name,
                    "唤起活体验证页面失败",
                    null,
                    null,
                    mutableMapOf("cause" to it.cause)
                )
                // The callback is posted, so it runs on the work handler's thread rather than
                // inside the suspend block.
                FenretixContextHelper.workHandler.post {
                    handlerCallback(HandlerType.FAILURE, BizFailure.PersonFaceAuthFailure())
                }
            }, {
                // When enableFaceAuth is true, the face page opens with this stream id and biz
                // code; otherwise verification has already passed and no page is shown.
                if (it.enableFaceAuth) {
                    UserBehaviorTrackService.point(
                        bizCode.name,
                        "唤起活体验证页面"
                    )
                    FaceActivity.goFacePage(FenretixContextHelper.context, streamId, biz.code)
                } else {
                    UserBehaviorTrackService.point(
                        bizCode.name,
                        "活体验证已通过无须唤起页面"
                    )
                    FenretixContextHelper.workHandler.post {
                        handlerCallback(HandlerType.SUCCESSFUL, BizFailure.PersonFaceRepeatAuthFailure())
                    }
                }
            })
        })
    }

    override fun preRegister(processor: BizProcessor) {
        super.preRegister(processor)
        processor.bindLivenessAuth(this)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        (activity as? FaceActivity)?.takeUnless {
            it.isDestroyed
        }?.let {
            it.setOnHandleBizResultListener(this)
        }
    }


    override fun onFailure(failure: Failure) {
        (FenretixContextHelper.topActivity as? FaceActivity)?.setOnHandleBizResultListener(null)
        super.onFailure(failure)
    }

}
