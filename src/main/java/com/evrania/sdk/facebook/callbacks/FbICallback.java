package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * result of a Facebook operation: exactly one of the three methods is called
 */
public interface FbICallback<T> {
    void onSuccess(T result);

    void onError(FbError error);

    void onCancel();
}
