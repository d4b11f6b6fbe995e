/*
 * Bridges SDK Twitter calls to an optional class, com.evrania.sdk.twitter.R2TwitterApi, reached
 * only by reflection, so this code compiles and runs whether or not that class is packaged. Each
 * public operation first checks with Class.forName that the class loads, then invokes its static
 * method of the same name through R2ReflectHelper with an explicit parameter-type array. When the
 * class is absent, or the reflective call throws, the failure is only logged and this code never
 * invokes the callback. Callers reach it through the lazily created singleton.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class R2Twitter {
    private static final String R2TwitterApi="com.evrania.sdk.twitter.R2TwitterApi";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static R2Twitter instance;
    public static R2Twitter getInstance() {
        if (instance == null) {
            synchronized (R2Twitter.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new R2Twitter();
                }
            }
        }
        return instance;
    }

    public boolean isR2TwitterApiUsed(){
        try {
            // Runs on every call and logs each time; any Exception, including
            // ClassNotFoundException, means the class is treated as absent.
            Class.forName(R2TwitterApi);
            R2Logger.i("R2TwitterApi is used");
            return true;
        } catch (Exception  e) {
            R2Logger.e("R2TwitterApi is NOT used");
            return false;
        }
    }







    public void doLogin(Activity activity, R2Callback<ResponseLoginData> callback){
        if(isR2TwitterApiUsed()){
            try{
                R2Logger.i("R2Twitter doLogin is calling");
                // The parameter types and arguments are given in matching order to select and call
                // the static doLogin(Activity, R2Callback).
                R2ReflectHelper.invokeStaticMethod(R2TwitterApi,"doLogin",new Class[]{Activity.class,R2Callback.class},new Object[]{activity,callback});
                R2Logger.i("R2Twitter doLogin is called successfully");
            }catch (Exception e){
                // Lookup or invocation failures end here; the callback receives nothing, so the
                // caller gets no result at all.
                R2Logger.e("R2Twitter doLogin Exception => "+e.toString());
                e.printStackTrace();
            }
        }
    }


    public void bindTwitter(Activity activity,String twitter_uid, R2APICallback<ResponseBindThirdPartyUidData> callback){
        if(isR2TwitterApiUsed()){
            try{
                R2Logger.i("R2Twitter bindTwitter is calling");
                // Selects the static bindTwitter(Activity, String, R2APICallback) and passes the
                // uid through unchanged.
                R2ReflectHelper.invokeStaticMethod(R2TwitterApi,"bindTwitter",new Class[]{Activity.class,String.class,R2APICallback.class},new Object[]{activity,twitter_uid,callback});
                R2Logger.i("R2Twitter bindTwitter is called successfully");
            }catch (Exception e){
                R2Logger.e("R2Twitter bindTwitter Exception => "+e.toString());
                e.printStackTrace();
            }
        }
    }

    public void switchByTwitter(Activity activity,boolean isLogin, R2APICallback<ResponseLoginData> callback){
        if(isR2TwitterApiUsed()){
            try{
                R2Logger.i("R2Twitter switchByTwitter is calling");
                // isLogin is autoboxed into the argument array, and the declared type is Boolean,
                // the wrapper, not the primitive boolean.
                R2ReflectHelper.invokeStaticMethod(R2TwitterApi,"switchByTwitter",new Class[]{Activity.class,Boolean.class,R2APICallback.class},new Object[]{activity,isLogin,callback});
                R2Logger.i("R2Twitter switchByTwitter is called successfully");
            }catch (Exception e){
                R2Logger.e("R2Twitter switchByTwitter Exception => "+e.toString());
                e.printStackTrace();
            }
        }
    }

    public void startTwitterShare(Activity activity,String text,String url, R2Callback<String> callback){
        if(isR2TwitterApiUsed()){
            try{
                R2Logger.i("R2Twitter startTwitterShare is calling");
                // Selects the static startTwitterShare(Activity, String, String, R2Callback), with
                // text and url passed in that order.
                R2ReflectHelper.invokeStaticMethod(R2TwitterApi,"startTwitterShare",new Class[]{Activity.class,String.class,String.class,R2Callback.class},new Object[]{activity,text,url,callback});
                R2Logger.i("R2Twitter startTwitterShare is called successfully");
            }catch (Exception e){
                R2Logger.e("R2Twitter startTwitterShare Exception => "+e.toString());
                e.printStackTrace();
            }
        }
    }


    public void logout(){
        if(isR2TwitterApiUsed()){
            try{
                R2Logger.i("R2Twitter logout is calling");
                // Empty type and argument arrays select the no-argument static logout.
                R2ReflectHelper.invokeStaticMethod(R2TwitterApi,"logout",new Class[]{},new Object[]{});
                R2Logger.i("R2Twitter logout is called successfully");
            }catch (Exception e){
                R2Logger.e("R2Twitter logout Exception => "+e.toString());
                e.printStackTrace();
            }
        }
    }
}
