/*
 * Carries the code and message that FbICallback.onError receives; both are fixed at construction,
 * and toString shows them for logs.
 */
package com.evrania.sdk.facebook.entity;

/**
 * This class represents a failed Facebook operation
 */
public class FbError {
    private int code;
    private String msg;

    public FbError(int code, String msg) {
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
        return "FbError [code=" + code + ", msg=" + msg + "]";
    }
}
