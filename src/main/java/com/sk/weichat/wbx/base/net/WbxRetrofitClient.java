/*
 * Holds one lazily created Retrofit, whose createService builds the HTTP service proxies. As a
 * java.util.Observer it reacts to a published Constants.Environment by caching it in a static
 * field and rebuilding Retrofit on that environment's base URL. getInstance builds against that
 * cached value, so the choice survives destory. Each Retrofit gets a new OkHttpClient with
 * timeouts from Constants.NetConfig, a FenretixOkHttpInterceptor given this client, and a logging
 * interceptor. getRequest and getResponse are protected hooks that copy a request and reject
 * error-page responses.
 */
package com.sk.weichat.wbx.base.net;

import android.util.Pair;

import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sk.weichat.wbx.base.net.factory.CustomGsonConverterFactory;
import com.sk.weichat.wbx.constant.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class WbxRetrofitClient implements Observer {

    private Retrofit mRetrofit;
    /**
     * Static, so it outlives destory and seeds the next instance; it starts as PRO.
     */
    private static Constants.Environment environmentCache = Constants.Environment.PRO;
    /**
     * Volatile, so another thread passing the unlocked null check in getInstance cannot see a
     * partly built instance.
     */
    private static volatile WbxRetrofitClient instance;

    private WbxRetrofitClient() {
        mRetrofit = createRetrofit(Constants.Environment.PRO.getBaseUrl());
    }

    public static WbxRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (WbxRetrofitClient.class) {
                if (instance == null) {
                    instance = new WbxRetrofitClient();
                    // Replaces the PRO-based Retrofit built in the constructor with one on the
                    // cached environment, so first access builds two clients.
                    instance.mRetrofit = instance.createRetrofit(environmentCache.getBaseUrl());
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: getInstance has already run, because instance is dereferenced here without a
     * null check.
     */
    public static void destory() {
        instance.mRetrofit = null;
        instance = null;
    }

    public boolean isAliveClient() {
        return mRetrofit != null;
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null) return;
        if (arg instanceof Constants.Environment) {
            environmentCache = (Constants.Environment) arg;
            // Proxies created earlier by createService stay bound to the old Retrofit and base
            // URL; only later createService calls use the new one.
            mRetrofit = createRetrofit(environmentCache.getBaseUrl());
        }
    }

    private Retrofit createRetrofit(String baseUrl) {
        // Each build creates its own OkHttpClient and a new cached thread pool for the callback
        // executor.
        return new Retrofit.Builder()
                .client(createOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(CustomGsonConverterFactory.create())

                .callbackExecutor(Executors.newCachedThreadPool())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private OkHttpClient createOkHttpClient() {
        Constants.NetConfig netConfig = Constants.NetConfig.INSTANCE;
        Pair<Long, TimeUnit> connectTimeout = netConfig.connectTimeout;
        Pair<Long, TimeUnit> readTimeout = netConfig.readTimeout;
        Pair<Long, TimeUnit> writeTimeout = netConfig.writeTimeout;
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout.first, connectTimeout.second)
                .readTimeout(readTimeout.first, readTimeout.second)
                .writeTimeout(writeTimeout.first, writeTimeout.second)
                .addInterceptor(new FenretixOkHttpInterceptor(this))
                .addInterceptor(buildLogInterceptor())
                .build();
    }

    private Interceptor buildLogInterceptor() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE lets traffic pass through with nothing logged.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return logInterceptor;
    }

    protected Request getRequest(Request originRequest) throws UnsupportedEncodingException {
        Request.Builder builder = originRequest.newBuilder();
        DebugLogUtils.d(originRequest.url().toString());
        builder.method(originRequest.method(), originRequest.body());
        return builder.build();
    }

    /**
     * A response whose path has both an "error" and a "page" segment fails whatever its status
     * code is. The thrown IOException reaches the caller's error handler.
     */
    protected Response getResponse(Response response) throws IOException {
        List<String> pathSegments = response.request().url().pathSegments();
        // Matches whole path segments: /app/error/page fails, while /errorpage or /error alone
        // passes.
        if (pathSegments.contains("error") && pathSegments.contains("page")) {
            String url = response.request().url().url().toString();
            DebugLogUtils.e("error page" + url);
            throw new IOException(String.format("<-- http %d message: %s", response.code(), "error page"));
        }
        return response;
    }
}
