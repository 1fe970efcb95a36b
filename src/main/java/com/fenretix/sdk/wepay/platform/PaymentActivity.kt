package com.fenretix.sdk.wepay.platform

/**
 * The payment pages by pay mode: each value is the ordinal of the PayAuthType a page pays with,
 * compared with `paymentMode.ordinal`.
 */
object PaymentActivity {
    /** PAY_PASSWORD: 可选页，默认密码 */
    const val FORCE_SELECT = 0

    /** FORCE_PAY_PASSWORD: 强制密码页 */
    const val FORCE_PASSWORD = 1

    /** FACE_SCAN: 可选页，静默活体 */
    const val SILENT_SELECT = 2

    /** FORCE_FACE_SCAN: 强制刷脸页 */
    const val FORCE_LIVENESS = 3
}
