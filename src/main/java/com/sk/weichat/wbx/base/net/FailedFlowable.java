/*
 * Converts a Throwable from an Rx error path into a user-facing message and passes that text to
 * the Consumer<String> given at construction. An HttpException is sorted by status code: some
 * codes read a "message" field from the JSON error body, 404 and 500 get a fixed network-busy
 * text, and the rest fall to the ErrorType lookup. A ResultException supplies its own message, and
 * any other Throwable is mapped through ErrorType by its class. The exception message is logged
 * before the callback runs.
 */
package com.sk.weichat.wbx.base.net;

import com.fenretix.sdk.wepay.base.exception.ResultException;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.google.gson.JsonParser;
import com.fenretix.sdk.wepay.base.extentions.StringX;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import retrofit2.Response;

public class FailedFlowable implements Consumer<Throwable> {

    private final Consumer<String> doAction;

    public FailedFlowable(Consumer<String> doAction) {
        this.doAction = doAction;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        String errMsg;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errMsg = handleHttpException(httpException);
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            errMsg = handleResultException(resultException);
        } else {
            errMsg = ErrorType.toErrorType(e).getErrMsg();
        }
        DebugLogUtils.e(String.format("<-- exception %s", e.getMessage()));
        doAction.accept(errMsg);
    }

    private String handleHttpException(HttpException httpException) {
        Response<?> response = httpException.response();
        DebugLogUtils.e(String.format("<-- %d", httpException.code()));
        String errMsg;
        // Codes 501, 400, 1000 and 403 take the server's own text from the error body, or an empty
        // string when that body cannot be read.
        switch (response.code()) {
            case 501:
            case 400:
            case 1000:
            case 403:
                errMsg = getMessage(response);
                break;
            case 404:
            case 500:
                errMsg = "网络繁忙,请稍后重试";
                break;
            default:
                // An HttpException is none of the three socket exception types that toErrorType
                // checks, so a code such as 502 ends up with the unknown-error text.
                errMsg = ErrorType.toErrorType(httpException).getErrMsg();
                break;
        }
        return errMsg;
    }

    private String getMessage(Response<?> response) {
        try {
            // Any failure is caught here and yields the empty string. That covers a null error
            // body, non-JSON text, or a missing "message" key, whose null lookup throws on
            // getAsString.
            String errBody = response.errorBody().string();
            return new JsonParser().parse(errBody).getAsJsonObject().get("message").getAsString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return StringX.empty();
    }

    private String handleResultException(ResultException resultException) {
        DebugLogUtils.e(String.format("<-- %s", resultException.getCode()));
        return resultException.getMessage();
    }

    private enum ErrorType {
        // 常量
        TYPE_ERROR_TIME_OUT("连接超时"),
        TYPE_ERROR_UNKNOWN_HOST("找不到服务器"),
        TYPE_ERROR_CONNECT("网络不可用"),
        TYPE_ERROR_CONVERSION("数据解析失败"),
        TYPE_ERROR_UNKNOWN("未知错误");
        // 成员变量
        private String errMsg;

        ErrorType(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getErrMsg() {
            return errMsg;
        }

        /**
         * Matches with instanceof, so subclasses count too. Null or any other type falls through
         * to TYPE_ERROR_UNKNOWN.
         */
        public static ErrorType toErrorType(Throwable throwable) {
            if (throwable instanceof SocketTimeoutException) {
                return TYPE_ERROR_TIME_OUT;
            } else if (throwable instanceof UnknownHostException) {
                return TYPE_ERROR_UNKNOWN_HOST;
            } else if (throwable instanceof ConnectException) {
                return TYPE_ERROR_CONNECT;
            } else {
                return TYPE_ERROR_UNKNOWN;
            }
        }
    }
}
