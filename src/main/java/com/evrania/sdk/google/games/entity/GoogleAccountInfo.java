package com.evrania.sdk.google.games.entity;

/**
 * the signed in Google account: uid and display name (uid first)
 */
public class GoogleAccountInfo {
    private String uid;
    private String name;

    public GoogleAccountInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GoogleAccountInfo [uid=" + uid + ", name=" + name + "]";
    }
}
