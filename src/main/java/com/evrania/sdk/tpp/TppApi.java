package com.evrania.sdk.tpp;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;

/**
 * Third-party pay through the SDK's pay page (TppAct).
 */
public class TppApi {

    /**
     * Opens the pay page for one product: TppAct places the order at the SDK server
     * (enplatPay/sdkStoreOrder: product, the game's serial number as gameCno, the service code as
     * pay channel, the pay type, reserved as extra data) and loads the page the server returns.
     * The callback gets onSuccess(data of the page), onCancel or onError. cpAppid, amount and
     * notifyUrl have no field in that order and are only logged.
     */
    public static void paySA(Context context, String cpAppid, String r2Uid, String clientSn, String serviceCode,
                             String payType, String product, String amount, String notifyUrl, String reserved,
                             R2Callback<String> callback) {
        R2Logger.d("TppApi.paySA(...) called, cpAppid = " + cpAppid + ", r2Uid = " + r2Uid + ", clientSn = "
                + clientSn + ", serviceCode = " + serviceCode + ", payType = " + payType + ", product = " + product
                + ", amount = " + amount + ", notifyUrl = " + notifyUrl + ", reserved = " + reserved);
        TppAct.start(context, r2Uid, product, product, null, null, reserved, clientSn, null, serviceCode, payType,
                callback);
    }
}
