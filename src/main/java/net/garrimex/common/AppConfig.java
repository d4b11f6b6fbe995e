package net.garrimex.common;

/**
 * The app's GarriMex settings.
 */
public class AppConfig {
    public static String appId = "";
    /**
     * With this set and an ENTERPRISE_AUTH listener registered, named users get their token
     * through the host's own auth (see AuthTokenHelper).
     */
    public static boolean enterpriseAuthEnabled = false;
}
