package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;

/**
 * Result of a shop call that the player can cancel.
 */
public interface InternalCallback<T> {

    void onSuccess(T result);

    void onError(PayError error);

    void onCancel();
}
