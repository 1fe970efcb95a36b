/*
 * Gives each card kind a display label, with an empty label for UNKNOWN; temp is writable state on
 * a shared enum constant, so a write is seen by every user of that constant.
 */
package com.fenretix.sdk.wepay.domain.bean

import com.fenretix.sdk.wepay.base.extentions.empty

enum class CardType(val label: String, var temp: String = String.empty()) {
    DEBIT_CARD("借记卡"),
    CREDIT_CARD("信用卡"),
    BALANCE("余额"),
    UNKNOWN("")
}
