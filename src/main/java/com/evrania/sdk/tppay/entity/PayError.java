package com.evrania.sdk.tppay.entity;

/**
 * Error of a shop call: the server's code and msg, -304 for an empty response, -1 for a body that
 * is not JSON.
 */
public class PayError {
    private int code;
    private String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PayError{code=" + code + ", msg='" + msg + "'}";
    }
}
