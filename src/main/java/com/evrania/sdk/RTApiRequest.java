/*
 * Builds one POST request to the gateway and runs it either blocking, via executeSync, or on a new
 * background thread with the result posted back to the caller's thread. The constructors fill an
 * R2ServerRequestEntity with service, api, optional app id and key, and form fields; setUrl,
 * addPostData and setLoginToken adjust it before execution. executeSync uses the override URL or
 * R2Constants' default and retries two fallback addresses when the default returns nothing.
 * executeAsyncWithCallback maps code "0" to onSuccess and everything else to onError, delivered
 * through a Handler on the calling thread's Looper.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.R2ServerRequestEntity;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.network.NetworkService;

import java.util.HashMap;
import java.util.Map;

public class RTApiRequest {
    public Context mContext;
    /**
     * These fields are volatile because the worker thread reads handler and callback after the
     * calling thread wrote them.
     */
    private volatile Handler handler;
    private volatile R2ServerRequestEntity requestEntity;
    private volatile R2Callback<ResponseBaseData> callback;
    private volatile String url;

    public RTApiRequest(Context context, String apiService, String api) {
        mContext = context;
        requestEntity = new R2ServerRequestEntity(context, apiService, api);
    }

    public RTApiRequest(Context context, final String apiService, final String api, final String appId, final String appKey) {
        mContext = context;
        requestEntity = new R2ServerRequestEntity(context, apiService, api, appId, appKey);
    }

    public RTApiRequest(Context context, final String apiService, final String api, HashMap<String, String> postMap) {
        mContext = context;
        requestEntity = new R2ServerRequestEntity(context, apiService, api);
        // A null or empty map adds nothing; otherwise each entry goes through addPostData like a
        // later manual call.
        if (postMap != null && postMap.size() > 0) {
            for (Map.Entry<String, String> entry :
                    postMap.entrySet()) {
                addPostData(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String getUrl() {
        // TextUtils.isEmpty treats null and "" alike, so setUrl(null) or setUrl("") both fall back
        // to the default from R2Constants.
        if (TextUtils.isEmpty(this.url)) {
            return R2Constants.getURL(mContext);
        } else {
            return this.url;
        }
    }

    public void addPostData(String key, String value) {
        requestEntity.addPostData(key, value);
    }

    /**
     * Call this before executing, since the post parameters are built from the entity only when
     * executeSync runs.
     */
    public void setLoginToken() {
        String loginToken = R2NewLoginTokenUtil.getLoginToken(mContext);
        requestEntity.setToken(loginToken);
    }

    public ResponseBaseData executeSync() {
        String requestUrl = getUrl();
        // Runs on the calling thread and blocks for the network round trip; a null or empty reply
        // counts as failure.
        String response = NetworkService.sendNewPostRequest(requestUrl, requestEntity.toRequestPostParameters());
        if (TextUtils.isEmpty(response)) {
            // The default gateway falls back to a backup host, then to a backup IP with the backup host name
            if ("https://gateway.primary.example/".equals(requestUrl)) {
                response = NetworkService.sendNewPostRequest("https://gateway.backup.example/", requestEntity.toRequestPostParameters());
                if (!TextUtils.isEmpty(response)) {
                    R2Logger.i("RTApiRequest request backup url success  =====> " + Thread.currentThread().getId());
                    return new ResponseBaseData(response);
                }
                response = NetworkService.sendNewPostRequest("https://203.0.113.10:10088/", requestEntity.toRequestPostParameters(), "gateway.backup.example");
                if (!TextUtils.isEmpty(response)) {
                    R2Logger.i("RTApiRequest request backup ip success  =====> " + Thread.currentThread().getId());
                    return new ResponseBaseData(response);
                }
            }
            // null is the only failure signal; executeAsyncWithCallback turns it into error code
            // "-404".
            return null;
        } else {
            return new ResponseBaseData(response);
        }
    }

    public void executeAsyncWithCallback(R2Callback<ResponseBaseData> callback) {
        this.callback = callback;
        try {
            R2Logger.i("Handler is created in the thread = " + Thread.currentThread().getId());
            // On a thread with no Looper, myLooper() returns null and the Handler constructor
            // throws, which lands in the catch. Any thread with a Looper works, and results are
            // posted back to it.
            handler = new Handler(Looper.myLooper());
        } catch (Exception exception) {
            R2Logger.e("please make sure that executeAsyncWithCallback(...) is called in the android UI(main) thread");
            R2Logger.e("exception when create the Handler, exception => " + exception);
            handler = null;
        }

        // A missing handler is reported at once with "-1001", and no network call is made.
        if (handler == null) {
            if (this.callback != null) {
                this.callback.onError(new R2Error("-1001", "failed to create the handler"));
            }
            return;
        }

        // Each call starts its own thread, so executeSync never blocks the caller here.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ResponseBaseData responseBaseData = executeSync();
                if (responseBaseData == null) {
                    callbackError("-404", "network errors,please try again");
                } else {
                    String responseCode = responseBaseData.getCode();
                    String responseMsg = responseBaseData.getMsg();
                    // A missing code or message becomes "", so onError still receives non-null
                    // strings.
                    if (TextUtils.isEmpty(responseCode)) {
                        responseCode = "";
                    }
                    if (TextUtils.isEmpty(responseMsg)) {
                        responseMsg = "";
                    }
                    // Only the exact code "0" is success. For example, code "1001" with message
                    // "x" becomes onError with "1001" and "x".
                    if ("0".equals(responseCode)) {
                        callbackSuccess(responseBaseData);
                    } else {
                        callbackError(responseCode, responseMsg);
                    }
                }
            }
        };
        thread.start();
    }

    private void callbackError(String errCode, String msg) {
        // Posting through the handler makes the callback run on the thread that called
        // executeAsyncWithCallback, not on the worker thread.
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null callback makes the posted task do nothing, so the result is dropped
                    // silently.
                    if (callback != null)
                        callback.onError(new R2Error(errCode, msg));
                }
            });
    }

    private void callbackSuccess(ResponseBaseData responseBaseData) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onSuccess(responseBaseData);
                }
            });
    }
}
