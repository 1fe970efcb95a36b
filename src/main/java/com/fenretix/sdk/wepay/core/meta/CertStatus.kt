/*
 * Certificate states, each with a Chinese label; UNKNOWN's label is empty.
 */
package com.fenretix.sdk.wepay.core.meta

enum class CertStatus(val description: String) {
    UNKNOWN(""),
    SAFE("证书安全"),
    INSTALL("证书安装"),
    UPDATE("证书更新")
}
