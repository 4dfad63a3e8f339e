/*
 * Static helpers that read facts about the running app from the PackageManager: whether an
 * activity is its launcher entry, its label, icon resource, signing certificate digest, version
 * code and name, and manifest meta-data. Each call resolves the application context and queries
 * its own package name, so none of them keeps state or depends on call order. Most of them log or
 * print lookup failures and return a fallback such as null, 0, "" or "-1" instead of throwing.
 */
package com.lanrato.sylador.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.lanrato.sylador.common.log.LogHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class PackageUtils {
    public static final String TAG = "PackageUtil";

    /**
     * 判断当前activity是不是应用程序入口
     *
     * @return
     */
    public static boolean isLauncherActivity(Activity activity){
    	Context context = activity.getApplicationContext();
    	PackageManager packageManager = context.getPackageManager();
    	String packageName = activity.getPackageName();
    	Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
    	// No launch intent for the package, or one without an explicit component, means no
    	// activity can be the entry point, so the answer is false.
    	if (launchIntent == null || launchIntent.getComponent() == null) {
    		return false;
    	}
    	ComponentName componentName = launchIntent.getComponent();
    	// Both sides go through ComponentName.toString, so package and class name must both match
    	// for the activity to count as the launcher.
    	return activity.getComponentName().toString().equals(componentName.toString());
    }

	/**
	 * 获取当前应用程序名字
	 *
	 * @param ctx
	 * @return
	 */
	public static  String getApplicationLabel(Context ctx) {
		ApplicationInfo info = null;
		Context appContext = ctx.getApplicationContext();
		PackageManager pm = null;
		try {
			pm = appContext.getPackageManager();
			// Flags 0 ask for the basic application info only; the label is then resolved by the
			// package manager from the manifest's label resource or literal label.
			info = pm.getApplicationInfo(
					appContext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return (String) pm.getApplicationLabel(info);
	}

	/**
	 * 获取当前应用程序icon
	 *
	 * @param ctx
	 * @return
	 */
	public static  int getAppIconRes(Context ctx) {
		// 0 is what comes back when the lookup fails or the manifest sets no icon, since 0 is
		// never a valid resource id.
		int appIcon = 0;
		Context appContext = ctx.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(appContext.getPackageName(), 0);
			appIcon = applicationInfo.icon;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIcon;
	}

	/**
	 * 获取当前应用程序签名
	 *
	 * @param ctx
	 * @return
	 */
	public static String getAppSignature(Context ctx) {
		String signatureString = null;
		Context appContext = ctx.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			// Only the first certificate is hashed, so an app signed with several certificates is
			// identified by that one alone.
			if (signatures.length > 0) {
				Signature signature = signatures[0];
				// "SHA" selects SHA-1, giving a 20-byte digest; flag 0 is Base64.DEFAULT, which
				// encodes it as 28 characters followed by a line break.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] digest = md.digest();
				signatureString = Base64.encodeToString(digest, 0);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// null when the package has no signatures or either the package lookup or the digest
		// lookup fails.
		return signatureString;
	}

	/**
	 * 获取当前应用的启动Activity名
	 *
	 * @return
	 */
	public static final String getLauncherActivityName(Context context) {
		Context appContext = context.getApplicationContext();
		PackageManager packageManager = appContext.getPackageManager();
		String packageName = appContext.getPackageName();
		// Lists every activity on the device that handles MAIN with category LAUNCHER; the loop
		// below keeps only those from this package.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// Sorting by display label fixes the order, and because the loop overwrites on each match,
		// the last matching activity in label order is returned when the app declares several.
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(
				packageManager));
		String activityName = null;
		for (ResolveInfo resolveInfo : list) {
			if (packageName.equals(resolveInfo.activityInfo.packageName)) {
				activityName = resolveInfo.activityInfo.name;
			}
		}

		// null when this package declares no launcher activity.
		return activityName;
	}

	/**
	 * 获取当前应用的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取APP的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			Context appContext = context.getApplicationContext();
			// 获取packagemanager的实例
			PackageManager packageManager = appContext.getPackageManager();
		    // 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
			// versionCode is an int, so a code of 42 becomes "42"; a failed lookup gives "-1"
			// rather than throwing.
			versionCode = String.valueOf(packInfo.versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionCode = String.valueOf(-1);
		}

		return versionCode;
	}

	/**
	 * 获取APP的版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			Context appContext = context.getApplicationContext();
			// 获取packagemanager的实例
			PackageManager packageManager = appContext.getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					appContext.getPackageName(), 0);
			// String.valueOf turns a missing versionName into the text "null" rather than a null
			// reference; a failed lookup gives "-1", as in getVersionCode.
			versionName = String.valueOf(packInfo.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			versionName = String.valueOf(-1);
		}

		return versionName;
	}

    /**
     * 获取Application中的metadata数据
     *
     * @param context
     * @param name
     * @return
     */
    public static Object getMetaData(Context context, String name) {
        Object value = null;
        // null comes back for a null context, an empty name, a missing or empty meta-data bundle,
        // an absent key or a failed lookup, so callers cannot tell these cases apart.
        if (context == null) {
            return value;
        }

        if (StringUtils.isEmpty(name)) {
            return value;
        }
        try {
            Context appContext = context.getApplicationContext();
            PackageManager pm = null;
            pm = appContext.getPackageManager();
            // GET_META_DATA is needed; without it info.metaData is not filled in.
            ApplicationInfo info = pm.getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && !metaData.isEmpty()) {
                if (metaData.containsKey(name)) {
                    // The value keeps the type the manifest gave it, such as an Integer for a
                    // numeric value or a String for text, so callers cast it themselves.
                    value = metaData.get(name);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getApplicationMetaData error = ", e);
        }
        return value;
    }

	/**
	 * android获取当前应用程序的名字
	 */
	public static String getAppName(Context context) {
		String appName = "";
		Context appContext = context.getApplicationContext();
		PackageManager packageManager = appContext.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					appContext.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			// A label resource is resolved in the current locale; otherwise the literal label text
			// from the manifest is used.
			if (labelRes != 0) {
				appName = appContext.getString(labelRes);
			} else {
				appName = packageInfo.applicationInfo.nonLocalizedLabel.toString();
			}
		} catch (Exception e) {
			// Any exception, including the case where neither label form exists, leaves the empty
			// string as the result.
			e.printStackTrace();
		}
		return appName;
	}
}
