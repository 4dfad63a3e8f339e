package com.lanrato.sylador.core.manager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.sylador.core.model.RoleInfo;

/**
 * Abstract base for SDK managers: it stores the current RoleInfo through setRoleInfo and
 * getRoleInfo, and leaves init, show, hide and destroy to subclasses.
 */
public abstract class BaseSdkManager {
    public static final String TAG = "BaseSdkManager";

    /**
     * Null until setRoleInfo is called. It is protected so subclasses can read it directly.
     */
    protected RoleInfo roleData;

    /**
     * 设置角色信息。
     * @param roleData 角色信息。
     */
    public void setRoleInfo(RoleInfo roleData) {
        this.roleData = roleData;
    }

    /**
     * 获取角色信息。
     * @return RoleInfo。
     */
    public RoleInfo getRoleInfo() {
        return roleData;
    }

    /**
     * 初始化Manager。
     */
    public abstract void init(Context context);

    /**
     * 显示浮标管理器View。
     * @param activity 上下文。
     */
    public abstract void show(Activity activity);

    /**
     * 隐藏浮标管理器View。
     * @param activity 上下文。
     */
    public abstract void hide(Activity activity);

    /**
     * 销毁浮标管理器View。
     */
    public abstract void destroy();
}
