package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;

/**
 * Result of binding Google Games to the current account, or switching to the account it belongs
 * to: 1 bound, 2 switched to a new account, 3 switched to an existing account, -600 cancelled,
 * -601 network error, -603 unknown error, any other code is the server's. The login data is set
 * only after a switch.
 */
public interface GGBindAndSwitchCallback {
    void onCompleted(int code, String msg, GoogleGamesUserInfo googleGamesUserInfo, ResponseLoginData loginData);
}
