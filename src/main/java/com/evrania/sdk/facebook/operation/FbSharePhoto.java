package com.evrania.sdk.facebook.operation;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * fb api sharePhoto with the share dialog
 */
public class FbSharePhoto {

	private FbUtilActivity mAct;
	private ShareDialog mShareDialog;

	private FbICallback<String> shareCallback;
	private Bitmap mSharedPhoto;

	// constructor
	public FbSharePhoto(FbUtilActivity act, Bitmap photo) {
		mAct = act;
		mSharedPhoto = photo;
		mShareDialog = new ShareDialog(mAct);

		// Taken once at construction and may be null, so each finish path checks it before calling
		// it.
		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	/**
	 * The callback must be registered before the dialog is shown, or the share result has nowhere
	 * to go and the activity is never finished.
	 */
	public void work() {
		registerFbCallback();
		sharePhoto();
	}

	// region fb callback register

	private void registerFbCallback() {
		// Results come back through the callback manager of mAct; each of the three outcomes
		// reports once and then finishes.
		mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				FbLogger.d("FacebookCallback onSuccess() called");
				finishOnSuccess(result.getPostId());
			}

			@Override
			public void onError(FacebookException e) {
				FbLogger.e("FacebookCallback onError() called, error : " + e.getLocalizedMessage());
				finishOnError(new FbError(-7002, e.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	// endregion fb callback register

	/**
	 * show the photo share dialog
	 */
	private void sharePhoto() {
		FbLogger.d("FbSharePhoto sharePhoto() called");
		SharePhoto photo = new SharePhoto.Builder().setBitmap(mSharedPhoto).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
		// When the dialog cannot show photo content, this reports the same -7002 code as a share
		// error, and the activity finishes without showing anything.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			FbLogger.d("ShareDialog can show the SharePhotoContent");
			mShareDialog.show(content);
		} else {
			FbLogger.e("ShareDialog can not show the SharePhotoContent");
			finishOnError(new FbError(-7002, "ShareDialog can not show the SharePhotoContent"));
		}
	}

	/**
	 * invoke callback outside and finish the current activity
	 * 
	 * @param postId
	 */
	private void finishOnSuccess(String postId) {
		FbLogger.d("FbSharePhoto finishOnSuccess() called");
		if (shareCallback != null) {
			shareCallback.onSuccess(postId);
		}
		finish();
	}

	/**
	 * invoke callback outside and finish the current activity
	 * 
	 * @param error
	 *            detail error code and error message
	 */
	private void finishOnError(FbError error) {
		FbLogger.e("FbSharePhoto finishOnError() called, error : " + error);
		if (shareCallback != null) {
			shareCallback.onError(error);
		}
		finish();
	}

	/**
	 * invoke callback outside and finish the current activity
	 */
	private void finishOnCancel() {
		FbLogger.e("FbSharePhoto finishOnCancel() called");
		if (shareCallback != null) {
			shareCallback.onCancel();
		}
		finish();
	}

	/**
	 * unregister the share callback and finish the current activity
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterShareCallback();
		mAct.finish();
	}
}
