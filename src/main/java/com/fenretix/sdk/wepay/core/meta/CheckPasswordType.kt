/*
 * Password-check purposes with codes 1 to 4; UNKNOWN carries -1 and an empty label.
 */
package com.fenretix.sdk.wepay.core.meta

enum class CheckPasswordType(val type: Int, val funDesc: String) {
    BIND_BANK_CARD(1, "绑定银行卡"),
    MODIFY_PAYMENT_PASSWORD(2, "修改支付密码"),
    UNBIND_BANK_CARD(3, "解绑银行卡"),
    FORGET_PAYMENT_PASSWORD(4, "忘记支付密码"),
    UNKNOWN(-1, "");
}
