/*
 * Reports device activation to the SDK server once per install and then, when R2AJ is in use,
 * retries a second activation call. sendActivationFlagToSdkServerIfHasNotYet starts a worker
 * thread that reads an encrypted marker from an app file. If no marker is found, it sends a hashed
 * device flag through R2DeviceActivation and writes the marker back when the answer is code "0".
 * The same thread then becomes a Looper thread whose Handler runs runnable every TIME ms, calling
 * attemptAdjustActivation until one call succeeds or three attempts have run. mHandler, mContext,
 * mAttemptCount and isSuccessful live on the singleton and are shared by the caller and that
 * thread.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.R2DeviceActivation;
import com.evrania.sdk.R2DeviceAdjustActivation;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.sec.LocalDataProtection;

public class DeviceActivationHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DeviceActivationHelper instance = null;

    private DeviceActivationHelper() {
    }

    public static DeviceActivationHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceActivationHelper.class) {
                if (instance == null) {
                    instance = new DeviceActivationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the worker thread's own Looper; runnable and attemptAdjustActivation post to it.
     */
    private Handler mHandler;
    /**
     * Kept for sendAdjustActivation, which takes no context; each call to
     * sendActivationFlagToSdkServerIfHasNotYet overwrites it.
     */
    private Context mContext;
    /**
     * Retry delay of 10 000 ms, so attempts start roughly 10, 20 and 30 seconds after the loop
     * begins, and the run at 40 seconds quits.
     */
    private int TIME = 10 * 1000;
    /**
     * runnable stops once this exceeds 2, which allows three attempts.
     */
    private int mAttemptCount = 0;
    /**
     * Set only when the server answers code "0", and checked by runnable on its next run.
     */
    private boolean isSuccessful = false;

    public void sendActivationFlagToSdkServerIfHasNotYet(final Context context) {
        if (context == null) {
            return;
        }

        mContext = context;

        new Thread() {
            @Override
            public void run() {
                try {
                    // An empty or missing marker, or any failure while reading it, counts as not
                    // yet activated.
                    String activationFlag = getActivationFlag(context);

                    if (activationFlag == null || "".equals(activationFlag)) {
                        // The hashed flag goes only to the server; the file afterwards stores a
                        // fixed marker rather than this value.
                        activationFlag = DeviceUtil.generateActivationFlag(context);
                        R2DeviceActivation deviceActivation = new R2DeviceActivation(context, activationFlag, null);
                        ResponseData responseData = deviceActivation.executeSync();

                        // A null response, code or msg becomes "", so the check below treats it as
                        // a failure and the log never prints null.
                        String code = "";
                        String msg = "";
                        if (responseData != null) {
                            code = responseData.getCode();
                            if (code == null) {
                                code = "";
                            }
                            msg = responseData.getMsg();
                            if (msg == null) {
                                msg = "";
                            }
                        }
                        if ("0".equals(code)) {
                            R2Logger.i("successfully sent the activation flag");
                            // Any non-empty stored value counts as done on later runs, so the
                            // literal marker is enough.
                            saveActivationFlag(context, "ActivationFlagIsSent");
                        } else {
                            R2Logger.e("error = [ code = " + code + ", msg = " + msg + " ] when sending the activation flag");
                        }

                    } else {
                        R2Logger.i("Activation is already complete");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Reached whether or not the server step succeeded, because exceptions above are
                // caught.
                if (!R2AJ.isAdjustUsed()) {
                    R2Logger.e("Adjust is not used in this app");
                    return;
                }
                // A saved uid means the second activation already succeeded earlier, so no loop is
                // started.
                String aj_uid = PreferencesHelper.getAdjustUid(context);
                if(!TextUtils.isEmpty(aj_uid)){
                    return;
                }
                // Gives this worker thread a message queue for the Handler; Looper.loop blocks
                // until runnable calls quit, and only then does the thread end.
                Looper.prepare();
                mHandler = new Handler(Looper.myLooper());
                mHandler.postDelayed(runnable, TIME);
                Looper.loop();

            }

        }.start();


    }

    /**
     * Posted only through mHandler, so it runs on the worker Looper thread, where
     * attemptAdjustActivation also reads and writes mAttemptCount and isSuccessful.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Stops rescheduling after three attempts or after the first success. removeCallbacks
            // drops any copy still pending, and quitting the looper lets the worker thread end.
            if (mAttemptCount > 2 || isSuccessful) {
                mHandler.removeCallbacks(runnable);
                mHandler.getLooper().quit();
            } else {
                attemptAdjustActivation();
            }
        }
    };

    /**
     * The counter goes up before sending, so an attempt made while the id is still empty also uses
     * one of the three tries.
     */
    private void attemptAdjustActivation() {
        mAttemptCount++;
        sendAdjustActivation();

        mHandler.postDelayed(runnable, TIME); // schedule the next attempt after TIME ms
    }

    private void sendAdjustActivation(){
        // While this id is empty nothing is sent, and the loop simply waits another TIME ms.
        String aj_uid = R2AJ.getInstance().getAdid();

        if(!TextUtils.isEmpty(aj_uid)){
            R2Logger.i("successfully get the aj_uid");

            R2DeviceAdjustActivation deviceAdjustActivation = new R2DeviceAdjustActivation(mContext, null);
            ResponseData responseData = deviceAdjustActivation.executeSync();

            String code = "";
            String msg = "";
            if (responseData != null) {
                code = responseData.getCode();
                if (code == null) {
                    code = "";
                }
                msg = responseData.getMsg();
                if (msg == null) {
                    msg = "";
                }
            }
            if ("0".equals(code)) {
                R2Logger.i("successfully sent the adjust activation flag");
                // Later calls check this saved uid to skip the retry loop entirely.
                PreferencesHelper.saveAdjustUid(mContext,aj_uid);
                isSuccessful = true;
            } else {
                R2Logger.e("error = [ code = " + code + ", msg = " + msg + " ] when sending the adjust activation flag");
            }
        }

    }

    /**
     * Returns the decrypted file content, which is null or empty when nothing was stored; any
     * exception is logged and yields null.
     */
    private String getActivationFlag(Context context) {
        R2Logger.i("getActivationFlag() called");
        String flag = null;
        try {
            String flagFromApp = getActivationFlagFromAppFile(context);
            flag = flagFromApp;
            if (flagFromApp != null && !"".equals(flagFromApp)) {
                R2Logger.i("find the activation flag in the app file");
            } else {
                R2Logger.e("cannot find the activation flag in the app file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = null;
        }
        return flag;
    }

    private void saveActivationFlag(Context context, String activationFlag) {
        R2Logger.i("saveActivationFlag() called");
        if (saveActivationFlagToAppFile(context, activationFlag)) {
            R2Logger.i("ActivationFlag is saved in the app file");
        }else {
            R2Logger.i("ActivationFlag  save failed in the app file");
        }
    }


    /**
     * An empty flag writes nothing and returns false; otherwise the result is whatever
     * AppFileHelper.saveContent reports.
     */
    private boolean saveActivationFlagToAppFile(Context context, String activationFlag) {
        if (R2Checker.isStringNotNullAndEmpty(activationFlag)) {
            R2Logger.i("save the activation flag in the app file");
            return AppFileHelper.saveContent(context, R2Constants.getActivationFlagSaveName(), encryptActivationFlag(activationFlag));
        }
        return false;

    }

    private String getActivationFlagFromAppFile(Context context) {
        return decryptActivationFlag(AppFileHelper.getContent(context, R2Constants.getActivationFlagSaveName()));
    }

    /**
     * This method and decryptActivationFlag both return null for null or empty input without
     * creating a LocalDataProtection, so a missing file reads back as null.
     */
    private String encryptActivationFlag(String activationFlag) {
        String encryptActivationFlag = null;
        if (activationFlag != null && !"".equals(activationFlag)) {
            LocalDataProtection localDataProtection = new LocalDataProtection();
            encryptActivationFlag = localDataProtection.encrypt_base64(activationFlag);

        }
        return encryptActivationFlag;
    }

    private String decryptActivationFlag(String activationFlag) {
        String decryptActivationFlag = null;
        if (activationFlag != null && !"".equals(activationFlag)) {

            LocalDataProtection localDataProtection = new LocalDataProtection();
            decryptActivationFlag = localDataProtection.decrypt_base64(activationFlag);

        }
        return decryptActivationFlag;
    }

}
