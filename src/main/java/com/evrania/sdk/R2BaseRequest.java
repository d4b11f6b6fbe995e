/*
 * Runs every SDK server call. A subclass gives the payload and the parser. executeSync wraps the
 * payload with the chosen URL, sends it and parses any non-empty reply. executeAsync runs
 * executeSync on a new thread and posts the result through a Handler made on the caller's looper.
 * The handler, callback and override URL are volatile, so the worker thread sees values set on the
 * calling thread.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.AdapterRequest;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkService;

/**
 * Shared by the SDK's own request classes: the payload goes out encrypted through
 * NetworkService.sendRequest to the request URL, and the answer is parsed into T.
 */
public abstract class R2BaseRequest<T extends ResponseData> {
    public Context mContext;
    private volatile Handler handler;
    private volatile R2Callback<T> callback;
    private final R2RequestURL defaultUrl;
    /**
     * Optional override. Null or empty falls back to defaultUrl, which is resolved from the
     * context on each send.
     */
    private volatile String requestUrl;

    public R2BaseRequest(Context context, R2RequestURL defaultUrl, R2Callback<T> callback) {
        mContext = context;
        this.defaultUrl = defaultUrl;
        this.callback = callback;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    private String getRequestUrl() {
        // TextUtils.isEmpty treats null and "" alike, so setting either one restores the default
        // URL.
        if (TextUtils.isEmpty(requestUrl)) {
            return defaultUrl.getUrl(mContext);
        } else {
            return requestUrl;
        }
    }

    /**
     * Called on every send: RequestData stamps its timestamp when it is constructed.
     */
    protected abstract RequestData buildRequestData();

    protected abstract T parseResponse(String response);

    /**
     * Blocks until the server answers. Returns null when no answer arrives; never throws.
     */
    public T executeSync() {
        try {
            String response = NetworkService.sendRequest(new AdapterRequest(buildRequestData(), getRequestUrl(), 1));
            // A null or empty reply skips parsing and reaches the final return null.
            if (!TextUtils.isEmpty(response)) {
                return parseResponse(response);
            }
        } catch (Exception e) {
            // Any exception from building, sending or parsing is logged and becomes a null result.
            R2Logger.e("exception when sending the request, exception => " + e);
        }
        return null;
    }

    /**
     * Sends on a worker thread; the callback runs on the looper of the calling thread.
     */
    public void executeAsync() {
        try {
            R2Logger.i("Handler is created in the thread = " + Thread.currentThread().getId());
            // On a thread with no looper, myLooper() returns null and the Handler constructor
            // throws, which the catch turns into handler = null.
            handler = new Handler(Looper.myLooper());
        } catch (Exception exception) {
            R2Logger.e("please make sure that executeAsync() is called in the android UI(main) thread");
            R2Logger.e("exception when create the Handler, exception => " + exception);
            handler = null;
        }

        // Without a handler nothing is sent, and the callback gets -1001 at once on the calling
        // thread.
        if (handler == null) {
            if (callback != null) {
                callback.onError(new R2Error("-1001", "failed to create the handler"));
            }
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // This runs on the worker thread. A null result means no reply or a failure and
                // maps to -404.
                T responseData = executeSync();
                if (responseData == null) {
                    callbackError("-404", "network errors,please try again");
                } else {
                    String responseCode = responseData.getCode();
                    String responseMsg = responseData.getMsg();
                    // A null code or message becomes "", so the callback never receives null
                    // strings.
                    if (TextUtils.isEmpty(responseCode)) {
                        responseCode = "";
                    }
                    if (TextUtils.isEmpty(responseMsg)) {
                        responseMsg = "";
                    }
                    // Only the exact code "0" counts as success. For example, code "306" reaches
                    // onError as ("306", msg), and a missing code reaches onError as "".
                    if ("0".equals(responseCode)) {
                        callbackSuccess(responseData);
                    } else {
                        callbackError(responseCode, responseMsg);
                    }
                }
            }
        }.start();
    }

    private void callbackError(final String errCode, final String msg) {
        // Posting moves delivery to the looper thread that called executeAsync. The null check
        // runs there, and a null callback silently drops the result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onError(new R2Error(errCode, msg));
            }
        });
    }

    private void callbackSuccess(final T responseData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(responseData);
            }
        });
    }
}
