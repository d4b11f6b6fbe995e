/*
 * Rewrites a request meant for one of the SDK's legacy URLs into a request for the single gateway
 * URL. findApi maps the URL to an (apiService, api) pair. parseForm splits the body into fields,
 * and for the legacy form the encrypted "data" field is decrypted into the real fields. The fields
 * are copied into an R2ServerRequestEntity, whose post parameters become the returned "data".
 * Every method is static and keeps no state; the Context is needed because every URL is resolved
 * through it.
 */
package com.evrania.sdk.network;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2ServerRequestEntity;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a request of the SDK's request classes into the gateway's form: the URL names the
 * (apiService, api) pair and the body's fields become the post fields.
 */
public class NewNetworkService {

    /**
     * Returns {url: gateway URL, data: signed gateway form}. The body is either the legacy
     * "data=..&flag=.." of AdapterRequest (AES-encrypted RequestData JSON) or a plain pay form, whose
     * own "sign" is dropped. An unknown URL or an undecryptable body gives an empty map.
     */
    public static HashMap<String, String> process(Context context, String url, String params) {
        // Every failure returns this map empty, so a missing "url" key is how callers can tell it
        // failed.
        HashMap<String, String> ret = new HashMap<>();
        String[] api = findApi(context, url);
        if (api == null) {
            R2Logger.e("no gateway api for the url => " + url);
            return ret;
        }

        // api[0] is the service and api[1] the call within it, e.g. LOGIN gives "enplatUser" and
        // "login".
        R2ServerRequestEntity entity = new R2ServerRequestEntity(context, api[0], api[1]);
        HashMap<String, String> form = parseForm(params);
        try {
            // Both keys are needed; a body with only "data" goes to the plain branch and its
            // fields are posted as they are.
            if (form.containsKey("data") && form.containsKey("flag")) {
                // A decryption failure or text that is not JSON throws, and the catch below
                // returns the empty map.
                JSONObject json = new JSONObject(NetworkDataProtection.getInstance().decrypt_base64(form.get("data")));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are sent as strings: a number 5 becomes "5" and a nested object
                    // becomes its JSON text.
                    entity.addPostData(key, json.optString(key));
                }
            } else {
                // The old form's signature covered the old request, so it is not passed on as a
                // field.
                form.remove("sign");
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    entity.addPostData(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            R2Logger.e("failed to read the request data => " + e);
            return ret;
        }

        // The returned URL is the shared base URL, whatever the request's own URL was; the service
        // and api pair in the entity choose the call.
        ret.put("url", R2Constants.getURL(context));
        ret.put("data", entity.toRequestPostParameters());
        return ret;
    }

    /**
     * Matching is by exact string equality, so a URL with an extra query string or another scheme
     * finds no pair.
     */
    private static String[] findApi(Context context, String url) {
        if (url == null) {
            return null;
        }
        // A matching enum entry with no case in the switch does not end the loop; the search goes
        // on to later entries and the pay URLs.
        for (R2RequestURL requestURL : R2RequestURL.values()) {
            if (url.equals(requestURL.getUrl(context))) {
                switch (requestURL) {
                    case LOGIN: return new String[]{"enplatUser", "login"};
                    case REGISTER: return new String[]{"enplatUser", "register"};
                    case ACCOUNT_BIND: return new String[]{"enplatUser", "bindAccount"};
                    case THIRD_PARTY_BIND: return new String[]{"enplatUser", "bindOpenId"};
                    case THIRD_PARTY_UNBIND: return new String[]{"enplatUser", "unbindOpenId"};
                    case IDS_RELATIONSHIP_QUERY: return new String[]{"enplatUser", "queryOpenId"};
                    case WEB_LOGIN: return new String[]{"enplatUser", "webLogin"};
                    case GAME_LOGIN: return new String[]{"enplatRole", "login"};
                    case GAME_CREATE_ROLE: return new String[]{"enplatRole", "create"};
                    case ROLE_LIST: return new String[]{"enplatRole", "list"};
                    case DEVICE_ACTIVATION: return new String[]{"enplatDevice", "activate"};
                    case DEVICE_ADJUST_ACTIVATION: return new String[]{"enplatDevice", "adjustActivate"};
                }
            }
        }
        // The pay URLs are checked only after every R2RequestURL entry, so an entry with the same
        // URL wins.
        if (url.equals(R2PayRequestURL.getPlaceOrderUrl(context))) {
            return new String[]{"enplatPay", "order"};
        }
        if (url.equals(R2PayRequestURL.getSendPayResultUrl(context))) {
            return new String[]{"enplatPay", "payResult"};
        }
        if (url.equals(R2PayRequestURL.getOneStoreSendPayResultUrl(context))) {
            return new String[]{"enplatPay", "oneStorePayResult"};
        }
        return null;
    }

    // "k=v&k2=v2" with URL-encoded values, as RequestParamsMap.getURLEncodeRepresentation builds it
    private static HashMap<String, String> parseForm(String params) {
        HashMap<String, String> form = new HashMap<>();
        if (params == null) {
            return form;
        }
        // Values are URL-encoded, so a literal "&" inside a value is "%26" and does not split a
        // pair.
        for (String pair : params.split("&")) {
            int index = pair.indexOf('=');
            // Pairs with no "=" or an empty key such as "=x" are skipped; "k=" gives an empty
            // value, and for a repeated key the last one wins.
            if (index > 0) {
                try {
                    // Only the first "=" splits: "k=a%3Db=c" gives "a=b=c". URLDecoder also turns
                    // "+" into a space, so "name=a+b" gives "a b".
                    form.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "utf-8"));
                } catch (Exception e) {
                    // A bad escape such as "%zz" makes decode throw; only that pair is dropped and
                    // the rest of the form is kept.
                    e.printStackTrace();
                }
            }
        }
        return form;
    }
}
