package com.evrania.sdk.facebook.task;

import android.app.Activity;
import android.content.Context;

import com.facebook.GraphResponse;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;

/**
 * requests the profile (id, name) of the logged in user off the main thread
 */
public class FbRequestProfileTask extends R2SdkAsyncTask<GraphResponse> {

    private final Context mContext;
    private final TaskCallback<GraphResponse> mCallback;

    public FbRequestProfileTask(Context context, TaskCallback<GraphResponse> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public Activity getOwnerActivity() {
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    @Override
    protected GraphResponse doInBackground() {
        return FbGraphRequestUtil.requestProfile(mContext);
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
