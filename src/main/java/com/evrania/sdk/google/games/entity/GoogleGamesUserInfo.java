package com.evrania.sdk.google.games.entity;

/**
 * the Google Games player: display name and player id (name first)
 */
public class GoogleGamesUserInfo {
    private String name;
    private String userId;

    public GoogleGamesUserInfo(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [name=" + name + ", userId=" + userId + "]";
    }
}
