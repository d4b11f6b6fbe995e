/*
 * Receives Firebase Cloud Messaging data messages and shows them as local notifications only while
 * an app activity is resumed. In onCreate the service registers activity lifecycle callbacks on
 * the Application and removes them in onDestroy. Resume and pause flip a shared flag that
 * onMessageReceived reads. A message is shown only when its data map has elva set to "yes", using
 * its title and body, and tapping the notification opens the app's launch activity.
 */
package com.evrania.sdk.tracking.firebase;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrania.sdk.common.utils.CommonUtil;
import com.evrania.sdk.common.utils.NotificationUtils;
import com.evrania.sdk.common.utils.R2Logger;

public class R2FirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "r2_sdk_push";
    /**
     * Overwritten by each sendNotification call.
     */
    private PendingIntent pendingIntent;
    /**
     * Taken from the app's state when the service is created; the lifecycle callbacks below keep
     * it current.
     */
    private boolean isInBackground=true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Seeds the flag, since no resume or pause callback fires for activities already running
        // when the service starts.
        isInBackground=CommonUtil.isAppInBackground();

        ((Application)getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    public void onDestroy() {
        // Unregistering the same callbacks object stops resume and pause events from reaching a
        // destroyed service.
        super.onDestroy();
        ((Application)getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }


    /**
     * Created once with the service, so the object registered in onCreate is the one removed in
     * onDestroy.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks=new Application.ActivityLifecycleCallbacks(){

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any activity resuming marks the app as foreground.
            isInBackground=false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing marks it background; when one activity replaces another, the next resume
            // sets the flag back to false.
            isInBackground=true;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The refreshed token is only logged; nothing in this method stores or forwards it.
        R2Logger.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        super.onMessageReceived(remoteMessage);

        R2Logger.d(TAG, " onMessageReceived From: " + remoteMessage.getFrom());

        // Only shown while an activity of the app is in the foreground
        if(!isInBackground) {
            R2Logger.d(TAG, " isAppOnForeground ==> " + remoteMessage);
            // Only the data payload is read, so a message carrying only a notification payload is
            // not shown by this method.
            if (remoteMessage.getData().size() > 0) {
                R2Logger.d(TAG, " getData ==> " + remoteMessage.getData());
                if("yes".equals(remoteMessage.getData().get("elva"))){
                    R2Logger.d(TAG, " elva ==>yes ");
                    // title and body may be absent from the data map, in which case null is passed
                    // on to NotificationUtils.
                    sendNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"));
                }
            }
        }
    }

    /**
     * 使用Notification构造通知
     *
     * @param messageBody FCM message body received.
     **/
    private void sendNotification(String title,String messageBody) {
        //设置你想用来打开APP的Activity
        R2Logger.d(TAG," sendNotification ==>title: "+title+";body:"+messageBody);

        Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP removes the activities above the launch activity when it is already in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //设置PendingIntent
        pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        // Request code 0 with the same launch intent makes every notification share one
        // PendingIntent; FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        new NotificationUtils(getApplicationContext()).sendNotification(title,messageBody,pendingIntent);
    }


}
