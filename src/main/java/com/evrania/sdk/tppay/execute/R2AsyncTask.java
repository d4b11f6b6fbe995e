package com.evrania.sdk.tppay.execute;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one piece of work on a new thread and hands its result to the callback on the main thread.
 */
public class R2AsyncTask<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void start(final R2Runnable<T> runnable, final R2ExecuteCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = runnable.run();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFinished(result, callback);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the main thread once the work has returned.
     */
    protected void onFinished(T result, R2ExecuteCallback<T> callback) {
        callback.onSuccess(result);
    }
}
