/*
 * Boolean branching helpers: elif runs one of two blocks, and nor substitutes a default for null.
 */
@file:JvmName("BooleanKt")

package com.fenretix.sdk.wepay.base.extentions

/**
 * Boolean elvis ?: 语法糖
 * Boolean.elif( {true时代码}) ?: { false默认返回值  }
 */
inline fun <T> Boolean.elif(ifBlock: () -> T, elseBlock: () -> T): T {
    // A null result from ifBlock also falls through to elseBlock.
    return if (this) ifBlock() ?: elseBlock() else elseBlock()
}

inline fun Boolean.elif(ifBlock: () -> Unit, elseBlock: () -> Unit) {
    if (this) ifBlock() else elseBlock()
}

fun Boolean?.nor(default:Boolean) = this ?: default
