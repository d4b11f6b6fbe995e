package com.evrania.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    /**
     * Null is ignored, and a failure to close is only printed, so the remaining cleanup still
     * runs.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
