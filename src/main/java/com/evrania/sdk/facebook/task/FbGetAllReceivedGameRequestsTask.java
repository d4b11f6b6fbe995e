package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * requests every page of the game requests the user received, off the main thread
 */
public class FbGetAllReceivedGameRequestsTask extends FbTask<List<GraphResponse>> {

    public FbGetAllReceivedGameRequestsTask(TaskCallback<List<GraphResponse>> callback) {
        super(callback);
    }

    @Override
    protected List<GraphResponse> doInBackground() {
        return FbGraphRequestUtil.requestAllGameRequests();
    }
}
