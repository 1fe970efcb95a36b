/*
 * Lists face-authentication states; each entry's desc and label hold identical text.
 */
package com.fenretix.sdk.wepay.domain.bean

enum class PersonAuthStatus(val desc: String, val label: String) {
    SUCCESS("认证成功", "认证成功"),
    EXPIRED("已过期", "已过期"),
    NONE("未认证", "未认证");
}
