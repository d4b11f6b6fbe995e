/*
 * Sends the first-start report to the DEVICE_ACTIVATION URL through the shared request flow. The
 * answer is parsed only into the common code and message.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestDeviceActivationData;
import com.evrania.sdk.entity.response.ResponseBaseData;

/**
 * Reports the first start of the app on this device, with its activation flag as the device id.
 */
public class R2DeviceActivation extends R2BaseRequest<ResponseBaseData> {
    private String deviceId;

    public R2DeviceActivation(Context context, String deviceId, R2Callback<ResponseBaseData> callback) {
        super(context, R2RequestURL.DEVICE_ACTIVATION, callback);
        this.deviceId = deviceId;
    }

    @Override
    protected RequestData buildRequestData() {
        // The stored device id goes into the payload, which is rebuilt on each send.
        return new RequestDeviceActivationData(mContext, deviceId);
    }

    @Override
    protected ResponseBaseData parseResponse(String response) {
        // Only the common fields are read, and code "0" decides success.
        return new ResponseBaseData(response);
    }
}
