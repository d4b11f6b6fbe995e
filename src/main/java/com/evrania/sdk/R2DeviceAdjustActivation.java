/*
 * Sends the Adjust activation to its own URL using the same payload type as the device activation.
 * It carries no extra fields of its own.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseBaseData;

/**
 * Reports the Adjust activation; the Adjust id (aj_uid) travels in the common request fields.
 */
public class R2DeviceAdjustActivation extends R2BaseRequest<ResponseBaseData> {

    public R2DeviceAdjustActivation(Context context, R2Callback<ResponseBaseData> callback) {
        super(context, R2RequestURL.DEVICE_ADJUST_ACTIVATION, callback);
    }

    @Override
    protected RequestData buildRequestData() {
        // The constructor takes no device id, unlike R2DeviceActivation, which passes one to the
        // same payload type.
        return new RequestDeviceActivationData(mContext);
    }

    @Override
    protected ResponseBaseData parseResponse(String response) {
        return new ResponseBaseData(response);
    }
}
