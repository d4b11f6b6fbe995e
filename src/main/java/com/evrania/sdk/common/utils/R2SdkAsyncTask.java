package com.evrania.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the UI thread,
 * or onCancelled instead when cancel was called first. A task runs once.
 */
public abstract class R2SdkAsyncTask<T> {
    private volatile boolean cancelled = false;
    private Thread worker = null;

    /**
     * The activity the task works for. The result is delivered through its runOnUiThread; with
     * no activity, it is posted to the main looper.
     */
    public abstract Activity getOwnerActivity();

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result);

    protected abstract void onCancelled();

    public void execute() {
        worker = new Thread() {
            @Override
            public void run() {
                final T result = doInBackground();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        };
        worker.start();
    }

    /**
     * Once cancelled, onPostExecute is never called. mayInterruptIfRunning interrupts the
     * worker thread.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
    }

    private void deliver(Runnable runnable) {
        Activity owner = getOwnerActivity();
        if (owner != null) {
            owner.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
