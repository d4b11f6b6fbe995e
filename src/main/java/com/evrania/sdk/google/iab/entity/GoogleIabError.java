package com.evrania.sdk.google.iab.entity;

/**
 * Error of a Google in-app billing call: a billing response code or one of the SDK's own codes
 * (-2 no product, -11/-12 pay result not confirmed, -505 disconnected, -1006 empty cno...).
 */
public class GoogleIabError {
    private int code;
    private String description;

    public GoogleIabError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "GoogleIabError{code=" + code + ", description='" + description + "'}";
    }
}
