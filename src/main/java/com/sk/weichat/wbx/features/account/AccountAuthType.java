/*
 * Names the four results of the real-name and mobile-phone checks. Each result carries a label, a
 * string resource for the status text and a pass or block icon. The account screen reads the
 * resource ids to draw each verification row.
 */
package com.sk.weichat.wbx.features.account;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.sk.weichat.R;

public enum AccountAuthType {
    RIGHT_PASS_BASIC_USER_INFO("实名认证通过", R.string.register_phone_success,
            R.drawable.wbx_demo_icon_right_pass),
    RIGHT_PASS_MOBILE_PHONE("手机号认证通过", R.string.auth_passed,
            R.drawable.wbx_demo_icon_right_pass),
    ERROR_BLOCK_BASIC_USER_INFO("实名认证不通过", R.string.register_phone_failed,
            R.drawable.wbx_demo_icon_error_block),
    ERROR_BLOCK_MOBILE_PHONE("手机号认证不通过", R.string.auth_no_passed,
            R.drawable.wbx_demo_icon_error_block);

private final String desc;

private final int strRes;

private final int iconRes;

/**
 * strRes and iconRes must be resource ids of the kinds the annotations name.
 */
AccountAuthType(String desc, @StringRes int strRes, @DrawableRes int iconRes) {
    this.desc = desc;
    this.strRes = strRes;
    this.iconRes = iconRes;
}

public String getDesc() {
    return desc;
}

public int getStrRes() {
    return strRes;
}

public int getIconRes() {
    return iconRes;
}
}
