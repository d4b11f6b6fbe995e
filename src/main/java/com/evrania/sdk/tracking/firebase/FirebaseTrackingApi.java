/*
 * Sends SDK tracking events to Firebase Analytics. Registration, login and level-up each build a
 * Bundle with one standard parameter and log a standard Analytics event. Purchase, first-charge
 * and role-created events are renamed where needed and passed to trackCustomEvent, which logs the
 * event's own name and params. trackPay looks up the product in a JSON map saved in shared
 * preferences and logs EARN_VIRTUAL_CURRENCY with the total. It then also sends a purchase event,
 * so one pay call yields two Analytics events. The constructor's config objects drive isAvailable
 * and the first-charge event, while init and the lifecycle methods only log or do nothing.
 */
package com.evrania.sdk.tracking.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.track.TrackApiInterface;
import com.evrania.sdk.track.TrackEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseTrackingApi implements TrackApiInterface {
    private  Context context;
    /**
     * Only isAvailable reads this; a non-empty object marks the tracker as usable.
     */
    private JSONObject tracking_config_json_obj;
    /**
     * Only trackFirstCharge reads this, under the key first_charge.
     */
    private JSONObject event_config_json_obj;

    public FirebaseTrackingApi(Context context, JSONObject tracking_config_json_obj,JSONObject event_config_json_obj) {
        this.context = context;
        this.tracking_config_json_obj=tracking_config_json_obj;
        this.event_config_json_obj=event_config_json_obj;
        // Null configs are replaced by empty objects, so later optJSONObject and length() calls
        // need no null check, and a null tracking config makes isAvailable return false.
        if(this.tracking_config_json_obj==null)this.tracking_config_json_obj=new JSONObject();
        if(this.event_config_json_obj==null)this.event_config_json_obj=new JSONObject();
    }

    @Override
    public void init(Context context, JSONObject tracking_config_js_object) {
        // Does no setup; each track method fetches FirebaseAnalytics.getInstance itself when it
        // logs.
        R2Logger.i("FirebaseTrackingApi.init(...) called");
    }

    @Override
    public void onResume(Activity context, TrackEvent event) {

    }

    @Override
    public void onPause(Activity context, TrackEvent event) {

    }

    @Override
    public void exit(Activity context, TrackEvent event, R2Callback<String> callback) {

    }

    @Override
    public void logout(Context context, TrackEvent event) {

    }

    @Override
    public void trackRegister(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackRegister(...) called");
        // A null event is ignored without logging anything to Analytics; every track method starts
        // with this same guard.
        if(event==null)return;

        R2Logger.i("Registration Event => "+ event.toString());
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(context);
        Bundle event_params_bundle = new Bundle();

        // Without a reg_type param this falls back to "evrania". It is sent as the standard METHOD
        // param of SIGN_UP.
        String reg_type = event.getParam("reg_type", "evrania");
        event_params_bundle.putString(FirebaseAnalytics.Param.METHOD, reg_type);

        R2Logger.i("Event Params(Bundle) => "+event_params_bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, event_params_bundle);
    }

    @Override
    public void trackLogin(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackLogin(...) called");
        if(event==null)return;

        R2Logger.i("Login Event => "+ event.toString());
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(context);
        Bundle event_params_bundle = new Bundle();

        // Defaults to "evrania" as in trackRegister, and is sent as METHOD of the standard LOGIN
        // event.
        String login_type = event.getParam("login_type", "evrania");
        event_params_bundle.putString(FirebaseAnalytics.Param.METHOD, login_type);

        R2Logger.i("Event Params(Bundle) => "+event_params_bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, event_params_bundle);
    }

    @Override
    public void trackPurchase(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackPurchase(...) called");
        if(event==null)return;

        R2Logger.i("purchase event => "+ event.toString());
        // No standard purchase event is built; the event goes out under its own name and params
        // through trackCustomEvent.
        trackCustomEvent(context,event);
    }

    @Override
    public void trackFirstCharge(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackFirstCharge(...) called");
        if(event==null)return;

        R2Logger.i("first_charge event => "+ event.toString());
        JSONObject firstChargeConfig = this.event_config_json_obj.optJSONObject("first_charge");
        // Without a first_charge entry in the event config nothing is logged, even when the event
        // already has a name.
        if(firstChargeConfig==null)return;

        String eventName = event.getName();
        if(TextUtils.isEmpty(eventName)){
            // An empty event name is taken from the config's name field, else "first_charge"; a
            // name already on the event wins over the config.
            eventName=firstChargeConfig.optString("name","first_charge");
        }

        // The caller's event object is changed in place before it is forwarded.
        event.setName(eventName);
        trackCustomEvent(context,event);
    }


    @Override
    public void trackPay(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackPay(...) called");
        if(event==null)return;

        R2Logger.i("pay event => "+ event.toString());

        String productId=event.getParam("product_id","");
        String orderId=event.getParam("order_id", "");
        String prdNumber=event.getParam("product_num", "1");
        // product_num defaults to "1" and must be a decimal integer string, since parseInt throws
        // otherwise, and this parse runs before the empty product id check below.
        int prdNum=Integer.parseInt(prdNumber);
        if(TextUtils.isEmpty(productId)) {
            R2Logger.e("FirebaseTrackingApi Cannot Track without the product id");
            return;
        }

        // The saved product map is a JSON object keyed by product id, each entry holding optional
        // name, revenue and currency fields.
        String eventProduct= SharedPreferenceUtil.getEventProduct(context);
        if(TextUtils.isEmpty(eventProduct)) {
            R2Logger.e("FirebaseTrackingApi Cannot Track without the eventProduct");
            return;
        }
        JSONObject payJson=null;
        try {
            payJson=new JSONObject(eventProduct);
            R2Logger.d("FirebaseTrackingApi Track payJson => "+payJson);
        } catch (JSONException e) {
            // A malformed map leaves payJson null, which ends in the cannot-find-product log below
            // rather than an exception.
            e.printStackTrace();
        }

        JSONObject product=null;
        if(payJson!=null){
            // Example: productId "gem_100" with map {"gem_100":{"revenue":"0.99"}} gives that
            // entry; an id not in the map gives null.
            product = payJson.optJSONObject(productId);
        }

        if(product!=null){
            // A missing name falls back to the product id and a missing currency to "USD"; a
            // revenue string that is not a number makes parseDouble throw.
            String prdName = product.optString("name", productId);
            // revenue is the unit price, for the log line; total is the value sent.
            String revenue  = product.optString("revenue", "0");
            // The total is unit revenue times quantity, e.g. revenue "2.5" and product_num "3"
            // give 7.5.
            double total = Double.parseDouble(revenue) * prdNum;
            String currency = product.optString("currency", "USD");
            R2Logger.i("Firebase Track Pay(Revenue) => [ productId = " + productId + ", money = " +revenue +", currency = "+ currency +", prdNum = "+ prdNum+ " ]");

            FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(context);
            Bundle event_params_bundle = new Bundle();
            event_params_bundle.putString(FirebaseAnalytics.Param.ITEM_ID,productId);
            event_params_bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, prdName);
            // VALUE is passed as a number, as Analytics requires, and the configured currency goes
            // into VIRTUAL_CURRENCY_NAME of EARN_VIRTUAL_CURRENCY.
            event_params_bundle.putDouble(FirebaseAnalytics.Param.VALUE, total);
            event_params_bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currency);

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, event_params_bundle);

            // A second event built from the product name goes through trackPurchase and so is
            // logged by trackCustomEvent, after the EARN_VIRTUAL_CURRENCY event.
            TrackEvent purchaseEvent=new TrackEvent(prdName,prdName);
            trackPurchase(context,purchaseEvent);

        } else {
            R2Logger.e("FirebaseTrackingApi failed to Track Pay(Revenue),cannot find the product configuration");
        }
    }

    @Override
    public void trackLevelUp(Context context,TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackLevelUp(...) called");
        if(event==null)return;

        R2Logger.i("Level Up Event => "+ event.toString());
        String levelString=event.getParam("level", "0");
        // The level string is parsed and written back, so "07" is sent as "7"; a missing level
        // sends "0" and a non-numeric one throws NumberFormatException.
        int level=Integer.parseInt(levelString);
        FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(context);
        Bundle event_params_bundle = new Bundle();
        event_params_bundle.putString(FirebaseAnalytics.Param.LEVEL, ""+level);

        R2Logger.i("Event Params(Bundle) => "+event_params_bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, event_params_bundle);
    }

    @Override
    public void trackRoleCreated(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackRoleCreated(...) called");
        if(event==null)return;

        R2Logger.i("Role Created Event => "+ event.toString());
        String eventName = event.getName();
        if(TextUtils.isEmpty(eventName)){
            // Role creation without a name is logged as create_role, and the event object is
            // renamed in place.
            eventName="create_role";
        }
        event.setName(eventName);
        trackCustomEvent(context,event);
    }

    @Override
    public void trackCustomEvent(Context context, TrackEvent event) {
        R2Logger.i("FirebaseTrackingApi.trackCustomEvent(...) called");
        if(event==null)return;

        R2Logger.i("Game Custom Event => "+ event.toString());
        String eventName = event.getName();
        // Name and params go to Analytics exactly as the event holds them; no renaming or
        // filtering happens here.
        Bundle event_params_bundle = event.getParamsAsBundle();

        R2Logger.i("Custom Event Name => "+eventName);
        R2Logger.i("Custom Event Params(Bundle) => "+event_params_bundle);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, event_params_bundle);

    }

    @Override
    public boolean isAvailable() {
        // True only when the tracking config has at least one key; its values are not inspected.
        if(tracking_config_json_obj!=null&&tracking_config_json_obj.length()>0){
            return true;
        }
        return false;
    }

}
