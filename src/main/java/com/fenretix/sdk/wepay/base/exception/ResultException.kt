package com.fenretix.sdk.wepay.base.exception

/**
 * 业务失败: 网关返回的错误码与错误信息
 */
class ResultException(val code: String, override val message: String) : RuntimeException(message)
