package com.fenretix.sdk.wepay.base.extentions

/**
 * 格式化
 * @receiver Double
 * @return String
 */
fun Double.toAmount(): String {
    return Amount.format(this)
}

/**
 * 格式化
 * @receiver String
 * @return String
 */
fun String.toAmount(): String {
    // Empty or whitespace-only input gives "0.00" without calling Amount.format.
    return if (isBlank().not())
        Amount.format(this)
    else
        "0.00"
}

/**
 * 保留两位小数
 * @receiver Double
 * @return Double
 */
fun Double.toTwoScale() = Amount.twoScale(this)
