/*
 * States of a payment request, each with a description; toStatus maps strings onto them.
 */
package com.fenretix.sdk.wepay.net.bean

enum class Status(val desc: String) {
    SEND("发起成功"),
    PROCESS("处理中"),
    SUCCESS("成功"),
    FAIL("发起失败/失败"),
    CANCEL("取消"),
    UNKNOWN(""),
}
