package com.sk.weichat.wbx.base.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes every call through the client's hooks: getRequest before it is sent, getResponse on the
 * answer.
 */
final class FenretixOkHttpInterceptor implements Interceptor {

    private final WbxRetrofitClient client;

    FenretixOkHttpInterceptor(WbxRetrofitClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return client.getResponse(chain.proceed(client.getRequest(chain.request())));
    }
}
