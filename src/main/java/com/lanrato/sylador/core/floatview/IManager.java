package com.lanrato.sylador.core.floatview;

import android.app.Activity;

import com.lanrato.sylador.core.model.RoleData;

/**
 * Base for float-view managers. The role data is kept as the reference passed in, for subclasses
 * to read.
 */
public abstract class IManager {
    public static final String TAG = "IManager";

    protected RoleData mRoleData;

    /**
     * 设置角色信息。
     * @param roleData 角色信息。
     */
    public void setRoleData(RoleData roleData) {
        this.mRoleData = roleData;
    }

    /**
     * 获取角色信息。
     * @return RoleData。
     */
    public RoleData getRoleData() {
        return mRoleData;
    }

    /**
     * 初始化Manager。
     */
    public abstract void init();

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
