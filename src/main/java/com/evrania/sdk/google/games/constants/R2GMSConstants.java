package com.evrania.sdk.google.games.constants;

import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;

public class R2GMSConstants {

    /**
     * reported when Google Play services is not available on the device (-5001)
     */
    public static final GoogleGamesError GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR = new GoogleGamesError(
            R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.getCode(),
            R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE.getDesc());
}
