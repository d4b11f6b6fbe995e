package com.evrania.sdk.tpp.molpay;

import android.content.Context;
import android.content.Intent;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.tpp.TppAct;

/**
 * The MOL pay page: TppAct's page flow (order at the SDK server, web page, result through the
 * page's rtandroidsdk://jstosdk/ link) opened for a MOL order.
 */
public class R2WebActivity extends TppAct {
    private static final String MOL_PAY_CHANNEL = "mol";

    /**
     * The extras are those TppAct reads: the CP's service code is the product paid for, the order
     * number goes as the game's order (gameCno), the pay channel is MOL. onSuccess(data of the
     * page) when the page flow succeeds, onError when it fails, onCancel when the player quits.
     */
    public static void start(Context context, String orderNum, String r2Uid, String roleId, String serverId,
                             String cpServiceCode, R2Callback<String> callback) {
        TppAct.payCallback = callback;
        Intent intent = new Intent(context, R2WebActivity.class);
        intent.putExtra("user_id", r2Uid);
        intent.putExtra("productId", cpServiceCode);
        intent.putExtra("roleId", roleId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("gameCno", orderNum);
        intent.putExtra("payChannel", MOL_PAY_CHANNEL);
        // the context may be no activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
