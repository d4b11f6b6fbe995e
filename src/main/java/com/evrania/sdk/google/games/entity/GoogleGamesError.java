/*
 * Holds the code and message of a failed Google Games or Google account operation, fixed once
 * built; toString prints the runtime class name, so subclasses show their own.
 */
package com.evrania.sdk.google.games.entity;

/**
 * a failed Google Games / Google account operation
 */
public class GoogleGamesError {
    private int code;
    private String msg;

    public GoogleGamesError(int code, String msg) {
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
        return getClass().getSimpleName() + " [code=" + code + ", msg=" + msg + "]";
    }
}
