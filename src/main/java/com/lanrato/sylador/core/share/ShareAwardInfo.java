/*
 * Immutable holder of the server, role and award ids that FacebookShareAction passes to
 * FacebookShare's image share; all four are set once in the constructor and only read through the
 * getters.
 */
package com.lanrato.sylador.core.share;

/**
 * The role a share is for, and the award (achievement) it earns.
 */
public class ShareAwardInfo {
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String awardId;

    public ShareAwardInfo(String serverId, String roleId, String roleName, String awardId) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.awardId = awardId;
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

    public String getAwardId() {
        return awardId;
    }
}
