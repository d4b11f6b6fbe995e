/*
 * Shares one link through the Facebook share dialog and returns the resulting post id. The
 * constructor stores the URL, builds a ShareDialog on the host activity and picks up the share
 * callback from FbCallbackRegister. work() registers the dialog callback on the activity's
 * CallbackManager before showing the dialog, so the dialog's result reaches this object. Code
 * -7001 goes to onError if the dialog cannot show link content or the SDK reports an error.
 * Success passes the post id and cancel calls onCancel. Every outcome unregisters the callback and
 * finishes the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * This class represents the share link function
 */
public class FbShareLinkContent {

    private FbUtilActivity mAct;
    private ShareDialog mShareDialog;

    /* share link url */
    private String linkContentUrl;

    /* the FBSDK application callback object */
    private FbICallback<String> shareCallback;

    /**
     * The URL is only stored here; it is parsed when the dialog is shown.
     */
    public FbShareLinkContent(FbUtilActivity act, String linkUrl) {
        this.mAct = act;
        this.linkContentUrl = linkUrl;

        mShareDialog = new ShareDialog(mAct);
        shareCallback = FbCallbackRegister.getInstance().getShareCallback();
    }

    public void work() {
        registerFbCallback();
        // Registration comes first; showing the dialog before it would leave the result with no
        // listener.
        shareLinkContentUrl();
    }

    /**
     * share the link content
     */
    private void shareLinkContentUrl() {
        FbLogger.d("FbShareLinkContent shareLinkContentUrl() called");

        // If link content cannot be shown, the flow ends right away with an error rather than
        // waiting for a dialog result that will not come.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            FbLogger.d("ShareDialog can show the ShareLinkContent");

            // The stored string is parsed as-is with Uri.parse and is not checked here.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(linkContentUrl))
                    .build();

            mShareDialog.show(linkContent);
        } else {
            FbLogger.e("ShareDialog can not show the ShareLinkContent");
            finishOnError(new FbError(-7001, "ShareDialog can not show the ShareLinkContent"));
        }
    }

    /**
     * register to the share dialog to listen for the share result
     */
    private void registerFbCallback() {
        mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                FbLogger.d("FacebookCallback onSuccess() called");

                // Only the post id from the share result is passed to the caller.
                finishOnSuccess(result.getPostId());
            }

            @Override
            public void onError(FacebookException error) {
                FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
                finishOnError(new FbError(-7001, error.getLocalizedMessage()));
            }

            @Override
            public void onCancel() {
                FbLogger.e("FacebookCallback onCancel() called");

                finishOnCancel();
            }
        });
    }

    private void finishOnSuccess(String postId) {
        FbLogger.d("FbShareLinkContent finishOnSuccess() called");

        if (shareCallback != null) {
            shareCallback.onSuccess(postId);
        }
        finish();
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbShareLinkContent finishOnError() called, error : " + error);

        if (shareCallback != null) {
            shareCallback.onError(error);
        }

        finish();
    }

    private void finishOnCancel() {
        FbLogger.e("FbShareLinkContent finishOnCancel() called");

        if (shareCallback != null) {
            shareCallback.onCancel();
        }

        finish();
    }

    /**
     * All three outcomes end here: the shared share callback is cleared and the host activity is
     * closed.
     */
    private void finish() {
        FbCallbackRegister.getInstance().unregisterShareCallback();

        mAct.finish();
    }
}
