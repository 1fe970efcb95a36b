/*
 * Builds a JDK dynamic proxy over the interfaces T's class lists, routing calls to
 * DynamicProxy(T::class.java).
 */
package com.fenretix.sdk.wepay.platform

import java.lang.reflect.Proxy

inline fun <reified T> proxy(): T {
    return Proxy.newProxyInstance(
        T::class.java.classLoader, T::class.java.interfaces, DynamicProxy(T::class.java)
    ) as T
}
