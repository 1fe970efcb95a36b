/*
 * Adapts the SDK's liveness callbacks to the app's own listener. toSdkListener builds a dynamic
 * proxy of the SDK interface, and each call on it lands in invoke, which matches the method name
 * and forwards the unpacked arguments. The SDK's face occlusion objects are not passed through:
 * their four values are read by reflective getter calls and copied into a WbxFaceOcclusion. An
 * Exception thrown while unpacking or forwarding is printed and not rethrown to the SDK.
 */
package com.fenretix.sensetime;

import android.graphics.Rect;

import com.fenretix.sensetime.liveness.OnProxyLivenessListener;
import com.fenretix.sensetime.merge.WbxFaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public final class OnLivenessListenerDelegate implements InvocationHandler {
    public final OnProxyLivenessListener listener;

    public OnLivenessListenerDelegate(
            OnProxyLivenessListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null if the proxy cannot be created; the interface's own class loader is used so
     * that the proxy can implement it.
     */
    public static OnLivenessListener toSdkListener(OnProxyLivenessListener listener) {
        try {
            Object proxy = Proxy.newProxyInstance(OnLivenessListener.class.getClassLoader(),
                    new Class[]{OnLivenessListener.class}, new OnLivenessListenerDelegate(listener));
            return proxy instanceof OnLivenessListener ? (OnLivenessListener) proxy : null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a public method by name with no parameters, since getMethod treats a null type
     * array as empty, and returns its boxed result. Callers unbox that result to int, so a getter
     * returning another type throws and is caught in invoke.
     */
    public final Object invokeGetter(Object thiz, String name,
                                     Class<Object>[] parameterTypes, Object[] args) throws Exception {
        Method getter = thiz.getClass()
                .getMethod(name, (Class<?>[]) null);
        getter.setAccessible(true);
        Object result = getter.invoke(thiz, (Object[]) null);
        getter.setAccessible(false);
        return result;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (null == method) {
            return null;
        }
        try {
            // onInitialized is tested on its own, outside the else-if chain below; for that call
            // the chain then matches none of its names.
            if ("onInitialized".equals(method.getName())) {
                listener.onInitialized();
            }
            if ("onStatusUpdate".equals(method.getName())) {
                WbxFaceOcclusion occlusion = null;
                // The occlusion argument may be null, and null is then forwarded instead of a
                // converted object.
                if (null != args[1]) {
                    Object faceOcclusion = args[1];
                    // The SDK object for this callback names its getters with State, while the one
                    // in onFaceStatusChanged uses Status. A wrong name throws
                    // NoSuchMethodException, and the whole callback is skipped.
                    int browOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getBrowOcclusionState", null, null);
                    int eyeOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getEyeOcclusionState", null, null);
                    int noseOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getNoseOcclusionState", null, null);
                    int mouthOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getMouthOcclusionState", null, null);
                    occlusion = new WbxFaceOcclusion(browOcclusionState, eyeOcclusionState,
                            noseOcclusionState, mouthOcclusionState);
                }
                // args[0] and args[2] arrive boxed; unboxing a null or a non-Integer throws, and
                // the catch below then drops the callback.
                listener.onStatusUpdate((int) args[0], occlusion, (int) args[2]);
            } else if ("onError".equals(method.getName())) {
                listener.onError((ResultCode) args[0]);
            } else if ("onDetectOver".equals(method.getName())) {
                // The list casts are unchecked, so a wrong element type fails only later, where
                // the listener reads the list.
                listener.onDetectOver((ResultCode) args[0], (byte[]) args[1],
                        (List<byte[]>) args[2], (Rect) args[3]);
            } else if ("onFaceStatusChanged".equals(method.getName())) {
                WbxFaceOcclusion occlusion = null;
                if (null != args[1]) {
                    Object faceOcclusion = args[1];
                    int browOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getBrowOcclusionStatus", null, null);
                    int eyeOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getEyeOcclusionStatus", null, null);
                    int noseOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getNoseOcclusionStatus", null, null);
                    int mouthOcclusionState = (int) invokeGetter(faceOcclusion,
                            "getMouthOcclusionStatus", null, null);
                    occlusion = new WbxFaceOcclusion(browOcclusionState, eyeOcclusionState,
                            noseOcclusionState, mouthOcclusionState);
                }

                listener.onFaceStatusChanged((int) args[0], occlusion,
                        (int) args[2], (int) args[3]);
            } else if ("onFailure".equals(method.getName())) {
                listener.onFailure((ResultCode) args[0], (byte[]) args[1],
                        (List<byte[]>) args[2], (List<Rect>) args[3],
                        (String) args[4], (int) args[5], (int) args[6]);
            } else if ("onSuccess".equals(method.getName())) {
                listener.onSuccess((byte[]) args[0], (List<byte[]>) args[1],
                        (List<Rect>) args[2], (String) args[3],
                        (int) args[4], (int) args[5]);
            } else if ("onOnlineCheckBegin".equals(method.getName())) {
                listener.onOnlineCheckBegin();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Each call that completes returns null to the proxy.
        return null;
    }
}
