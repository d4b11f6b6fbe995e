/*
 * Hooks the game SDK into the launcher activity's startup. Each unread-message count the SDK
 * reports is wrapped as JSON and forwarded to the Unity side.
 */
package com.beldevia.mystcard;

import android.os.Bundle;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: the Unity game activity, which starts the game SDK. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity must finish its own setup before the SDK is given this activity.
        super.onCreate(savedInstanceState);
        // The application-level setup runs before initSdk receives the activity and its listener.
        R2SDK.initApp(getApplication());
        R2SDK.initSdk(this, new R2SDKListener() {
            @Override
            public void onMessageCountArrived(int count) {
                try {
                    // For example, a count of 3 is sent as
                    // {"Msg":"onMessageCountArrived","count":3}, and the "Msg" field names the
                    // event for the receiver.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Msg", "onMessageCountArrived");
                    jsonObject.put("count", count);
                    UnitySendMessage(jsonObject.toString());
                } catch (JSONException e) {
                    // If the JSON cannot be built, the message goes to OnException and nothing
                    // reaches the game.
                    OnException(e.getMessage());
                }
            }
        });
    }
}
