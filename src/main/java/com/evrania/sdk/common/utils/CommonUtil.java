/*
 * Throttles repeated actions and tracks whether the app is in the foreground.
 * registerActivityLifecycleCallbacks counts started activities and forwards foreground, background
 * and game-activity-destroyed events to R2GarriMexApi, while isAppInBackground reads the flag
 * those callbacks keep. Register it once, before any activity starts, for the count to balance.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.evrania.sdk.plugin.garrimex.R2GarriMexApi;
import com.evrania.sdk.r2api.R2SDKAPI;

public class CommonUtil {
    /**
     * Time of the last accepted canDoing call; it starts at 0.
     */
    private static long lastDoingTime;

    /**
     * Accepts at most one call per second. After a call accepted at time T, calls at T+500 and
     * T+1000 are refused and T+1001 is accepted, because only accepted calls move the stamp,
     * unlike AppUtil.isFastClick.
     */
    public static boolean canDoing(){
        long now = System.currentTimeMillis();
        if(now - lastDoingTime > 1000) {
            lastDoingTime = now;
            return true;
        }
        return false;
    }
    /**
     * Starts true, so the app counts as in the background until the first activity starts.
     */
    private static  boolean isAppInBackground = true;
    /**
     * Number of activities between onStart and onStop; the moves from 0 to 1 and from 1 to 0 mark
     * foreground and background.
     */
    private static  int startedActivityCount = 0;
    //监听生命周期
    public static void registerActivityLifecycleCallbacks(Application application) {

        // A null application only logs, so nothing is registered and the flag stays true.
        if(application == null){
            R2Logger.e("please complete sdk_plugin  initialization first");
           return;
        }
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // 当 Activity 启动时，计数器增加
                        if (startedActivityCount == 0) {
                            isAppInBackground = false;
                            Log.d("r2_sdk", "应用已进入前台 (App in foreground)");
                            R2GarriMexApi.getInstance().onStart();
                        }
                        startedActivityCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {}

                    @Override
                    public void onActivityPaused(Activity activity) {}

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // 当 Activity 停止时，计数器减少
                        startedActivityCount--;
                        // An activity started before registration was never counted, so
                        // registering late lets this count drop below zero and skip this
                        // transition.
                        if (startedActivityCount == 0) {
                            isAppInBackground = true;
                            Log.d("r2_sdk", "应用已切换到后台 (App in background)");
                            R2GarriMexApi.getInstance().onStop();
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Only the destruction of the exact game activity instance from R2SDKAPI
                        // triggers onDestroy; other activities are ignored.
                        Activity gameActivity = R2SDKAPI.getInstance().getGameActivity();
                        if(gameActivity!=null && gameActivity==activity){
                            Log.d("r2_sdk", "应用已销毁");
                            R2GarriMexApi.getInstance().onDestroy();
                        }

                    }
                }
        );
    }



    // 提供方法获取当前是否在后台
    public static boolean isAppInBackground() {
        return isAppInBackground;
    }
}
