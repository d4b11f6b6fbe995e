/*
 * Keeps one auth token per auth mode and user in preferences, together with its expiry. login uses
 * the cached token while it is still valid, otherwise fetches a new one either straight from the
 * server or, for enterprise auth with a signed-in user, by dispatching an event and waiting for
 * onAuthReady. Success caches the token, sets UserSession.userToken and reports result 1; the
 * refresh handler re-runs login, and logout cancels the pending request and stops refreshing.
 */
package net.garrimex.data.logic.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.garrimex.common.ApiUrls;
import net.garrimex.common.AppConfig;
import net.garrimex.common.UserSession;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.retry.RetryBase;
import net.garrimex.core.net.http.retry.RetryHandler;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.http.util.interceptor.signing.SigningUtil;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.crash.logger.GarriMexCrashLogger;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Gets and caches the user's GarriMex auth token. Failed fetches go to retryHandler: onRetry fetches
 * again, and onRetryComplete reports -2.
 */
public class AuthTokenHelper extends RetryBase implements RefreshTokenHandler.IOnRefreshTokenListener {
    private static AuthTokenHelper sInstance;
    /**
     * One-shot flag: the USER_LOGIN dispatch clears it, so only the next result after setting it
     * is reported.
     */
    public boolean requireCallback;
    private final RetryHandler retryHandler = new RetryHandler(this, 10);
    private final RefreshTokenHandler refreshTokenHandler = RefreshTokenHandler.getInstance();
    /**
     * Holds the request in flight so a new fetch or logout can cancel it, which keeps at most one
     * tracked token request at a time.
     */
    private Call lastRequest;

    private AuthTokenHelper() {
        refreshTokenHandler.setOnRefreshTokenListener(this);
    }

    private static String getCachedToken() {
        return SpUtil.getInstance().getString(buildPrefKey("sp_token"));
    }

    private static String getDeviceKey() {
        String deviceId = DeviceUuidFactory.id(GarriMexContext.getInstance().getContext());
        // The device id and app id are joined into a query string, then encrypted and encoded
        // before being sent as deviceKey.
        String deviceQuery = String.format("deviceId=%s&appId=%s", deviceId, AppConfig.appId);
        return CipherUtil.encode(CipherUtil.encrypt(deviceQuery.getBytes()));
    }

    public static AuthTokenHelper getInstance() {
        if (sInstance == null) sInstance = new AuthTokenHelper();
        return sInstance;
    }

    private static JSONObject getRequestParams(String serverToken) {
        Context context = GarriMexContext.getInstance().getContext();
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", AppConfig.appId);
        JsonHelper.put(params, "deviceKey", getDeviceKey());
        JsonHelper.put(params, "userId", UserSession.userId);
        JsonHelper.put(params, "serverToken", serverToken);
        JsonHelper.put(params, "applicationVersion", AppInfoUtil.getAppVersion(context));
        JsonHelper.put(params, "enterpriseAuthVersion", "2.0");
        return params;
    }

    private static boolean isEnterpriseAuth() {
        return AppConfig.enterpriseAuthEnabled && Dispatcher.getInstance().hasListener(EventType.ENTERPRISE_AUTH);
    }

    private static boolean isNonAnonymous() {
        String anonymousId = DeviceUuidFactory.id(GarriMexContext.getInstance().getContext());
        // A user counts as anonymous when their userId equals this device's id.
        return !UserSession.userId.equals(anonymousId);
    }

    public static boolean isTokenAvailable() {
        long expiredAt = SpUtil.getInstance().getLong(buildPrefKey("sp_expire_at"), 0);
        // Both a non-empty cached token and a current time before the stored expiry are needed; a
        // missing expiry reads as 0, so the token then counts as unavailable.
        return !TextUtils.isEmpty(getCachedToken()) && SigningUtil.getCurrentTime() < expiredAt;
    }

