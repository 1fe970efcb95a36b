/*
 * Aliases for function types that take no arguments; Action is one that returns Unit.
 */
package com.fenretix.sdk.wepay.base.extentions

typealias SupplierKt<T> = () -> (T)
typealias Action = SupplierKt<Unit>
