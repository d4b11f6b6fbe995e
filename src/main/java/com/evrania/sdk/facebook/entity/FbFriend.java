/*
 * Plain holder for one Facebook friend's id, display name and profile image URL, with getters,
 * setters and a toString for logging.
 */
package com.evrania.sdk.facebook.entity;

/**
 * This class represents a Facebook friend
 */
public class FbFriend {
    /* facebook id */
    private String fbId = "";

    /* facebook name */
    private String fbName = "";

    /* facebook profile image url */
    private String fbImageUrl = "";

    /**
     * Leaves all three fields as empty strings rather than null.
     */
    public FbFriend() {
    }

    /**
     * Stores the arguments as given, so passing null replaces the empty-string defaults and the
     * getters then return null.
     */
    public FbFriend(String fbId, String fbName, String fbImageUrl) {
        this.fbId = fbId;
        this.fbName = fbName;
        this.fbImageUrl = fbImageUrl;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbImageUrl() {
        return fbImageUrl;
    }

    public void setFbImageUrl(String fbImageUrl) {
        this.fbImageUrl = fbImageUrl;
    }

    @Override
    public String toString() {
        return "FbFriend [fbId=" + fbId + ", fbName=" + fbName
                + ", fbImageUrl=" + fbImageUrl + "]";
    }
}
