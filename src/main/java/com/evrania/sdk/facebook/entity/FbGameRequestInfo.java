/*
 * Turns one received game request from the Graph into plain strings, all at once in the
 * constructor; the getters only read them back. Every field falls back to "", so callers never see
 * null, even when the sender object is absent.
 */
package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A received game request, built from one "data" item of /me/apprequests:
 * {"id", "message", "data", "from": {"id", "name"}, "created_time"}. Missing fields stay empty strings.
 */
public class FbGameRequestInfo {
    private String id;
    private String message;
    private String data;
    private String fromId;
    private String fromName;
    private String createdTime;

    public FbGameRequestInfo(JSONObject request) {
        id = request.optString("id", "");
        message = request.optString("message", "");
        data = request.optString("data", "");
        // When "from" is absent or not an object, both fromId and fromName become "": for example
        // {"id":"7"} gives id "7" and empty sender fields.
        JSONObject from = request.optJSONObject("from");
        fromId = from == null ? "" : from.optString("id", "");
        fromName = from == null ? "" : from.optString("name", "");
        createdTime = request.optString("created_time", "");
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    @Override
    public String toString() {
        return "FbGameRequestInfo [id=" + id + ", message=" + message + ", data=" + data + ", fromId=" + fromId
                + ", fromName=" + fromName + ", createdTime=" + createdTime + "]";
    }
}
