// Stand-in for the Facebook SDK's GraphRequest: answers Graph calls from what the stand-in holds,
// without network. /me is the token's user; /me/friends and /me/apprequests page through the
// lists a test fills (FRIENDS, APP_REQUESTS; "limit" per page, "paging.next" to the next page);
// DELETE /{id} removes that app request.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the SDK, which sends each call over the network to the Graph API, this stub answers in
 * process: the token check is only null or expired (code 190), GET me/friends and me/apprequests
 * page by limit and offset (default 25 and 0), DELETE only removes app requests, and any other
 * path or method, POST included, gives error 2500.
 */
public class GraphRequest {
    public static final List<JSONObject> FRIENDS = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> APP_REQUESTS = new CopyOnWriteArrayList<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    AccessToken getAccessToken() {
        return accessToken;
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return error(190, "OAuthException", "Error validating access token");
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(this, new JSONObject()
                        .put("id", accessToken.getUserId())
                        .put("name", accessToken.getUserName()), null);
            }
            if (httpMethod == HttpMethod.GET && (path.equals("me/friends") || path.equals("me/apprequests"))) {
                return page(path, path.equals("me/friends") ? FRIENDS : APP_REQUESTS);
            }
            if (httpMethod == HttpMethod.DELETE && !path.isEmpty() && !path.contains("/")) {
                for (JSONObject request : APP_REQUESTS) {
                    if (path.equals(request.optString("id"))) {
                        APP_REQUESTS.remove(request);
                        return new GraphResponse(this, new JSONObject().put("success", true), null);
                    }
                }
                return error(100, "GraphMethodException", "Unsupported delete request");
            }
        } catch (JSONException e) {
            return error(1, "JSONException", e.getMessage());
        }
        return error(2500, "OAuthException", "Unknown path components: /" + path);
    }

    private GraphResponse page(String path, List<JSONObject> list) throws JSONException {
        Object[] items = list.toArray();
        int limit = parseInt(parameters.getString("limit"), 25);
        int offset = parseInt(parameters.getString("offset"), 0);
        JSONArray data = new JSONArray();
        for (int i = offset; i < items.length && i < offset + limit; i++) {
            data.put(items[i]);
        }
        JSONObject body = new JSONObject().put("data", data);
        if (offset + limit < items.length) {
            String next = Uri.parse("/" + path).buildUpon()
                    .appendQueryParameter("limit", String.valueOf(limit))
                    .appendQueryParameter("offset", String.valueOf(offset + limit))
                    .build().toString();
            body.put("paging", new JSONObject().put("next", next));
        }
        return new GraphResponse(this, body, null);
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private GraphResponse error(int code, String type, String message) {
        return new GraphResponse(this, null, new FacebookRequestError(code, type, message));
    }

    @Override
    public String toString() {
        return "{Request: " + httpMethod + " /" + graphPath + " " + parameters + "}";
    }
}
