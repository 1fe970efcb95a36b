/*
 * Value-added services offered in the list, each with the label shown on its button; name() is
 * what the request sends.
 */
package com.sk.weichat.wbx.features.service.plus.impl;

public enum PlusServiceType {
    KOI_FINANCIAL("我的金融"),
    UAT_KOI_FINANCIAL("UAT我的金融"),
    KOI_TEST("百度"),
    UAT_WBOXSVC("服务号支付"),
    PRO_SDK_593("欧非测试"),
    OFPAY_MALL("欧非正式"),
    ;

    private final String label;

    PlusServiceType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
