package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

/**
 * Result of a Google in-app billing call: one of the three methods is called, on the main thread.
 */
public interface GoogleIabCallback<T> {

    void onSuccess(T result);

    void onError(GoogleIabError error);

    void onCancel();
}
