package net.garrimex.event;

/**
 * Events the plug-in reports to the host through the Dispatcher.
 */
public enum EventType {
    /**
     * Asks the host for its enterprise token; the host answers with AuthTokenHelper.onAuthReady.
     */
    ENTERPRISE_AUTH,
    /**
     * Result of the user's login: (int result, String message), 1 success, -2 failed.
     */
    USER_LOGIN
}
