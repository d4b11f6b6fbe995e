package net.garrimex.core.net.http.callback;

/**
 * Result of a GarriMex request, delivered on the main thread.
 */
public interface ReqCallback<T> {
    void onReqSuccess(T response);

    /**
     * errCode is the HTTP status, or -1 when no response arrived.
     */
    void onFailure(String url, int errCode, String errMsg);
}
