/*
 * Plain holder of a role's values. Every field starts as "", so values never set are empty rather
 * than null. Only roleId and serverId have getters here; r2Uid, roleName, level and ext can be set
 * but not read back through this class.
 */
package com.evrania.sdk.entity;

/**
 * The game role that last logged in successfully (R2SDKAPI.gameRoleAccountLogin).
 */
public class R2GameRoleInfo {
    private String r2Uid = "";
    private String roleId = "";
    private String roleName = "";
    private String level = "";
    private String serverId = "";
    private String ext = "";

    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
