package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * deletes one received game request off the main thread
 */
public class FbDeleteGameRequestTask extends R2SdkAsyncTask<GraphResponse> {

    private final String mRequestId;
    private final TaskCallback<GraphResponse> mCallback;

    public FbDeleteGameRequestTask(String requestId, TaskCallback<GraphResponse> callback) {
        mRequestId = requestId;
        mCallback = callback;
    }

    @Override
    public Activity getOwnerActivity() {
        return null;
    }

    @Override
    protected GraphResponse doInBackground() {
        return FbGraphRequestUtil.deleteGameRequest(mRequestId);
    }

    @Override
    protected void onPostExecute(GraphResponse result) {
        mCallback.onCompleted(result);
    }

    @Override
    protected void onCancelled() {
        mCallback.onCancel();
    }
}
