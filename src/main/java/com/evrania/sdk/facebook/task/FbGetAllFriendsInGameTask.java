package com.evrania.sdk.facebook.task;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

import java.util.List;

/**
 * requests every page of the friends who play the game, off the main thread
 */
public class FbGetAllFriendsInGameTask extends FbTask<List<GraphResponse>> {

    public FbGetAllFriendsInGameTask(TaskCallback<List<GraphResponse>> callback) {
        super(callback);
    }

    @Override
    protected List<GraphResponse> doInBackground() {
        return FbGraphRequestUtil.requestAllFriendsInGame();
    }
}
