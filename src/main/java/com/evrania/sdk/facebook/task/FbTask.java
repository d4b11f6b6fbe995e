package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.facebook.callbacks.TaskCallback;

/**
 * a Graph call off the main thread; its result or its cancel goes to the callback
 */
abstract class FbTask<T> extends R2SdkAsyncTask<T> {

    private final TaskCallback<T> mCallback;

    FbTask(TaskCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public Activity getOwnerActivity() {
        return null;
    }

    @Override
    protected void onPostExecute(T result) {
        mCallback.onCompleted(result);
    }

    @Override
    protected void onCancelled() {
        mCallback.onCancel();
    }
}
