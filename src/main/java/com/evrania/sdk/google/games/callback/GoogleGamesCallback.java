package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

/**
 * result of a Google Games / Google account operation
 */
public interface GoogleGamesCallback<T> {
    void onSuccess(T result);

    void onError(GoogleGamesError error);

    void onCancel();
}
