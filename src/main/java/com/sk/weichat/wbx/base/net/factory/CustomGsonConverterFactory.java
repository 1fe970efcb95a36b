package com.sk.weichat.wbx.base.net.factory;

import android.support.annotation.NonNull;

import com.fenretix.sdk.wepay.base.exception.ResultException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the merchant server's JSON answers into the entity classes. An answer whose "code" is
 * anything but "SUCCESS" is a business failure: it becomes a ResultException carrying that code and
 * the answer's "message", which FailedFlowable shows.
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private static final String SUCCESS = "SUCCESS";

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        return body -> {
            try {
                JsonElement json = JsonParser.parseString(body.string());
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    String code = object.has("code") ? object.get("code").getAsString() : SUCCESS;
                    if (!SUCCESS.equals(code)) {
                        throw new ResultException(code, object.has("message") ? object.get("message").getAsString() : "");
                    }
                }
                return gson.getAdapter(TypeToken.get(type)).fromJsonTree(json);
            } finally {
                body.close();
            }
        };
    }
}
