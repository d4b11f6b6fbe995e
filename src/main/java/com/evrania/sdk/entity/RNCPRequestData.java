package com.evrania.sdk.entity;

import java.util.HashMap;

/**
 * A request to any gateway api, built by the game for R2SDK.executeRequestWithCallback: the
 * service and api to call, the app id and key it is signed for, and its post fields.
 */
public class RNCPRequestData {
    private String apiService = "";
    private String api = "";
    private String appId = "";
    private String appKey = "";
    private HashMap<String, String> requestData = new HashMap<String, String>();

    public String getApiService() {
        return apiService;
    }

    public void setApiService(String apiService) {
        this.apiService = apiService;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public HashMap<String, String> getRequestData() {
        return requestData;
    }

    public void setRequestData(HashMap<String, String> requestData) {
        this.requestData = requestData;
    }

    /**
     * The app key is left out, since this text goes to the log.
     */
    @Override
    public String toString() {
        return "RNCPRequestData [ apiService = " + apiService + ", api = " + api + ", appId = " + appId
                + ", requestData = " + requestData + " ]";
    }
}
