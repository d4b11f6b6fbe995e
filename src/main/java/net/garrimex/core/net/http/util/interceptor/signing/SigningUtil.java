package net.garrimex.core.net.http.util.interceptor.signing;

/**
 * Time as the GarriMex server counts it.
 */
public class SigningUtil {

    /**
     * Unix time in seconds, the unit of the server's "expiresAt".
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }
}
