package com.evrania.sdk.facebook.callbacks;

/**
 * result of a background Facebook task, delivered on the main thread
 */
public interface TaskCallback<T> {
    void onCompleted(T result);

    void onCancel();
}
