/*
 * Choices for restricting the payment account, listed in the payment screen's spinner. Each
 * constant carries a display label and an explanatory note.
 */
package com.sk.weichat.wbx.features.funds.order.impl;

public enum LimitAccType {
    DEFAULT("默认","当默认的时候不上传该字段"),
    DISABLE_CREDIT_CARD("禁止使用信用卡","收银台根据“产品配置（支付限制）”与“境内收单参数（limitAccType）”按下面逻辑关系判别最终支付账户类型，然后传给银行通道，同时把新参数值透传到银行通道"),
    WEBOX_BALANCE_PAY("微包余额支付","透传到银行通道微包业务，微包业务根据此参数控制只允许使用微包余额支付");

    private final String label;
    private final String note;

    LimitAccType(String label, String note) {
        this.label = label;
        this.note = note;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Maps a spinner label back to its constant. An unknown label, or null, falls back to DEFAULT,
     * because equals is called on the non-null constant label.
     */
    public static LimitAccType toEnum(String label) {
        if (DISABLE_CREDIT_CARD.label.equals(label)) {
            return DISABLE_CREDIT_CARD;
        } else if (WEBOX_BALANCE_PAY.label.equals(label)) {
            return WEBOX_BALANCE_PAY;
        }
        return DEFAULT;
    }
}
