/*
 * Encrypts a JSON body into the server's wire form, posts it asynchronously with OkHttp and hands
 * the outcome back on the main thread. requestPostByJson builds the body through CipherUtil, then
 * enqueues the call. Its callback routes success, HTTP errors and I/O failures alike through
 * deliver, which posts to mainHandler and drops the result if the call was cancelled. The one
 * client and handler are shared by every request made through the singleton.
 */
package net.garrimex.core.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.util.HttpMessageUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.http.util.interceptor.LoggingInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends requests to the GarriMex server in CipherUtil's wire form. Results reach the callback on
 * the main thread; a call cancelled by its caller reports nothing.
 */
public class GarriMexRequest {
    private static final MediaType WIRE_TYPE = MediaType.parse("text/plain; charset=utf-8");
    /**
     * volatile makes the double-checked lock in getInstance sound, so no thread sees a partly
     * built instance.
     */
    private static volatile GarriMexRequest sInstance;
    /**
     * A single client with the logging interceptor serves every request, so its connection pool is
     * shared.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the first from each building one.
     */
    public static GarriMexRequest getInstance() {
        if (sInstance == null) {
            synchronized (GarriMexRequest.class) {
                if (sInstance == null) {
                    sInstance = new GarriMexRequest();
                }
            }
        }
        return sInstance;
    }

    private GarriMexRequest() {
    }

    /**
     * The returned Call lets the caller cancel. params must not be null, since its toString is
     * called.
     */
    public Call requestPostByJson(final String url, JSONObject params, final ReqCallback<String> callback) {
        // JSON text to UTF-8 bytes, then encrypt, then Base64 text, then UTF-8 bytes again for the
        // body.
        byte[] wireBody = CipherUtil.encode(CipherUtil.encrypt(params.toString().getBytes(StandardCharsets.UTF_8)))
                .getBytes(StandardCharsets.UTF_8);
        Request request = new Request.Builder().url(url).post(RequestBody.create(wireBody, WIRE_TYPE)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks that no HTTP response arrived.
                deliver(call, null, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // getResponseBody gives "" when it cannot read the body, and "" is not null,
                    // so that case still counts as success.
                    deliver(call, HttpMessageUtil.getResponseBody(response), 0, null);
                } else {
                    // For a 404 with message "Not Found", errMsg becomes "404 Not Found".
                    deliver(call, null, response.code(), response.code() + " " + response.message());
                }
                // The body was read with peekBody as a copy, so closing here after delivery is
                // scheduled does not affect the string already taken.
                response.close();
            }

            private void deliver(final Call call, final String body, final int errCode, final String errMsg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the main thread just before delivery, so a cancel made
                        // after the network result but before this runnable runs still suppresses
                        // both callbacks.
                        if (call.isCanceled()) {
                            return;
                        }
                        // A null body is what marks the failure path; success always passes a
                        // non-null string.
                        if (body != null) {
                            callback.onReqSuccess(body);
                        } else {
                            callback.onFailure(url, errCode, errMsg);
                        }
                    }
                });
            }
        });
        return call;
    }
}
