// Stand-in for the Facebook SDK's ShareDialog: shows link and photo content on the stand-in
// screen (FacebookActivity), whose result reaches the callback through the CallbackManager. A test
// sets cancelNext to make the user cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * canShow is true only for link and photo content once the SDK is initialised, and show sends just
 * the link text or the photo count, never the bitmaps.
 */
public class ShareDialog {
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_PHOTO_COUNT = "photo_count";
    public static volatile boolean cancelNext;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return FacebookSdk.isInitialized()
                && (contentType == ShareLinkContent.class || contentType == SharePhotoContent.class);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_SHARE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
            }
            return true;
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            intent.putExtra(EXTRA_LINK, String.valueOf(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(EXTRA_PHOTO_COUNT, ((SharePhotoContent) content).getPhotos().size());
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_SHARE);
    }
}
