/*
 * Sends SDK requests as UTF-8 POST bodies over HttpURLConnection and returns the response body as
 * a string, empty on failure. sendRequest first lets requestConvert rewrite the URL and
 * parameters, then calls sendPostRequest up to getRequestTimes times, with a fallback chain for
 * the main gateway. Both send methods share buildConnection and receiveResponse. receiveResponse
 * stores the HTTP status in a per-thread slot, which the sender then reads to report non-200
 * results to the tracking API before resetting it to 0.
 */
package com.evrania.sdk.network;

import android.text.TextUtils;

import com.evrania.sdk.common.utils.IOUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class NetworkService {
    /**
     * Milliseconds, used as both the connect and the read timeout, so one attempt can wait on each
     * separately.
     */
    private static int TIME_OUT = 30000;
    // Per thread: requests run on several threads at once.
    private static final ThreadLocal<Integer> mResponseCode = ThreadLocal.withInitial(() -> 0);

    public static String sendRequest(NetworkRequestData data) {
        String method = data.getMethod();
        String response = "";
        // Any method other than POST returns the empty string without sending anything.
        if (!"POST".equals(method)) {
            return response;
        } else {
            // If conversion fails the map is empty, url and params are null, and sendPostRequest
            // answers with its -500 JSON, which is non-empty and so is returned on the first pass.
            HashMap<String,String> paramsMap = requestConvert(data);
            String url = paramsMap.get("url");
            String params = paramsMap.get("data");
            // Other URLs are simply resent up to getRequestTimes times until a non-empty body
            // arrives; with the default of one there is a single try.
            for (int i = 0; i < data.getRequestTimes(); ++i) {
                response = sendPostRequest(url, params);
                // main gateway failed: try the backup gateway, then its IP address with a Host header
                if ("https://gateway.main-api.example/".equals(url)) {
                    if (!TextUtils.isEmpty(response)) {
                        return response;
                    }

                    response = sendPostRequest("https://gateway.backup-api.example/", params);
                    if (!TextUtils.isEmpty(response)) {
                        return response;
                    }

                    // The IP attempt's result falls to the common check below; for example, with
                    // one attempt and all three calls empty, the loop ends and "" is returned.
                    response = sendPostRequest("https://203.0.113.10:10088/", params, "gateway.backup-api.example");
                }

                if (!TextUtils.isEmpty(response)) {
                    return response;
                }
            }
            return response;
        }
    }

    /**
     * An empty hostname means no Host override and the form Content-Type header.
     */
    public static String sendPostRequest(String requestUrl, String requestParams) {
        return sendPostRequest(requestUrl, requestParams, "");
    }

    public static String sendPostRequest(String requestUrl, String requestParams, String hostname) {
        R2Logger.d("sendPostRequest requestUrl=> " + requestUrl);
        R2Logger.d("sendPostRequest requestParams=> " + requestParams);
        R2Logger.d("sendPostRequest headers=> " + hostname);

        // An empty URL or body never reaches the network; the caller gets a fixed -500 JSON answer
        // instead.
        if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(requestParams)){
            String response = "";
            OutputStream os = null;
            DataOutputStream dataOut = null;
            long httpRequestStartTime = System.currentTimeMillis();
            // The start time is taken before connecting, so the tracked duration includes
            // connection setup.
            HttpURLConnection conn = buildConnection(requestUrl, hostname);

            // A null connection skips sending, so the response stays empty and the stored status
            // stays 0.
            if (conn != null) {
                try {
                    os = conn.getOutputStream();
                    dataOut = new DataOutputStream(os);
                    // The parameter string is written unchanged as UTF-8 bytes; no encoding is
                    // applied here.
                    dataOut.write(requestParams.getBytes("utf-8"));
                    dataOut.flush();
                    response = receiveResponse(conn);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.closeStream(os);
                    IOUtil.closeStream(dataOut);
                    conn.disconnect();
                }
            }

            if (!TextUtils.isEmpty(response)) {
                R2Logger.d("sdk raw response => " + response);
            } else {
                R2Logger.e("sdk raw response => null(empty)");
            }

            // Any status other than 200, including 0 when no response code was read, is reported
            // with the elapsed milliseconds, the URL and the code.
            if (mResponseCode.get() != HttpURLConnection.HTTP_OK) {
                long httpTimeOut = System.currentTimeMillis() - httpRequestStartTime;
                R2SdkTrackApi.getInstance().trackHttpFail(R2SDKAPI.getInstance().getApplication(), "" + httpTimeOut, requestUrl, "" + mResponseCode.get(), "responseCode:" + mResponseCode.get());
            }

            // Reset so the next request on this thread starts from 0 and an earlier 200 cannot
            // hide a later failure.
            mResponseCode.set(0);
            return response;
        }else{
            return "{\"code\":-500,\"message\":\"API is not supported in the new sdk server\"}";
        }
    }

    public static String sendNewPostRequest(String requestUrl, String requestParams) {
        return sendNewPostRequest(requestUrl, requestParams, "");
    }

    /**
     * Same flow as sendPostRequest but without the empty-input check, so the -500 JSON answer is
     * never produced here.
     */
    public static String sendNewPostRequest(String requestUrl, String requestParams, String hostname) {
        R2Logger.d("new request url => " + requestUrl);
        R2Logger.d("new request data => " + requestParams);
        String response = "";
        OutputStream os = null;
        DataOutputStream dataOut = null;
        long httpRequestStartTime = System.currentTimeMillis();
        HttpURLConnection conn = buildConnection(requestUrl, hostname);
        if (conn != null) {
            try {
                os = conn.getOutputStream();
                dataOut = new DataOutputStream(os);
                dataOut.write(requestParams.getBytes("utf-8"));
                dataOut.flush();
                response = receiveResponse(conn);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeStream(os);
                IOUtil.closeStream(dataOut);
                conn.disconnect();
            }
        }

        if (!TextUtils.isEmpty(response)) {
            R2Logger.d("sdk raw response => " + response);
        } else {
            R2Logger.e("sdk raw response => null(empty)");
        }

        if (mResponseCode.get() != HttpURLConnection.HTTP_OK) {
            long httpTimeOut = System.currentTimeMillis() - httpRequestStartTime;
            R2SdkTrackApi.getInstance().trackHttpFail(R2SDKAPI.getInstance().getApplication(),"" + httpTimeOut,requestUrl, "" + mResponseCode.get(),"responseCode:" + mResponseCode.get());
        }

        mResponseCode.set(0);
        return response;
    }

    private static HttpURLConnection buildConnection(String requestUrl, String hostname) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            // Without a hostname only the form Content-Type is set; with one, the Host header is
            // set instead.
            if (TextUtils.isEmpty(hostname)){
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else{
                conn.setRequestProperty("Host", hostname);
                // Reached by its IP address: the certificate must still be the named host's
                if (conn instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conn).setHostnameVerifier((host, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or configuring yields null, which the senders treat as no
            // connection.
            return null;
        }
        return conn;
    }

    private static String receiveResponse(HttpURLConnection conn) {
        String response = "";
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            // Fetching the status completes the request; it is stored before the 200 check so
            // senders also see error codes.
            int responseCode = conn.getResponseCode();
            R2Logger.d("HttpURLConnection responseCode => " + responseCode);
            mResponseCode.set(responseCode);
            // Bodies of non-200 responses are not read, so the caller gets "" for them.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                out = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies 1024-byte chunks until read returns -1 at end of stream, then decodes all
                // bytes at once as UTF-8.
                while((len = in.read(buffer)) > 0){
                    out.write(buffer,0, len);
                }
                response = new String(out.toByteArray(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part-way through discards any partial body.
            response = "";
        }finally {
            IOUtil.closeStream(in);
            IOUtil.closeStream(out);
        }

        return response;
    }

    private static HashMap<String,String> requestConvert(NetworkRequestData data){
        String url = data.getUrl();
        String params = data.getParams();
        // Only new or GZNP games are converted; for others the empty map leads sendPostRequest to
        // return its -500 answer.
        if (MetadataHelper.isNewGame(data.getCtx()) || MetadataHelper.isGZNPGame(data.getCtx())){
            HashMap<String,String> ret = NewNetworkService.process(data.getCtx(),url, params);
            // A null result or one missing either key becomes an empty map, as does an empty value
            // below.
            if (ret == null || !ret.containsKey("url") || !ret.containsKey("data")){
                return new HashMap<>();
            }

            String newUrl = ret.get("url");
            String newParams = ret.get("data");
            if (TextUtils.isEmpty(newUrl) || TextUtils.isEmpty(newParams)){
                return new HashMap<>();
            }

            R2Logger.d("converted request url => " + newUrl);
            R2Logger.d("converted request data => " + newParams);
            // The map from process is returned as-is, so any keys besides url and data stay in it.
            return ret;
        }else{
            return new HashMap<>();
        }
    }
}
