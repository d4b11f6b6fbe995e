package com.evrania.sdk.google.games.entity;

/**
 * a failed Google Games binding: the server status code and message
 */
public class R2GoogleGamesBindError extends GoogleGamesError {

    public R2GoogleGamesBindError(int code, String msg) {
        super(code, msg);
    }
}
