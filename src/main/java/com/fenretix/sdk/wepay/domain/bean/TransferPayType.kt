/*
 * Transfer payment sources, each pairing a type code with a Chinese label.
 */
package com.fenretix.sdk.wepay.domain.bean

enum class TransferPayType(val type: String, val desc : String) {
    BALANCE("BALANCE", "余额"),
    BANK_CARD("BANK_CARD", "银行卡"),
    UNLIMITED("", "无限制")
}
