package net.garrimex.core.net.http.retry;

/**
 * A task RetryHandler can run again after a failure.
 */
public abstract class RetryBase {
    public abstract void onRetry();

    /**
     * Called once the retries are used up, with the last failure.
     */
    public abstract void onRetryComplete(int errCode, String errMsg);
}
