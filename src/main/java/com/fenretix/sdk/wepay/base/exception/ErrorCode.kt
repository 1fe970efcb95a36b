/*
 * Maps error codes to short Chinese descriptions; UNKNOWN carries an empty description.
 */
package com.fenretix.sdk.wepay.base.exception

enum class ErrorCode(val desc: String) {
    EJ0000302("密码错误"),
    EJ0000312("人脸错误"),
    EJ0000410("认证失败"),
    E1004016("验证失败"),
    EJ0000518("重复绑卡"),
    EJ0000120("账户限额"),
    EJ0000121("账户限额 绑卡"),
    EJ0000998("证书失效"),
    EJ0000169("身份证识别不正确，请重新拍摄"),
    UNKNOWN("")
}
