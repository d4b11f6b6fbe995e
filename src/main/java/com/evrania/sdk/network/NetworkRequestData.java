/*
 * Describes one request for NetworkService: subclasses give the URL, body and context, and may
 * override the POST method, label and attempt count (default one).
 */
package com.evrania.sdk.network;

import android.content.Context;

public abstract class NetworkRequestData {

    public abstract String getUrl();

    public abstract String getParams();

    public abstract Context getCtx();

    public String getMethod() {
        return "POST";
    }

    public String getRepresentation() {
        return NetworkRequestData.class.getSimpleName();
    }

    public int getRequestTimes() {
        return 1;
    }
}
