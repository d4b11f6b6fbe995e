package com.evrania.sdk.invite.util;

/**
 * Outcome of one invite HTTP request: the body on success, else the reason.
 */
public class NetworkResponse {
    private final boolean success;
    private final String response;

    private NetworkResponse(boolean success, String response) {
        this.success = success;
        this.response = response;
    }

    public static NetworkResponse initException(String message) {
        return new NetworkResponse(false, "exception: " + message);
    }

    public static NetworkResponse initHttpResponseCodeError(int responseCode) {
        return new NetworkResponse(false, "http response code: " + responseCode);
    }

    public static NetworkResponse initNullResponse() {
        return new NetworkResponse(false, "empty response");
    }

    public static NetworkResponse initSuccessResponse(String response) {
        return new NetworkResponse(true, response);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The body when isSuccess(), else the reason of the failure.
     */
    public String getResponse() {
        return response;
    }
}
