package com.evrania.sdk.invite;

import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.sec.NetworkDataProtectionKey;

/**
 * Invite request and response fields, sorted by key, empty values dropped. The sign is the
 * lowercase MD5 of the unencoded "k=v&..." plus the API key.
 */
public class RequestMap extends RequestParamsMap {

    public String sign() {
        getURLEncodeRepresentation();
        return signMap(null, NetworkDataProtectionKey.getOriginalApiKey());
    }

    /**
     * The URL-encoded form followed by "&sign=...".
     */
    public String toData() {
        String data = getURLEncodeRepresentation();
        return data + "&sign=" + signMap(null, NetworkDataProtectionKey.getOriginalApiKey());
    }
}
