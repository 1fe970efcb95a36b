package com.xuan.xuanhttplibrary.okhttp.result;

/**
 * 服务器的回复 {"resultCode":1,"data":{...}}，resultCode 为 1 表示成功
 */
public class ObjectResult<T> {
    private final int resultCode;
    private final T data;

    public ObjectResult(int resultCode, T data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
