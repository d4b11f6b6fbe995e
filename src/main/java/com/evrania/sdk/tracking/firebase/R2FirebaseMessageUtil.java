/*
 * Fetches the current Firebase Cloud Messaging registration token asynchronously and hands it to
 * an SDK callback.
 */
package com.evrania.sdk.tracking.firebase;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;

public class R2FirebaseMessageUtil {
    private static final String TAG = "r2_sdk_push";

    /**
     * Returns at once; the callback runs later from the task's completion listener, and a null
     * callback is allowed, leaving only the log lines.
     */
    public static void getToken(final R2Callback<String> callback){
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                R2Logger.w(TAG, "Fetching FCM registration token failed:" + task.getException());
                                if(callback!=null){
                                    // A failed task is reported with code "-4000" and the
                                    // exception's text as the message.
                                    callback.onError(new R2Error("-4000",""+ task.getException()));
                                }
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            // Log
                            R2Logger.w(TAG, "Fetching FCM registration token:" + token);
                            // A successful task with a null or empty token still counts as an
                            // error, reported with code "-4007".
                            if(!TextUtils.isEmpty(token)){
                                if(callback!=null){
                                    callback.onSuccess(token);
                                }
                            }else{
                                if(callback!=null){
                                    callback.onError(new R2Error("-4007","token is null"));
                                }
                            }
                        }
                    });
    }
}
