package com.evrania.sdk.tppay.execute;

/**
 * Outcome of an R2AsyncTask, delivered on the main thread.
 */
public interface R2ExecuteCallback<T> {

    void onSuccess(T result);

    void onCancel();
}