    private void onLoginResultCallback(int result, String message) {
        // Only result 1 posts AuthTokenReadyEvent; the -2 from exhausted retries reaches
        // USER_LOGIN listeners alone.
        if (result == 1) {
            EventBus.getDefault().post(new AuthTokenReadyEvent());
        }
        if (requireCallback && Dispatcher.getInstance().hasListener(EventType.USER_LOGIN)) {
            Dispatcher.getInstance().dispatch(EventType.USER_LOGIN, result, message);
            requireCallback = false;
        }
    }

    private static String buildPrefKey(String key) {
        // The key is scoped by auth mode and user, for example "garrimex_sp_token_u42", so switching
        // either reads a different entry.
        return String.format("%s_%s_%s", isEnterpriseAuth() ? "auth" : "garrimex", key, UserSession.userId);
    }

    public void fetchToken() {
        // The enterprise path only dispatches an event; the server request starts later, when
        // onAuthReady is called with the enterprise token.
        if (isEnterpriseAuth() && isNonAnonymous()) {
            fetchTokenFromEnterprise();
        } else {
            fetchTokenFromServer("");
        }
    }

    public void fetchTokenFromEnterprise() {
        Dispatcher.getInstance().dispatch(EventType.ENTERPRISE_AUTH);
    }

    public void fetchTokenFromServer(final String enterpriseToken) {
        if (lastRequest != null) {
            // Cancelling first keeps an older response from overwriting the token saved by a newer
            // request.
            lastRequest.cancel();
        }
        lastRequest = GarriMexRequest.getInstance().requestPostByJson(ApiUrls.authTokenUrl, getRequestParams(enterpriseToken), new ReqCallback<String>() {
            @Override
            public void onReqSuccess(String response) {
                // A success resets the retry handler so a later failure starts its retries afresh.
                retryHandler.reset();
                JSONObject json = JsonHelper.getJsonObject(response);
                String token = JsonHelper.optString(json, "userToken");
                // A missing expiresAt is stored as 0, which makes isTokenAvailable treat the token
                // as already expired.
                long at = json.optLong("expiresAt", 0);
                SpUtil.getInstance().put(buildPrefKey("sp_token"), token);
                SpUtil.getInstance().put(buildPrefKey("sp_expire_at"), at);
                UserSession.userToken = token;
                onLoginResultCallback(1, "Success");
            }

            @Override
            public void onFailure(String url, int errCode, String errMsg) {
                // Retrying goes back through fetchToken, so a retry can switch between the
                // enterprise and server paths if the auth mode changed.
                retryHandler.handleFailure(errCode, errMsg);
                // the report leaves out the credentials
                JSONObject params = getRequestParams(enterpriseToken);
                params.remove("deviceKey");
                params.remove("serverToken");
                GarriMexCrashLogger.warn(errMsg, new UnknownError(params.toString()));
            }
        });
    }

    public void login() {
        // The refresh handler is started before the cache check, so refreshing runs even when the
        // cached token is used; each refresh calls login again.
        refreshTokenHandler.start();
        if (isTokenAvailable()) {
            UserSession.userToken = getCachedToken();
            onLoginResultCallback(1, "Success");
            return;
        }
        fetchToken();
    }

    public void logout() {
        if (lastRequest != null) {
            lastRequest.cancel();
        }
        // The session is reset after cancelling, so a pending response cannot complete against the
        // cleared session.
        UserSession.reset(GarriMexContext.getInstance().getContext());
        refreshTokenHandler.stop();
    }

    public void onAuthReady(String enterpriseToken) {
        // An empty enterprise token is only logged; the fetch still runs with an empty
        // serverToken, the same as the non-enterprise path.
        if (TextUtils.isEmpty(enterpriseToken)) {
            Log.e("GarriMex", "Enterprise token is empty, generating auth token on our own.");
        }
        fetchTokenFromServer(enterpriseToken);
    }

    @Override
    public void onRefreshToken() {
        login();
    }

    @Override
    public void onRetry() {
        fetchToken();
    }

    @Override
    public void onRetryComplete(int errCode, String errMsg) {
        onLoginResultCallback(-2, errMsg);
    }

    public void prepare() {
    }

    public void setRequireCallback(boolean requireCallback) {
        this.requireCallback = requireCallback;
    }
}
