/*
 * Persists pending invite uploads in shared preferences as a set of JSON strings, each being a
 * request's toJson text. addCache and deleteCache read the stored set, change it and write it
 * back, while getAllCaches rebuilds an InviteUploadRequestData from each stored string. Entries
 * are matched by exact JSON text, so a record can be deleted only if toJson reproduces the string
 * it was saved with.
 */
package com.evrania.sdk.invite.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.invite.InviteUploadRequestData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请信息的缓存 添加/删除
 */
public class InviteInfoCache {
    public static void addCache(Context context, InviteUploadRequestData inviteData) {
        R2Logger.d("add Cache called");
        String cacheStr = inviteData.toJson();
        R2Logger.d("cacheStr : " + cacheStr);
        // Empty JSON skips the write. Identical JSON is stored only once, because the set ignores
        // duplicates.
        if (!TextUtils.isEmpty(cacheStr)) {
            Set<String> inviteInfos = SharedPreferenceUtil.getInviteInfo(context);
            inviteInfos.add(cacheStr);
            SharedPreferenceUtil.putInviteInfo(context, inviteInfos);
        }
    }

    public static Set<InviteUploadRequestData> getAllCaches(Context context) {
        R2Logger.d("getAllCaches called");
        Set<String> inviteInfos = SharedPreferenceUtil.getInviteInfo(context);
        R2Logger.d("inviteInfos : " + inviteInfos);
        // Returns null, not an empty set, when nothing is stored, so callers must check for null.
        if (inviteInfos != null && inviteInfos.size() > 0) {
            Set<InviteUploadRequestData> caches = new HashSet<InviteUploadRequestData>();
            // The try wraps the whole loop, so the first unparsable string stops it and only the
            // entries parsed before it are returned.
            try {
                for (String s : inviteInfos) {
                    JSONObject j = new JSONObject(s);
                    InviteUploadRequestData invite = new InviteUploadRequestData(context, j);
                    caches.add(invite);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return caches;
        } else {
            return null;
        }
    }

    public static void deleteCache(Context context, InviteUploadRequestData inviteData) {
        R2Logger.d("deleteCache called");
        String cacheStr = inviteData.toJson();
        Set<String> inviteInfos = SharedPreferenceUtil.getInviteInfo(context);
        // Nothing is written back when the entry is not in the set.
        if (inviteInfos != null && inviteInfos.contains(cacheStr)) {
            inviteInfos.remove(cacheStr);
            R2Logger.d("remove called, remain inviteInfos: " + inviteInfos);
            SharedPreferenceUtil.putInviteInfo(context, inviteInfos);
        }
    }
}
