package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Result of an SDK call: exactly one of the three methods is called, on the thread whose looper
 * the call was started from.
 */
public interface R2Callback<T> {
    void onSuccess(T result);

    void onError(R2Error error);

    void onCancel();
}
