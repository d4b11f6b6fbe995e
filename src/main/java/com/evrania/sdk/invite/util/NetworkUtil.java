/*
 * Sends a RequestData as a form-encoded HTTP POST and wraps the outcome in a NetworkResponse.
 * doRequest dispatches on the request method. The retry loop calls the single-attempt overload,
 * which takes the URL and parameters from the RequestData and passes them to the string overload.
 * That overload opens the connection, writes the body and hands off to getResponse. Exceptions,
 * non-200 status codes and empty bodies come back as NetworkResponse values from their own
 * factories instead of being thrown. Each attempt opens its own connection and disconnects it
 * afterwards.
 */
package com.evrania.sdk.invite.util;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.invite.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 提供一些基本的网络操作
 */

public class NetworkUtil {

    //请求连接的超时时间
    private static final int CONNECT_TIMEOUT = 30000;
    //响应的超时时间
    private static final int READ_TIMEOUT = 30000;

    /**
     * 默认请求次数为1
     */
    public static NetworkResponse doRequest(RequestData requestData) {
        // One attempt with no retry.
        return doRequest(requestData, 1);
    }

    public static NetworkResponse doRequest(RequestData requestData, int retryCount) {
        // Any method other than "POST" gets null rather than a response object.
        if ("POST".equals(requestData.getRequestMethod())) {
            return doPostRequest(requestData, retryCount);
        }
        return null;
    }

    private static NetworkResponse doPostRequest(RequestData requestData, int retryCount) {
        NetworkResponse response = null;
        // Attempts run back to back with no delay. With retryCount 3, if attempt 2 succeeds it is
        // returned at once; if all three fail, the third failure is returned. A retryCount of 0 or
        // less skips the loop and returns null.
        for (int i = 0; i < retryCount; i++) {
            NetworkResponse temp = doPostRequest(requestData);
            if (temp.isSuccess()) {
                return temp;
            } else {
                response = temp;
            }
        }
        return response;
    }

    public static NetworkResponse doPostRequest(String requestUrl, String requestParams) {
        R2Logger.d("requestUrl : " + requestUrl);
        R2Logger.d("requestParams : " + requestParams);
        HttpURLConnection connection = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            // The body is sent as given, so requestParams must already be in form-encoded
            // key=value form.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            os = connection.getOutputStream();
            dos = new DataOutputStream(os);
            // getBytes() with no argument encodes using the platform's default charset.
            dos.write(requestParams.getBytes());
            dos.flush();
            // getResponse runs inside the try, so the finally closes the streams and disconnects
            // only after the reply has been fully read.
            return getResponse(connection);
        } catch (Exception e) {
            NetworkResponse response = NetworkResponse.initException(e.getMessage());
            e.printStackTrace();
            return response;
        } finally {
            // closeStream skips nulls, which covers failures that happen before the streams exist.
            closeStream(os);
            closeStream(dos);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static NetworkResponse doPostRequest(RequestData requestData) {
        String url = requestData.getRequestUrl();
        String params = requestData.getRequestParams();
        return doPostRequest(url, params);
    }

    private static NetworkResponse getResponse(HttpURLConnection connection) {
        NetworkResponse response = null;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            int responseCode = connection.getResponseCode();
            R2Logger.d("HttpURLConnection responseCode : " + responseCode);
            // Any status other than 200, including other 2xx codes, becomes an error response, and
            // its body is not read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                response = NetworkResponse.initHttpResponseCodeError(responseCode);
                return response;
            }
            in = connection.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            String responseStr = new String(baos.toByteArray(), "utf-8");
            R2Logger.d("response : " + responseStr);
            // An empty body gets its own null-response result rather than a success wrapping "".
            if (TextUtils.isEmpty(responseStr)) {
                response = NetworkResponse.initNullResponse();
            } else {
                response = NetworkResponse.initSuccessResponse(responseStr);
            }
            return response;
        } catch (Exception e) {
            // e.getMessage() can be null, so the message stored in the response may be null.
            response = NetworkResponse.initException(e.getMessage());
            e.printStackTrace();
            return response;
        } finally {
            closeStream(in);
            closeStream(baos);
        }
    }

    /**
     * Close failures are printed and swallowed so they cannot replace the response being returned.
     */
    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
