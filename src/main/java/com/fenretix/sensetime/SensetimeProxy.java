/*
 * Builds the Sensetime that callers use as a dynamic proxy around a SensetimeOnline made by
 * reflection, forwarding every interface call unchanged to that one target.
 */
package com.fenretix.sensetime;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class SensetimeProxy implements InvocationHandler {
    public final Object target;

    /**
     * Needs a constructor that takes only a Context; an exception thrown inside it arrives wrapped
     * in InvocationTargetException.
     */
    public SensetimeProxy(Context context, Class<?> clazz) throws Exception {
        Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        target = constructor.newInstance(context);
        constructor.setAccessible(false);
    }

    public static Sensetime newInstance(Context context) {
        try {
            // The interfaces come from the superclass, BaseSensetime, which implements Sensetime;
            // any failure here makes newInstance return null.
            Object proxy = Proxy.newProxyInstance(SensetimeOnline.class.getClassLoader(),
                    SensetimeOnline.class.getSuperclass().getInterfaces(),
                    new SensetimeProxy(context, SensetimeOnline.class));
            return proxy instanceof Sensetime ? (Sensetime) proxy : null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (null == method) {
            return null;
        }
        method.setAccessible(true);
        // An exception from the target arrives as InvocationTargetException, and because the
        // interface methods declare no checked exceptions, the caller receives it wrapped in
        // UndeclaredThrowableException.
        Object returnValue = method.invoke(target, args);
        method.setAccessible(false);
        return returnValue;
    }
}
