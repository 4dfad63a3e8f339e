/*
 * Immutable record of a game role: its server, id, name and level, plus vip level, diamonds and
 * castle level. All seven are strings, set once in the constructor.
 */
package com.lanrato.sylador.core.model;

/**
 * The game role the player entered the server with, as the game reports it.
 */
public class RoleInfo {
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    /**
     * vipLevel, diamonds and castleLevel have no getters and show up only in toString.
     */
    private final String vipLevel;
    private final String diamonds;
    private final String castleLevel;

    public RoleInfo(String serverId, String roleId, String roleName, String roleLevel,
                    String vipLevel, String diamonds, String castleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    @Override
    public String toString() {
        // Lists all seven fields, and a null field prints as the text null.
        return "RoleInfo{serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel + ", diamonds=" + diamonds
                + ", castleLevel=" + castleLevel + "}";
    }
}
