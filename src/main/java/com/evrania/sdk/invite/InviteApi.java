/*
 * Sends invite reports for a role to the SDK server, each on its own new thread. Both public
 * methods build an InviteUploadRequestData, send it with NetworkUtil.doRequest and check the
 * answer with InviteResponseData. share hands the outcome to the caller on the main looper.
 * reportInvitation has no callback: it keeps failed reports in InviteInfoCache and tries the
 * cached ones again before each new report.
 */
package com.evrania.sdk.invite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.invite.util.InviteInfoCache;
import com.evrania.sdk.invite.util.NetworkResponse;
import com.evrania.sdk.invite.util.NetworkUtil;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.Set;

import org.json.JSONObject;

/**
 * Sends friend-invite information to the SDK server.
 */
public class InviteApi {

    /**
     * Uploads the inviting role on a worker thread. The callback runs on the main looper with 200
     * when the answer is valid (code 0 and a matching sign), else with the server code (or -1)
     * and its message.
     */
    public static void share(Context context, String serverId, String roleId, String roleName, String icon,
                             final R2APICallback<Void> callback) {
        final InviteUploadRequestData inviteData = new InviteUploadRequestData(context, serverId, roleId, roleName, icon);
        // The handler is bound to the main looper, not the caller's looper, so the callback runs
        // on the main thread whichever thread calls share.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                NetworkResponse response = NetworkUtil.doRequest(inviteData);
                final int code;
                final String msg;
                if (response.isSuccess()) {
                    InviteResponseData data = new InviteResponseData(response.getResponse());
                    // When the answer is not valid and the server code is 0, the result is -1, so
                    // a failure is never reported as 0; a server code of 5 stays 5.
                    code = data.isSuccess() ? 200 : (data.getCode() != 0 ? data.getCode() : -1);
                    msg = data.msg();
                } else {
                    code = -1;
                    // On a transport failure the message is the NetworkResponse reason, such as
                    // "http response code: 500".
                    msg = response.getResponse();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the request is still sent.
                        if (callback != null) {
                            // The data argument is always null here.
                            callback.onCompleted(code, msg, null);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * On a worker thread: resends the cached reports (each one delivered leaves the cache), then
     * sends this one, which is cached when it fails.
     */
    public static void reportInvitation(final Context context, String serverId, String roleId, String roleName) {
        final InviteUploadRequestData inviteData = new InviteUploadRequestData(context, serverId, roleId, roleName, "");
        new Thread() {
            @Override
            public void run() {
                Set<InviteUploadRequestData> caches = InviteInfoCache.getAllCaches(context);
                if (caches != null) {
                    for (InviteUploadRequestData cache : caches) {
                        // A cached report leaves the cache only after it is delivered; one that
                        // fails again stays for the next call.
                        if (upload(cache)) {
                            InviteInfoCache.deleteCache(context, cache);
                        }
                    }
                }
                // The new report goes after the cached ones, so older reports are sent first; if
                // it fails it is cached for the next call.
                if (!upload(inviteData)) {
                    InviteInfoCache.addCache(context, inviteData);
                }
            }
        }.start();
    }

    /**
     * True only when the HTTP request succeeded and the parsed answer is valid; each attempt is
     * logged with its invite fields.
     */
    private static boolean upload(InviteUploadRequestData inviteData) {
        NetworkResponse response = NetworkUtil.doRequest(inviteData);
        boolean success = response.isSuccess() && new InviteResponseData(response.getResponse()).isSuccess();
        R2Logger.d("invite upload " + inviteData.toJson() + " => " + success);
        return success;
    }

    private static class InviteResponseData extends ResponseData {

        InviteResponseData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataObj) {
            // The data object is only logged and not kept.
            R2Logger.d("invite response data : " + dataObj);
        }
    }
}
