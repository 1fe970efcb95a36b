/*
 * Converts a Retrofit response body into T by first screening the JSON for a failure status and
 * only then handing the text to a Gson adapter. The body is read once into a string, which serves
 * both the org.json screening and, re-encoded as bytes, the Gson read. A status other than SUCCESS
 * yields an error code unless the code is one of several treated as success; any remaining code,
 * like a body that cannot be parsed as a JSON object, ends in a ResultException. The body is
 * closed on every path.
 */
package app.biz.page;

import android.text.TextUtils;

import com.fenretix.sdk.wepay.base.exception.ErrorCode;
import com.fenretix.sdk.wepay.base.exception.ResultException;
import com.fenretix.sdk.wepay.core.installer.FenretixContextHelper;
import com.fenretix.sdk.wepay.core.meta.KeyMeta;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class JsonResponseConverter<T> implements Converter<ResponseBody, T> {

    public final Gson gson;
    public final TypeAdapter<T> adapter;


    public JsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convert(ResponseBody value) throws IOException {

        // string() consumes the body, so the rest of the method works only from bodyStr.
        String bodyStr = value.string();
        Object msg = bodyStr;
        DebugLogUtils.d("msg:"+msg.toString());

        // stays "200" when the body cannot be read as a JSON object
        String errorCode = "200";
        try {
            JSONObject object = new JSONObject(bodyStr);
            if (object.has("status")) {
                String status = object.getString("status");
                if (!"SUCCESS".equals(status)) {
                    // Only these seven codes are turned back into "200" and parsed as data; any
                    // other code is kept and thrown below.
                    if (object.has("code")) {
                        errorCode = object.getString("code");
                        if (ErrorCode.EJ0000518.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000302.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000120.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000121.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000312.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000410.name().equals(errorCode)) {
                            errorCode = "200";
                        } else if (ErrorCode.EJ0000169.name().equals(errorCode)) {
                            errorCode = "200";
                        }
                    } else if (object.has("errorCode")) {
                        errorCode = object.getString("errorCode");
                    } else {
                        // Failure status with neither a code nor an errorCode field.
                        errorCode = "10000";
                    }
                }
            }
            // Later non-empty fields override earlier ones, so cause beats error, error beats
            // errorMessage, and errorMessage beats message; for example
            // {"status":"FAIL","code":"X","message":"m","error":"e"} throws ResultException("X",
            // "e"). A body without status is never treated as failed, whatever its other fields
            // say.
            String errorMessage = "";
            if (object.has("message")) {
                errorMessage = object.getString("message");
            }
            if (object.has("errorMessage") && !TextUtils.isEmpty(object.getString("errorMessage"))) {
                errorMessage = object.getString("errorMessage");
            }
            if (object.has("error") && !TextUtils.isEmpty(object.getString("error"))) {
                errorMessage = object.getString("error");
            }
            if (object.has("cause") && !TextUtils.isEmpty(object.getString("cause"))) {
                errorMessage = object.getString("cause");
            }
            // Runs before the throw below, so every response carrying this code removes the stored
            // certificate for the current merchant and wallet ids and then fails.
            if (ErrorCode.EJ0000998.name().equals(errorCode)) {
                // 删除本地存储证书
                WalletPay.deleteCert(KeyMeta.INSTANCE.getMerchantId(), KeyMeta.INSTANCE.getWalletId());
            }
            if (TextUtils.isEmpty(bodyStr) || !errorCode.equals("200")) {
                throw new ResultException(errorCode, errorMessage);  // 返回错误信息
            }

            MediaType contentType = value.contentType();
            // Reuses the charset declared by the response, defaulting to UTF-8, so the bytes
            // decode back to the same text.
            Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            InputStream inputStream = new ByteArrayInputStream(bodyStr.getBytes(charset));
            Reader reader = new InputStreamReader(inputStream, charset);            // 将 msg 作为响应体
            JsonReader jsonReader = gson.newJsonReader(reader);
            return adapter.read(jsonReader);

        } catch (MalformedJsonException e) {
            // the raw body text is handed back as the result
            return (T) msg;

        } catch (JSONException e) {
            // Reached when the text is not a JSON object, including an empty body; errorCode is
            // "200" unless a code field had already been read.
            DebugLogUtils.e("code=" + errorCode + ", error=" + e.getMessage());
            FenretixContextHelper.init(true);
            throw new ResultException(errorCode, e.getMessage());
        } finally {
            value.close();
        }
    }
}
