package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite information of one role (share: the inviter with its icon; report: the invited role).
 */
public class InviteUploadRequestData extends RequestData {
    private static final String _SERVER_ID_ = "serverId";
    private static final String _ROLE_ID_ = "roleId";
    private static final String _ROLE_NAME_ = "roleName";
    private static final String _ICON_ = "icon";

    private String serverId;
    private String roleId;
    private String roleName;
    private String icon;

    public InviteUploadRequestData(Context context, String serverId, String roleId, String roleName, String icon) {
        super(context);
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.icon = icon;
    }

    /**
     * Rebuilds a cached entry from its toJson() text.
     */
    public InviteUploadRequestData(Context context, JSONObject json) {
        this(context, json.optString(_SERVER_ID_), json.optString(_ROLE_ID_), json.optString(_ROLE_NAME_),
                json.optString(_ICON_));
    }

    /**
     * Only the invite fields, always in the same order and without time or sign, so the same data
     * gives the same text (the cache matches on it).
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(_SERVER_ID_, serverId == null ? "" : serverId);
            json.put(_ROLE_ID_, roleId == null ? "" : roleId);
            json.put(_ROLE_NAME_, roleName == null ? "" : roleName);
            json.put(_ICON_, icon == null ? "" : icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getRequestUrl() {
        return R2Constants.getInviteUrl(mContext);
    }

    @Override
    protected RequestMap buildRequestParams() {
        RequestMap map = super.buildRequestParams();
        map.put(_SERVER_ID_, serverId);
        map.put(_ROLE_ID_, roleId);
        map.put(_ROLE_NAME_, roleName);
        map.put(_ICON_, icon);
        return map;
    }
}
