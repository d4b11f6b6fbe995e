package com.evrania.sdk.r2api.callback;

/**
 * One result for the whole call: 200 is success, -600 cancelled, -603 unknown error, any other
 * code is the server's.
 */
public interface R2APICallback<T> {
    void onCompleted(int code, String msg, T data);
}
