/*
 * Carries one purchase request from the game to a store implementation. The constructor sets all
 * six fields, and the class has no setters, so the values cannot change after construction.
 */
package com.evrania.sdk.store;

/**
 * What the game asks a store implementation to sell (R2StoreApi.pay).
 */
public class PayReqEntity {
    private String productId;
    private String userId;
    private String roleId;
    private String serverId;
    private String gameCno;
    private String extraData;

    /**
     * Every argument is stored as given; none is checked, so any field may be null or empty.
     */
    public PayReqEntity(String productId, String userId, String roleId, String serverId, String gameCno,
                        String extraData) {
        this.productId = productId;
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.gameCno = gameCno;
        this.extraData = extraData;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getGameCno() {
        return gameCno;
    }

    public String getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        // For logging: a null field prints as the text null inside its quotes, e.g.
        // extraData='null'.
        return "PayReqEntity{productId='" + productId + "', userId='" + userId + "', roleId='" + roleId
                + "', serverId='" + serverId + "', gameCno='" + gameCno + "', extraData='" + extraData + "'}";
    }
}
