package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * requests every page of the game requests the user received, off the main thread
 */
public class FbGetAllReceivedGameRequestsTask extends R2SdkAsyncTask<List<GraphResponse>> {

    private final TaskCallback<List<GraphResponse>> mCallback;

    public FbGetAllReceivedGameRequestsTask(TaskCallback<List<GraphResponse>> callback) {
        mCallback = callback;
    }

    @Override
    public Activity getOwnerActivity() {
        return null;
    }

    @Override
    protected List<GraphResponse> doInBackground() {
        return FbGraphRequestUtil.requestAllGameRequests();
    }

    @Override
    protected void onPostExecute(List<GraphResponse> result) {
        mCallback.onCompleted(result);
    }

    @Override
    protected void onCancelled() {
        mCallback.onCancel();
    }
}
