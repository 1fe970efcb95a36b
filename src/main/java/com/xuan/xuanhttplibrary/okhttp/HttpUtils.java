package com.xuan.xuanhttplibrary.okhttp;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * IM 服务器的 HTTP 请求：HttpUtils.get().url(url).params(params).build().execute(callback)，
 * 参数放在查询串里，结果在主线程回调
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public RequestCall build() {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            return new RequestCall(new Request.Builder().url(builder.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(BaseCallback<?> callback) {
            CLIENT.newCall(request).enqueue(callback);
        }
    }
}
