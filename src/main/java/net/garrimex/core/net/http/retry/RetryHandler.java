package net.garrimex.core.net.http.retry;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a failed task again after a short wait, up to maxRetries times since the last reset; the
 * next failure is reported through onRetryComplete and the count starts over.
 */
public class RetryHandler {
    private static final long RETRY_DELAY_MS = 2000;
    private final RetryBase base;
    private final int maxRetries;
    private int retries;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            base.onRetry();
        }
    };

    public RetryHandler(RetryBase base, int maxRetries) {
        this.base = base;
        this.maxRetries = maxRetries;
    }

    /**
     * Also drops a retry that is still waiting.
     */
    public void reset() {
        retries = 0;
        handler.removeCallbacks(retry);
    }

    public void handleFailure(int errCode, String errMsg) {
        if (retries < maxRetries) {
            retries++;
            handler.postDelayed(retry, RETRY_DELAY_MS);
        } else {
            reset();
            base.onRetryComplete(errCode, errMsg);
        }
    }
}
