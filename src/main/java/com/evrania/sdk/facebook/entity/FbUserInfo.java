/*
 * Holds the id and name of the logged-in Facebook user, fixed at construction; it is the success
 * value of the login callback.
 */
package com.evrania.sdk.facebook.entity;

/**
 * This class represents the logged in Facebook user
 */
public class FbUserInfo {
    private String userId;
    private String name;

    public FbUserInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FbUserInfo [userId=" + userId + ", name=" + name + "]";
    }
}
