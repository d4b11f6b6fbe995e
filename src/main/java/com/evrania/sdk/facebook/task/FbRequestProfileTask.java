/*
 * Fetches the logged-in user's profile through FbGraphRequestUtil on a background thread and
 * passes the raw GraphResponse on through FbTask.
 */
package com.evrania.sdk.facebook.task;

import android.app.Activity;
import android.content.Context;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * requests the profile (id, name) of the logged in user off the main thread
 */
public class FbRequestProfileTask extends FbTask<GraphResponse> {

    private final Context mContext;

    public FbRequestProfileTask(Context context, TaskCallback<GraphResponse> callback) {
        super(callback);
        mContext = context;
    }

    /**
     * Unlike FbTask's null default, reports the context as owner when it is an Activity, and null
     * for any other context, such as an Application.
     */
    @Override
    public Activity getOwnerActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    protected GraphResponse doInBackground() {
        return FbGraphRequestUtil.requestProfile(mContext);
    }
}
