package com.fenretix.sdk.wepay.platform

/**
 * One payment request of a payment page: the page that sent it and the label its tracking points
 * carry, for example "发起充值请求" gives "发起充值请求成功" / "发起充值请求失败".
 */
class PaymentPointStep(val ui: PaymentUI, val pointLabel: String)
