/*
 * Card-type choices, each carrying a display label.
 */
package com.fenretix.sdk.wepay.domain.bean

enum class AvailBankCardType(val label: String) {
    /**
     * 全部
     */
    ALL("全部"),
    /**
     * 仅借记卡（储蓄卡）
     */
    DEBIT_CARD("借记卡"),
    /**
     * Only entry whose label is empty.
     */
    UNKNOWN("");
}
