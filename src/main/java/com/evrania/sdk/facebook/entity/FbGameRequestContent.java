package com.evrania.sdk.facebook.entity;

import java.io.Serializable;

/**
 * What a game request sends. filter: 1 only app users, 2 only app non-users, anything else no
 * filter. Serializable so it can travel to FbUtilActivity in the intent.
 */
public class FbGameRequestContent implements Serializable {
    private String message;
    private String title;
    private String data;
    private int filter;

    public FbGameRequestContent(String message, String title, String data, int filter) {
        this.message = message;
        this.title = title;
        this.data = data;
        this.filter = filter;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public int getFilter() {
        return filter;
    }

    @Override
    public String toString() {
        return "FbGameRequestContent [message=" + message + ", title=" + title + ", data=" + data
                + ", filter=" + filter + "]";
    }
}
