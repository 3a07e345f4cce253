package com.vivo.appstore.model.jsondata;

/**
 * A plain server answer read with Gson: whether the server did what was asked (result), the value
 * it returned (for a game order, -1 means the game is offline), and its code and message.
 */
public class BaseResponseInfo<T> {
    private boolean result;
    private T value;
    private int code;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public T getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BaseResponseInfo{result=" + result + ", value=" + value + ", code=" + code + ", msg='" + msg + "'}";
    }
}
