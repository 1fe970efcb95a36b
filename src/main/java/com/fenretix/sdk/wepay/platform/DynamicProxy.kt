/*
 * Forwards every call made through a proxy to one instance of the given class, which is created
 * once with its no-argument constructor.
 */
package com.fenretix.sdk.wepay.platform

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class DynamicProxy(cls: Class<*>) : InvocationHandler {

    private val target: Any

    init {
        target = cls.newInstance()
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        // A null argument array, as for a method with no parameters, becomes an empty array.
        return method?.invoke(target, *(args ?: arrayOf<Any?>()))
    }
}
