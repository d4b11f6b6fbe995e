/*
 * Calls an optional module through reflection, so the SDK runs whether or not the class named by
 * R2LineApi is packaged. Each action method first checks that this class loads. It then invokes
 * the class's static method of the same name with the caller's arguments, and logs and swallows
 * any exception. A lazily created singleton is the entry point, and getLineName alone skips the
 * module and only reads a stored preference.
 */
package com.evrania.sdk.line;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class R2Line {
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check also sees the fully
     * constructed object.
     */
    private static volatile R2Line instance = null;
    private static final String R2LineApi = "com.evrania.sdk.line.R2LineApi";
    public static R2Line getInstance(){
        if (instance == null){
            synchronized (R2Line.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // only the first to enter builds the instance.
                if (instance == null){
                    instance = new R2Line();
                }
            }
        }
        return instance;
    }

    private R2Line(){}

    /**
     * True only when Class.forName finds the class; any exception, such as ClassNotFoundException,
     * gives false. The lookup and its log line repeat on every action call.
     */
    public boolean isR2LineApiUsed(){
        boolean isUsed = false;
        try {
            Class.forName(R2LineApi);
            isUsed = true;
            R2Logger.i("R2LineApi is used");
        }  catch (Exception e) {
            R2Logger.e("R2LineApi is NOT used");
            isUsed = false;
            return isUsed;
        }
        return isUsed;
    }

    public void doLogin(Activity activity, R2Callback<ResponseLoginData> callback) {
        // With the module absent this returns without invoking the callback, so the caller
        // receives no result at all.
        if (!isR2LineApiUsed()){
            return;
        }

        try {
            R2Logger.i("R2Line doLogin is calling");
            R2ReflectHelper.invokeStaticMethod(R2LineApi,"doLogin", new Class[] { Activity.class, R2Callback.class }, new Object[] { activity, callback });
            R2Logger.i("R2Line doLogin is called successfully");
        } catch (Exception e) {
            // Lookup or invocation failures end here and are only logged; nothing is passed to the
            // callback from this method.
            R2Logger.e("R2Line doLogin Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void bindLine(Activity activity, String shortToken, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        if (!isR2LineApiUsed()){
            return;
        }
        try {
            R2Logger.i("R2Line bindLine is calling");
            R2ReflectHelper.invokeStaticMethod(R2LineApi,"bindLine", new Class[] { Activity.class, String.class, R2APICallback.class }, new Object[] { activity, shortToken, callback });
            R2Logger.i("R2Line bindLine is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Line bindLine Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void logout(Context ctx){
        if (!isR2LineApiUsed()){
            return;
        }

        try {
            R2Logger.i("R2Line logout is calling");
            R2ReflectHelper.invokeStaticMethod(R2LineApi, "logout", new Class[]{Context.class}, new Object[]{ctx});
            R2Logger.i("R2Line logout is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Line logout Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void switchByLine(Activity activity, boolean isSwitch, R2APICallback<ResponseLoginData> callback) {
        if (!isR2LineApiUsed()){
            return;
        }

        try {
            R2Logger.i("R2Line switchByLine is calling");
            // The primitive isSwitch is boxed into a Boolean in the argument array, and the method
            // is looked up with Boolean.class as its second parameter type.
            R2ReflectHelper.invokeStaticMethod(R2LineApi,"switchByLine", new Class[] { Activity.class, Boolean.class, R2APICallback.class }, new Object[] { activity, isSwitch, callback });
            R2Logger.i("R2Line switchByLine is called successfully");
        } catch (Exception e) {
            R2Logger.e("R2Line switchByLine Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Does not check isR2LineApiUsed; it returns whatever was saved under this key.
     */
    public String getLineName(Context context){
        return SharedPreferenceUtil.getString(context, "line_nick_name");
    }
}
