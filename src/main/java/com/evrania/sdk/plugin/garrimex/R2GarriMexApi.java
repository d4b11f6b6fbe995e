package com.evrania.sdk.plugin.garrimex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2SDKListener;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.r2api.R2SDKAPI;

import net.garrimex.common.ApiUrls;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.data.logic.auth.AuthTokenHelper;
import net.garrimex.data.logic.auth.RefreshTokenHandler;

import org.json.JSONObject;

/**
 * Bridge to the GarriMex support plug-in: init, the user's auth token, the support page, and the
 * unread-message count, which is asked for whenever a token is ready and every minute while the
 * app is in the foreground, and reported to R2SDKListener.onMessageCountArrived.
 */
public class R2GarriMexApi {
    private static final long UNREAD_POLL_INTERVAL_MS = 60 * 1000;
    private static volatile R2GarriMexApi instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollUnread = new Runnable() {
        @Override
        public void run() {
            fetchUnreadCount();
            handler.postDelayed(this, UNREAD_POLL_INTERVAL_MS);
        }
    };

    public static R2GarriMexApi getInstance() {
        if (instance == null) {
            synchronized (R2GarriMexApi.class) {
                if (instance == null) {
                    instance = new R2GarriMexApi();
                }
            }
        }
        return instance;
    }

    private R2GarriMexApi() {
        EventBus.getDefault().register(new EventBus.Subscriber() {
            @Override
            public void onEvent(Object event) {
                if (event instanceof AuthTokenReadyEvent) {
                    fetchUnreadCount();
                }
            }
        });
    }

    /**
     * domain: the string r2aihelp_domain, a host name or a base URL such as
     * "http://127.0.0.1:8080". The user stays anonymous until updateUserInfo.
     */
    public void iniSdk(Context context, String domain, String appId) {
        R2Logger.i("R2GarriMexApi.iniSdk(...) domain = " + domain + ", appId = " + appId);
        GarriMexContext.getInstance().init(context);
        AppConfig.appId = appId;
        ApiUrls.init(domain);
        if (TextUtils.isEmpty(UserSession.userId)) {
            UserSession.reset(context);
        }
        AuthTokenHelper.getInstance().prepare();
    }

    /**
     * Switches to the given user (anonymous when userId is empty) and gets the user's token.
     * Only the id reaches the plug-in.
     */
    public void updateUserInfo(String userId, String userName, String userEmail, String userLevel, JSONObject customData) {
        R2Logger.i("R2GarriMexApi.updateUserInfo(...) userId = " + userId + ", userName = " + userName
                + ", userEmail = " + userEmail + ", userLevel = " + userLevel + ", customData = " + customData);
        UserSession.reset(GarriMexContext.getInstance().getContext());
        if (!TextUtils.isEmpty(userId)) {
            UserSession.userId = userId;
        }
        AuthTokenHelper.getInstance().setRequireCallback(true);
        AuthTokenHelper.getInstance().login();
    }

    /**
     * Back to the anonymous user; does nothing before iniSdk.
     */
    public void resetUserInfo() {
        if (GarriMexContext.getInstance().getContext() == null) {
            return;
        }
        AuthTokenHelper.getInstance().logout();
    }

    /**
     * Opens the support page of the current user in the browser, at the given FAQ when faqId is
     * set.
     */
    public void showGarriMexSupport(String faqId) {
        Uri.Builder builder = Uri.parse(ApiUrls.supportUrl).buildUpon()
                .appendQueryParameter("appId", AppConfig.appId)
                .appendQueryParameter("userId", UserSession.userId)
                .appendQueryParameter("token", UserSession.userToken);
        if (!TextUtils.isEmpty(faqId)) {
            builder.appendQueryParameter("faqId", faqId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GarriMexContext.getInstance().getContext().startActivity(intent);
    }

    /**
     * The app came to the foreground: start polling the unread count.
     */
    public void onStart() {
        handler.removeCallbacks(pollUnread);
        handler.post(pollUnread);
    }

    /**
     * The app went to the background: stop polling.
     */
    public void onStop() {
        handler.removeCallbacks(pollUnread);
    }

    /**
     * The game activity is gone: stop polling and token renewal.
     */
    public void onDestroy() {
        handler.removeCallbacks(pollUnread);
        RefreshTokenHandler.getInstance().stop();
    }

    /**
     * Needs the user's token, so it does nothing before the first login.
     */
    private void fetchUnreadCount() {
        if (TextUtils.isEmpty(UserSession.userToken)) {
            return;
        }
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", AppConfig.appId);
        JsonHelper.put(params, "userId", UserSession.userId);
        JsonHelper.put(params, "userToken", UserSession.userToken);
        GarriMexRequest.getInstance().requestPostByJson(ApiUrls.unreadMessageUrl, params, new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String response) {
                int count = JsonHelper.getJsonObject(response).optInt("count", 0);
                R2SDKListener listener = R2SDKAPI.getInstance().getSdkListener();
                if (listener != null) {
                    listener.onMessageCountArrived(count);
                }
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg) {
                R2Logger.e("GarriMex unread count failed: " + errCode + " " + errMsg);
            }
        });
    }
}
