package net.garrimex.common;

/**
 * Endpoints of the GarriMex server, built from the domain given at init.
 */
public class ApiUrls {
    public static String authTokenUrl = "";
    public static String unreadMessageUrl = "";
    public static String supportUrl = "";

    /**
     * domain is a host name, reached over https, or a base URL with its scheme, e.g.
     * "http://127.0.0.1:8080".
     */
    public static void init(String domain) {
        String base = domain.contains("://") ? domain : "https://" + domain;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        authTokenUrl = base + "/api/auth/token";
        unreadMessageUrl = base + "/api/message/unread";
        supportUrl = base + "/support";
    }
}
