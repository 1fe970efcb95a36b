@file:JvmName("EvokeCopyKt")

package app.biz.page

import com.fenretix.sdk.wepay.core.meta.Evoke

/**
 * Overwrites the listed fields from evoke; any Evoke field not listed keeps this instance's
 * value.
 */
fun Evoke.copy(evoke: Evoke) = copy(
    merchantId = evoke.merchantId,
    walletId = evoke.walletId,
    token = evoke.token,
    requestId = evoke.requestId,
    payMode = evoke.payMode,
    plusBean = evoke.plusBean,
    certStatus = evoke.certStatus,
    noneTokenBiz = evoke.noneTokenBiz,
    kaptchaId = evoke.kaptchaId,
    checkPwdType = evoke.checkPwdType,
    needPasswordCheck = evoke.needPasswordCheck
)
