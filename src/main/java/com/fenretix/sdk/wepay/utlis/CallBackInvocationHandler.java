package com.fenretix.sdk.wepay.utlis;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 回调代理: 把回调交给发起页面的UI线程执行
 * <p>
 * The activity is held weakly. A call is dropped once that activity is gone or destroyed, so the
 * host's callback never runs against a dead page; the methods of Object run on the callback
 * directly.
 */
public class CallBackInvocationHandler implements InvocationHandler {

    private final WeakReference<Activity> activityRef;
    private final Object callback;

    public CallBackInvocationHandler(Activity activity, Object callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            try {
                return method.invoke(callback == null ? this : callback, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        final Activity activity = activityRef.get();
        if (callback == null || activity == null || activity.isDestroyed()) {
            return null;
        }
        activity.runOnUiThread(() -> {
            try {
                method.invoke(callback, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException(cause);
            }
        });
        return null;
    }
}
