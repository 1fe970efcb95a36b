/*
 * Installs a certificate automatically when a biz is bound. If no private key exists yet, it
 * requests a certificate generated from the evoke token and, when the status is SUCCESS, saves the
 * returned pfx as the private key. The request result splits into a failure branch and a bean
 * branch. Saving runs as a task on the io handler, while the work handler waits for that task and
 * then reports the outcome. Each branch ends with one handlerCallback, either SUCCESSFUL or
 * FAILURE with BackPrevBizFailure wrapping CerAutoInstallFailure.
 */
package com.fenretix.sdk.wepay.core.biz.kernel.cer

import app.biz.page.BizProcessor
import app.biz.page.BizRequest
import com.fenretix.sdk.wepay.base.exception.BizFailure
import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.base.extentions.fetchAndUseBothSuspend
import com.fenretix.sdk.wepay.core.biz.kernel.BaseBizService
import com.fenretix.sdk.wepay.core.biz.kernel.HandlerType
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.domain.bean.AutoGenerateCertBySecretKey
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import com.fenretix.tracker.UserBehaviorTrackService
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * Downloads a certificate with the secret key given as the token, stores its pfx as the private key and
 * reports the outcome through handlerCallback.
 */
class AutoCheckCerBizService : BaseBizService() {

    /**
     * The early return below makes an existing key count as success without sending any request.
     */
    override fun bindBiz(streamId: Int, biz: BizRequest) {
        super.bindBiz(streamId, biz)

        // A private key is already present, so no certificate is downloaded
        if (KeyMeta.privateKey.isNotBlank()) {
            UserBehaviorTrackService.point(
                bizCode.name,
                "无法自动下载证书",
                null,
                null,
                mutableMapOf(
                    "cause" to "privateKey is blank."
                )
            )
            // Skipping the download still reports SUCCESSFUL with NullFailure, so the caller
            // carries on as if the certificate had been installed.
            handlerCallback(HandlerType.SUCCESSFUL, Failure.NullFailure)
            return
        }

        // The token from biz.evoke is sent as the secret key, and the trailing lambda receives a
        // result with separate failure and success branches.
        fetchAndUseBothSuspend({
            serviceHelper.generateCertBySecretKey(
                AutoGenerateCertBySecretKey(biz.evoke.token)
            )
        }) {
            eitherSuspendBoth({ failure ->
                UserBehaviorTrackService.point(
                    bizCode.name,
                    "自动下载证书失败",
                    null,
                    null,
                    mutableMapOf(
                        "cause" to failure.cause
                    )
                )
                // The failure report is posted to the work handler rather than called in place.
                FenretixContextHelper.workHandler.post {
                    handlerCallback(
                        HandlerType.FAILURE,
                        BizFailure.BackPrevBizFailure(BizFailure.CerAutoInstallFailure())
                    )
                }
            }, { bean ->
                if (bean.status == MerchantStatus.SUCCESS) {
                    // Wrapping the save in a FutureTask lets the io handler do the storage while
                    // the work handler reads the result afterwards.
                    val savePrivateKeyTask = FutureTask(Callable {
                        return@Callable KeyMeta.savePrivateKey(bean.pfx)
                    })

                    FenretixContextHelper.ioHandler.post(savePrivateKeyTask)
                    // get() blocks the work handler thread until the io handler has run the task,
                    // so the io post above is what lets this call return.
                    FenretixContextHelper.workHandler.post {
                        savePrivateKeyTask.get().either({
                            var cause: String? = it.cause
                            // A null or blank cause falls back to the fixed text. For example, "
                            // " becomes null and then the default message, so neither the tracking
                            // point nor the warning log gets an empty cause.
                            if (cause.isNullOrBlank()) cause = null
                            if (cause == null) cause = "存储密钥发生未知错误"

                            UserBehaviorTrackService.point(
                                bizCode.name,
                                "自动下载证书存储出现失败",
                                null,
                                null,
                                mutableMapOf(
                                    "cause" to cause
                                )
                            )
                            DebugLogUtils.w(cause)
                            handlerCallback(
                                HandlerType.FAILURE,
                                BizFailure.BackPrevBizFailure(BizFailure.CerAutoInstallFailure())
                            )
                        }, {
                            UserBehaviorTrackService.point(
                                bizCode.name,
                                "自动下载证书存储成功"
                            )
                            // Success is reported only after the pfx has been stored.
                            handlerCallback(HandlerType.SUCCESSFUL, Failure.NullFailure)
                        })
                    }

                } else {
                    // A refused download ends the biz the same way as a failed request.
                    handlerCallback(
                        HandlerType.FAILURE,
                        BizFailure.BackPrevBizFailure(BizFailure.CerAutoInstallFailure())
                    )
                }
            })
        }
    }

    /**
     * Registers this service with the processor for the automatic certificate download biz.
     */
    override fun preRegister(processor: BizProcessor) {
        processor.bindAutoDownloadCert(this)
    }
}
