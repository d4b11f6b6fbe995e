// Stand-in for the Adjust SDK's AdjustReferrerReceiver: records each install-referrer intent it is handed.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    public static final List<Intent> RECEIVED = Collections.synchronizedList(new ArrayList<Intent>());

    @Override
    public void onReceive(Context context, Intent intent) {
        RECEIVED.add(intent);
    }
}
