/*
 * Mutable order holder with no validation. Each field starts as "" and each setter stores its
 * argument as given, null included, so empty strings stand for unset values. The getters return
 * exactly what was last set.
 */
package com.evrania.sdk.entity;

/**
 * A Google Play order as the game fills it in before R2SDK.googlePay. Every field travels to the
 * SDK server when the order is placed.
 */
public class R2OrderInfo {
    /**
     * Every field defaults to "" rather than null, so an order with only some fields set still
     * reads as empty strings elsewhere.
     */
    private String productId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String userId = "";
    private String extraData = "";
    private String serverId = "";
    private String gameCno = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameCno() {
        return gameCno;
    }

    public void setGameCno(String gameCno) {
        this.gameCno = gameCno;
    }

    @Override
    public String toString() {
        // Lists every field, userId and extraData included, in declaration order, so anything that
        // logs this string carries all of the order's values.
        return "R2OrderInfo [ productId = " + productId + ", roleId = " + roleId + ", roleName = " + roleName
                + ", roleLevel = " + roleLevel + ", userId = " + userId + ", extraData = " + extraData
                + ", serverId = " + serverId + ", gameCno = " + gameCno + " ]";
    }
}
