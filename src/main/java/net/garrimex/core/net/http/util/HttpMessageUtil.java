package net.garrimex.core.net.http.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.garrimex.core.net.http.util.cypher.CipherUtil;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Reads GarriMex requests and responses without consuming them.
 */
public class HttpMessageUtil {
    /**
     * Set to "true" by the server when the body is in CipherUtil's wire form.
     */
    public static final String HEADER_ENCRYPTED = "X-Garrimex-Encrypted";

    public static byte[] getRequestBodyBytes(Request request) {
        Buffer buffer = new Buffer();
        try {
            request.body().writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.readByteArray();
    }

    /**
     * Reads a copy of the body (peekBody), so the response can still be read; an encrypted body
     * comes back decrypted. Gives "" when it cannot be read.
     */
    public static String getResponseBody(Response response) {
        try {
            byte[] bytes = response.peekBody(Long.MAX_VALUE).bytes();
            return isResponseEncrypted(response) ? CipherUtil.decrypt(bytes) : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isResponseCompressed(Response response) {
        return "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
    }

    public static boolean isRequestCompressed(Request request) {
        return "gzip".equalsIgnoreCase(request.header("Content-Encoding"));
    }

    public static boolean isResponseEncrypted(Response response) {
        return "true".equalsIgnoreCase(response.header(HEADER_ENCRYPTED));
    }
}
