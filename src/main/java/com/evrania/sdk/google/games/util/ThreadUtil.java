package com.evrania.sdk.google.games.util;

public class ThreadUtil {

    /**
     * id of the calling thread, for the logs
     */
    public static long getId() {
        return Thread.currentThread().getId();
    }
}
