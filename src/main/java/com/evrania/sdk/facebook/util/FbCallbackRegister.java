/*
 * A process-wide singleton with one callback slot for each UI operation: login, share and game
 * request sending. The slots are volatile, so a callback written on one thread is seen on another.
 * Each register call replaces its slot, so only the latest caller of an operation is kept, and an
 * earlier one is no longer reachable from here.
 */
package com.evrania.sdk.facebook.util;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * Holds the caller's callback of each operation while FbUtilActivity runs it. A callback is
 * registered before the activity starts, read once by the operation and unregistered when it ends.
 */
public class FbCallbackRegister {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final FbCallbackRegister INSTANCE = new FbCallbackRegister();

    private volatile FbICallback<FbUserInfo> loginCallback;
    /**
     * Photo and link shares both use this one slot.
     */
    private volatile FbICallback<String> shareCallback;
    private volatile FbICallback<FbGameRequestResult> sendGameRequestCallback;

    public static FbCallbackRegister getInstance() {
        return INSTANCE;
    }

    public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
        loginCallback = callback;
    }

    public FbICallback<FbUserInfo> getLoginCallback() {
        return loginCallback;
    }

    /**
     * After unregistering, the getter returns null until the next register call.
     */
    public void unregisterLoginCallback() {
        loginCallback = null;
    }

    public void registerShareCallback(FbICallback<String> callback) {
        shareCallback = callback;
    }

    public FbICallback<String> getShareCallback() {
        return shareCallback;
    }

    public void unregisterShareCallback() {
        shareCallback = null;
    }

    public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
        sendGameRequestCallback = callback;
    }

    public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
        return sendGameRequestCallback;
    }

    public void unregisterSendGameRequestCallback() {
        sendGameRequestCallback = null;
    }
}
