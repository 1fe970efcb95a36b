package com.fenretix.sdk.wepay.net.bean

//人脸检测类型 0-默认 1-动体
enum class BiopsyType(val type: Int) {
    /**
     * The code comes from type, not ordinal, so reordering keeps 0 and 1.
     */
    TYPE_STATIC(0), //默认
    TYPE_DYNAMIC(1), //动体
}
