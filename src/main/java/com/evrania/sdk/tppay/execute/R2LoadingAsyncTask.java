package com.evrania.sdk.tppay.execute;

import android.app.Activity;
import android.content.DialogInterface;

import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.widget.R2LoadingView;

/**
 * An R2AsyncTask that shows a loading view over the activity while the work runs. The player may
 * cancel the view (back key): the callback then gets onCancel and the late result is dropped.
 * start must be called on the main thread.
 */
public class R2LoadingAsyncTask<T> extends R2AsyncTask<T> {
    private final Activity activity;
    private R2LoadingView loadingView;
    private volatile boolean isCancelled = false;

    public R2LoadingAsyncTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start(R2Runnable<T> runnable, final R2ExecuteCallback<T> callback) {
        loadingView = new R2LoadingView(activity);
        loadingView.setCancelable(true);
        loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelled = true;
                callback.onCancel();
            }
        });
        loadingView.show();
        super.start(runnable, callback);
    }

    @Override
    protected void onFinished(T result, R2ExecuteCallback<T> callback) {
        if (isCancelled) {
            LogUtil.d("the player cancelled, the result is dropped");
            return;
        }
        loadingView.dismiss();
        super.onFinished(result, callback);
    }
}
