package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把回复解析成 ObjectResult（data 解析为 T），在主线程回调；网络错误、HTTP 错误和解析错误回调 onError
 */
public abstract class BaseCallback<T> implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Class<T> mClazz;

    public BaseCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        MAIN.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code());
            }
            JSONObject json = JSON.parseObject(r.body().string());
            ObjectResult<T> result = new ObjectResult<>(json.getIntValue("resultCode"), json.getObject("data", mClazz));
            MAIN.post(() -> onResponse(result));
        } catch (Exception e) {
            MAIN.post(() -> onError(call, e));
        }
    }
}
