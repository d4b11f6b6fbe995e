// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in local user (the
// stand-in keeps the user's name with it so Graph can answer /me).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final String userName;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, String userName, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken applicationId:" + applicationId + " userId:" + userId + " expires:" + expires + "}";
    }
}
