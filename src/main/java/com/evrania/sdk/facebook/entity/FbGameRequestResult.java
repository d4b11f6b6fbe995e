/*
 * Holds the id of a sent game request and its recipient ids as passed in; the list is stored and
 * returned as is, so changes to it show through getRecipients.
 */
package com.evrania.sdk.facebook.entity;

import java.util.List;

/**
 * A sent game request: its id and the ids of its recipients
 */
public class FbGameRequestResult {
    private String requestId;
    private List<String> recipients;

    public FbGameRequestResult(String requestId, List<String> recipients) {
        this.requestId = requestId;
        this.recipients = recipients;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    @Override
    public String toString() {
        return "FbGameRequestResult [requestId=" + requestId + ", recipients=" + recipients + "]";
    }
}
