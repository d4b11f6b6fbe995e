package com.evrania.sdk.google.games.entity;

/**
 * the Google Games account of a successful binding: display name and user id (name first)
 */
public class R2GoogleGamesLoginResult extends GoogleGamesUserInfo {

    public R2GoogleGamesLoginResult(String displayName, String userId) {
        super(displayName, userId);
    }
}
