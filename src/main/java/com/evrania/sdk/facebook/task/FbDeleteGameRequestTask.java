/*
 * Runs FbGraphRequestUtil.deleteGameRequest for one request id on a background thread and hands
 * the raw GraphResponse to the TaskCallback through FbTask; reading the response is left to the
 * callback.
 */
package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * deletes one received game request off the main thread
 */
public class FbDeleteGameRequestTask extends FbTask<GraphResponse> {

    private final String mRequestId;

    public FbDeleteGameRequestTask(String requestId, TaskCallback<GraphResponse> callback) {
        super(callback);
        mRequestId = requestId;
    }

    @Override
    protected GraphResponse doInBackground() {
        return FbGraphRequestUtil.deleteGameRequest(mRequestId);
    }
}
