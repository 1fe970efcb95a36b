package com.fenretix.sdk.wepay.net.client

import com.fenretix.sdk.wepay.base.exception.Failure
import com.fenretix.sdk.wepay.core.meta.KeyMeta
import com.fenretix.sdk.wepay.utlis.DebugLogUtils
import java.nio.charset.Charset
import kotlin.jvm.internal.Ref
import app.biz.page.RequestEncryptInterceptor

class Sha256Callback(
    private val interceptor: RequestEncryptInterceptor,
    private val sha256: Ref.ObjectRef<String>
) : (Boolean, Failure?) -> Unit {
    /**
     * On success, sha256.element is replaced by interceptor.sign of its own default-charset bytes
     * using the held private key. On failure, the value stays unchanged and only a warning is logged.
     */
    override fun invoke(sus: Boolean, e: Failure?) {
        if (sus) {
            sha256.element = interceptor.sign(sha256.element.toByteArray(Charset.defaultCharset()),
                privateKey = KeyMeta.privateKey
            )
        } else {
            DebugLogUtils.w(e?.cause ?: "获取密钥产生未知错误")
        }
    }
}
