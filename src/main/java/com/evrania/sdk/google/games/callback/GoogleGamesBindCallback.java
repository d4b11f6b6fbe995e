package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * result of binding a Google Games account to the game account
 */
public interface GoogleGamesBindCallback {
    void onSuccess(R2GoogleGamesLoginResult result, ResponseBindThirdPartyUidData bindData);

    void onError(R2GoogleGamesBindError error);
}
