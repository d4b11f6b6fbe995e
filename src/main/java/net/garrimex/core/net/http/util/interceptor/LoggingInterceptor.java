/*
 * Sends each request on before doing any logging, then builds a log entry from the request path,
 * the decoded POST body, the request headers, the response body and a three-part status marker,
 * and hands it to GarriMexLog.json. Paths that resolve to empty or match a static-resource
 * extension are skipped. Request bodies are first run through CipherUtil.decrypt and kept as raw
 * text when that does not yield JSON.
 */
package net.garrimex.core.net.http.util.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garrimex.core.net.http.util.HttpMessageUtil;
import net.garrimex.core.net.http.util.cypher.CipherUtil;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.GarriMexLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Logs GarriMex HTTP traffic without changing it. The response from proceed is always returned, even
 * when logging throws.
 */
public final class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Proceeding first means the real response exists before any logging work, so the try
        // block below can only affect the log entry.
        Response response = chain.proceed(request);
        try {
            HttpUrl url = request.url();
            String path = getRequestPath(url);
            // getRequestPath already returns "" for excluded paths without a query, so the empty
            // check and isExcludedPath together cover both forms.
            if (TextUtils.isEmpty(path) || isExcludedPath(path)) {
                return response;
            }
            String params = "";
            if ("POST".equals(request.method()) && request.body() != null) {
                MediaType contentType = request.body().contentType();
                // Only bodies with a known content type are read, and subtypes found within the
                // text "multipart/form-data" are left out.
                if (contentType != null && !"multipart/form-data".contains(contentType.subtype())) {
                    byte[] bytes = HttpMessageUtil.getRequestBodyBytes(request);
                    params = CipherUtil.decrypt(bytes);
                    // If the decrypted text parses as neither a non-empty JSON object nor a
                    // non-empty array, the body is treated as unencrypted and logged as raw bytes
                    // in the default charset.
                    if (JsonHelper.getJsonObject(params).length() == 0 && JsonHelper.getJsonArray(params).length() == 0) {
                        params = new String(bytes);
                    }
                }
            }
            String body = HttpMessageUtil.getResponseBody(response);
            String statusText = buildStatusText(request, response);
            String message = String.format("%s %s", statusText, url);
            JSONObject headers = JsonHelper.getJsonObject();
            for (int i = 0; i < request.headers().size(); i++) {
                String name = request.headers().name(i);
                // request.header returns the last value for a name, so a header sent several times
                // appears with that one value.
                String value = request.header(name);
                JsonHelper.put(headers, name, value);
            }
            GarriMexLog.json(message, params, headers.toString(), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String getRequestPath(HttpUrl url) {
        String urlString = url.toString();
        String baseUrl = url.scheme() + "://" + url.host();
        urlString = urlString.replace(baseUrl, "");
        if (urlString.contains("?")) {
            return " " + urlString.substring(0, urlString.indexOf("?"));
        }
        if (isExcludedPath(urlString)) {
            return "";
        }
        return urlString;
    }

    private boolean isExcludedPath(String path) {
        // Trimming removes the leading space that getRequestPath adds to paths that had a query.
        path = path.trim();
        boolean isExcluded = false;
        String[] excludedUrls = {};
        for (String excludedUrl : Arrays.asList(excludedUrls)) {
            if (excludedUrl.contains(path)) {
                isExcluded = true;
            }
        }
        if (isExcluded) {
            return true;
        }
        // Static resources are not logged
        Pattern pattern = Pattern.compile(".*\\.(json|aiml|ini|jpg|jpeg|png|mp4)$");
        Matcher matcher = pattern.matcher(path);
        // The whole path must end in one of the listed extensions, case-sensitively:
        // "/cfg/app.json" is excluded, "/cfg/app.PNG" is logged.
        return matcher.matches();
    }

    /**
     * Markers appear in the order response compressed, request compressed, response encrypted,
     * with ❗ for false; a compressed response, plain request and encrypted response give marker,
     * ❗, marker.
     */
    private String buildStatusText(Request request, Response response) {
        boolean isResponseCompressed = HttpMessageUtil.isResponseCompressed(response);
        boolean isRequestCompressed = HttpMessageUtil.isRequestCompressed(request);
        boolean isResponseEncrypted = HttpMessageUtil.isResponseEncrypted(response);
        return String.format("%s%s%s"
            , isResponseCompressed ? "\uD83D\uDE80" : "❗"
            , isRequestCompressed ? "\uD83D\uDE80" : "❗"
            , isResponseEncrypted ? "\uD83D\uDE80" : "❗");
    }
}
