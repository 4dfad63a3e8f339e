/*
 * AspectJ around-advice that guards every execution of a method annotated with Permission. It gets
 * the Application from RuntimeManager and acts only when that Application implements
 * PermissionHost and reports a non-null foreground Activity; otherwise the method simply runs.
 * Permissions already granted are filtered out, and if none remain the method runs at once.
 * Otherwise a dialog explains what is needed, and the advice returns null without running the
 * method. Choosing to allow hands the join point to PermissionUtils, which requests the
 * permissions and proceeds later; cancelling finishes the Activity in MODE_FINISH.
 */
package com.example.release.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.example.release.RuntimeManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 动态权限申请切片
 */

@Aspect
public class PermissionAspect {
    public static PermissionAspect instance = null;

    /**
     * Maps a permission string to the display name used both in the request dialog and in the
     * denial toast built by PermissionUtils; lookups for unlisted permissions return null.
     */
    public static HashMap<String, String> permissionNames;

    static {
        permissionNames = new HashMap<String, String>() {
            {
                put("android.permission.READ_CALENDAR", "日历");
                put("android.permission.WRITE_CALENDAR", "日历");
                put("android.permission.CAMERA", "相机");
                put("android.permission.READ_CONTACTS", "联系人");
                put("android.permission.WRITE_CONTACTS", "联系人");
                put("android.permission.GET_ACCOUNTS", "账户");
                put("android.permission.ACCESS_FINE_LOCATION", "位置");
                put("android.permission.ACCESS_COARSE_LOCATION", "位置");
                put("android.permission.RECORD_AUDIO", "录制音频");
                put("android.permission.CALL_PHONE", "电话");
                put("android.permission.READ_PHONE_STATE", "电话");
                put("android.permission.READ_CALL_LOG", "通话记录");
                put("android.permission.WRITE_CALL_LOG", "通话记录");
                put("com.android.voicemail.permission.ADD_VOICEMAIL", "语音信箱");
                put("android.permission.USE_SIP", "SIP");
                put("android.permission.PROCESS_OUTGOING_CALLS", "电话");
                put("android.permission.BODY_SENSORS", "传感器");
                put("android.permission.SEND_SMS", "短信");
                put("android.permission.RECEIVE_SMS", "短信");
                put("android.permission.READ_SMS", "短信");
                put("android.permission.RECEIVE_MMS", "彩信");
                put("android.permission.RECEIVE_WAP_PUSH", "");
                put("android.permission.READ_EXTERNAL_STORAGE", "SD卡");
                put("android.permission.WRITE_EXTERNAL_STORAGE", "SD卡");
            }
        };
    }

    /**
     * Holds any failure from creating the aspect instance, so aspectOf can report it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable th) {
            initError = th;
        }
    }

    /**
     * This method and the other static methods that take a PermissionAspect only forward to its
     * matching private instance method.
     */
    public static Application getApplication(PermissionAspect permissionAspect) {
        return permissionAspect.getRuntimeApplication();
    }

    /**
     * Returns the single advice instance, or throws NoAspectBoundException with initError as the
     * cause when creation in the static block failed and instance stayed null.
     */
    public static PermissionAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.example.release.permission.PermissionAspect", initError);
        }
        return instance;
    }

    public static String buildMessage(PermissionAspect permissionAspect, String[] strArr) {
        return permissionAspect.buildMessage(strArr);
    }

    public static String[] filterDeniedPermissions(PermissionAspect permissionAspect, Activity activity, String[] strArr) {
        return permissionAspect.filterDeniedPermissions(activity, strArr);
    }

    public static boolean isAspectBound() {
        return instance != null;
    }

    private static void ajc$postClinit() {
        instance = new PermissionAspect();
    }

    /**
     * Returns the entries of strArr not yet granted, in their original order. A null or empty
     * input returns null, which aroundPermission treats like an empty result and proceeds.
     */
    private String[] filterDeniedPermissions(Activity activity, String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < strArr.length; i++) {
            if (!isPermissionGranted(activity, strArr[i])) {
                arrayList.add(strArr[i]);
            }
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * getApplication throws IllegalStateException before RuntimeManager.init. Catching it makes
     * the advice fall back to running the method unchecked.
     */
    private Application getRuntimeApplication() {
        try {
            return RuntimeManager.getInstance().getApplication();
        } catch (Exception e) {
            return null;
        }
    }

    @Around(
            value = "execution(@com.example.release.permission.Permission * *(..))")
    public Object aroundPermission(final ProceedingJoinPoint joinPoint) throws Throwable {
        final Application commonApplication = getApplication(this);
        // Without a PermissionHost there is no Activity to show a dialog on, so every such case
        // falls through to the plain proceed at the end.
        if (commonApplication instanceof PermissionHost) {
            Activity activity = ((PermissionHost) commonApplication).getActivity();
            final Activity localActivity = activity;
            final int mode = ((PermissionHost) commonApplication).getPermissionMode();
            if (localActivity != null) {
                Signature signature = joinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    if (method != null) {
                        Permission annotation = method.getAnnotation(Permission.class);
                        if (annotation != null) {
                            // Only the permissions still denied are asked for; if all are granted,
                            // the method runs immediately and its result is returned normally.
                            final String[] permissions = filterDeniedPermissions(this, localActivity, annotation.permissions());
                            if (permissions == null || permissions.length <= 0) {
                                return joinPoint.proceed();
                            }

                            // 原方法在用户允许并授权后才会继续执行
                            final AlertDialog dialog =
                                    new AlertDialog.Builder(localActivity).
                                    setTitle("提示").setMessage(buildMessage(PermissionAspect.this, permissions)).
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // In MODE_FINISH, declining closes the Activity; in any other
                                    // mode the dialog just closes and the method never runs.
                                    if (mode == PermissionHost.MODE_FINISH) {
                                        localActivity.finish();
                                    }
                                }
                            }).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any failure while starting the request is printed and
                                    // swallowed, so it does not propagate out of the click
                                    // handler.
                                    try {
                                        requestPermissions(localActivity, mode, joinPoint, permissions);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }).create();
                            dialog.show();
                            // The caller receives null instead of the method's result. The method
                            // body runs later from PermissionUtils, if at all, and its return
                            // value is discarded there.
                            return null;
                        }
                    }
                }
            }
        }
        return joinPoint.proceed();
    }

    private boolean isPermissionGranted(Context context, String permission) {
        // Before API 23 permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT >= 23) {
            // Apps targeting below 23 go through the support library's PermissionChecker, which
            // also considers app-op state. A failed target lookup yields 0 and also lands in that
            // branch.
            if (getTargetSdkVersion(context) >= 23) {
                return context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                return PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }

    private int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        // Any failure reading package info is printed, and 0 is returned.
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    private String buildMessage(String[] permissions) {
        StringBuilder msgBuilder = new StringBuilder(256);
        msgBuilder.append("示例应用需要以下权限才能正常使用:\n\n");
        String lastName = "";
        for (String permission : permissions) {
            // Skips a permission only when it repeats the one directly before it; for example,
            // {CAMERA, CAMERA, READ_SMS} yields two lines.
            if (!permission.equals(lastName)) {
                msgBuilder.append("\t").append(permissionNames.get(permission)).append("\n");
                lastName = permission;
            }
        }
        return msgBuilder.toString();
    }

    private void requestPermissions(final Activity activity, final int permissionMode, ProceedingJoinPoint joinPoint, String[] permissions) {
        PermissionUtils.requestPermissions(activity, permissionMode, joinPoint, permissions);
    }
}
