/*
 * Reports the outcome of an in-app purchase. The constructor stores the order fields, the base
 * class's signing step pulls them into the parameter map through buildRequestParams, and getUrl
 * picks the endpoint from paymentType.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

// 推送应用内支付结果
public class RequestPayResult extends PayBaseRequest {
    private static final String _ORDER_JSON = "order_json";
    private static final String _SIGNATURE = "signature";
    private static final String _MISSED = "missed";
    private static final String _CNO = "cno";

    /**
     * Used only to choose the URL; it is not sent as a parameter.
     */
    public String paymentType;
    public String cno;
    public String originalJson;
    public String signature;
    public String missed;

    public RequestPayResult(Context context,
                            String paymentType,
                            String cno,
                            String originalJson,
                            String signature,
                            String missed) {
        super(context);
        this.paymentType = paymentType;
        this.cno = cno;
        this.originalJson = originalJson;
        this.signature = signature;
        this.missed = missed;
    }

    @Override
    protected void buildRequestParams() {
        requestParamsMap.put(_CNO, cno);
        requestParamsMap.put(_ORDER_JSON, originalJson);
        requestParamsMap.put(_SIGNATURE, signature);
        requestParamsMap.put(_MISSED, missed);
    }

    @Override
    public String getUrl() {
        // Only the one payment type checked here, compared ignoring case, has an endpoint. Any
        // other value, including null, yields an empty URL.
        if ("onestore".equalsIgnoreCase(paymentType)) {
            return R2PayRequestURL.getOneStoreSendPayResultUrl(mContext);
        }
        else {
            return "";
        }
    }
}
