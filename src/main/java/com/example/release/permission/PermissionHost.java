package com.example.release.permission;

import android.app.Activity;

/**
 * 使用 PermissionAspect 的 Application 都要实现该接口，以提供前台 Activity 和权限被拒绝后的处理模式
 */

public interface PermissionHost {

    /**
     * On cancel or denial, MODE_FINISH closes the activity; other values leave it open.
     */
    int MODE_FINISH = 0;
    int MODE_CONTINUE = 1;

    Activity getActivity();

    int getPermissionMode();
}
