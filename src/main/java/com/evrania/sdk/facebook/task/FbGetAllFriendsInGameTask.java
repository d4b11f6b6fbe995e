package com.evrania.sdk.facebook.task;

import android.app.Activity;

import com.facebook.GraphResponse;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * requests every page of the friends who play the game, off the main thread
 */
public class FbGetAllFriendsInGameTask extends R2SdkAsyncTask<List<GraphResponse>> {

    private final TaskCallback<List<GraphResponse>> mCallback;

    public FbGetAllFriendsInGameTask(TaskCallback<List<GraphResponse>> callback) {
        mCallback = callback;
    }

    @Override
    public Activity getOwnerActivity() {
        return null;
    }

    @Override
    protected List<GraphResponse> doInBackground() {
        return FbGraphRequestUtil.requestAllFriendsInGame();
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
