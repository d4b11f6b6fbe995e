package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A Facebook friend who plays the same game, built from one "data" item of /me/friends:
 * {"id", "name", "picture": {"data": {"url"}}}. Missing fields stay empty strings.
 */
public class FbFriendInGame extends FbFriend {

    public FbFriendInGame(JSONObject friend) {
        super(friend.optString("id", ""), friend.optString("name", ""), pictureUrl(friend));
    }

    private static String pictureUrl(JSONObject friend) {
        JSONObject picture = friend.optJSONObject("picture");
        JSONObject data = picture == null ? null : picture.optJSONObject("data");
        return data == null ? "" : data.optString("url", "");
    }
}
