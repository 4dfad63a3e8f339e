/*
 * Sets up the game process at start. onCreate records the launch time and makes sure the stored
 * SD-card flag exists. It then reads the package version and resolves a root game directory, from
 * which most storage path fields are built by string concatenation, so the order of the
 * assignments in onCreate matters. The URL builders combine base addresses from Configs with the
 * release version, SDK id and an installed or patch version name to form update-check and download
 * addresses, and return an empty string when a base is unset. The patch version lives in default
 * shared preferences, while temporary version names and update info are fields that other code
 * sets and reads.
 */
package com.tencent.tmgp.kof;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;

import com.lanrato.sylador.core.SylaDorApplication;
import com.tencent.kof.utils.KofComponentCallbacks;
import com.tencent.tmgp.kof.fragment.UpdateFragment;
import com.prirotor.hunter.update.bean.UpdateClientAPKInfo;
import com.prirotor.hunter.util.EnvConfig;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.hunter.util.PreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameApplication extends SylaDorApplication {
    public static final String PAY_ENV_RELEASE = "release";
    public static final String PAY_ENV_TEST = "test";
    private static final String TAG = GameApplication.class.getName();
    /**
     * Set to the running instance in onCreate and returned by getApplication, which the static
     * helpers dip2px, px2dip and setAutoOrientationEnabled go through.
     */
    private static GameApplication application;
    private Configs configs;
    private UpdateClientAPKInfo updateClientAPKInfo;


    /**
     * Internal data directory with a trailing slash; libsPath and patchConfigPath are built on it
     * rather than on gameDir, so the SD-card flag does not move them.
     */
    public String dataDir;
    public String sysLibDir;
    /**
     * Root for most derived paths; it ends with '/' when resolved, so child paths are formed by
     * plain concatenation, and it is empty if resolution threw.
     */
    public String gameDir;
    public String sdcardDir;
    /**
     * Holds a file path ending in kof_icon.png, not a directory.
     */
    public String appIconDir = "";
    public String libsPath;
    public String patchConfigPath;
    public String assetsZipPath;
    public String updateDir;
    public String logsDir;
    public String imgPath;
    /**
     * Points at gameDir + "resource/", while resPath below points at gameDir + "assets/".
     */
    public String assetsPath;
    public String resPath;
    public String imageCacheDir;
    public String sharePicPath;
    public String voiceDir;
    public String adsCahceDir;
    public String videoDir;
    public EnvConfig envConfig;
    /**
     * 判断是否是启动游戏跳转activity
     */
    public Intent undoIntent;
    /**
     * Assigned at the end of onCreate from the base context of the stored instance.
     */
    public static Context mContext;


    private int mVersionCode;

    private String mVersionName;

    /**
     * Filled by initCupType during onCreate.
     */
    public static String cpuType;
    /**
     * 存放临时versionName来做比较，不作为最终保存的versionName
     */
    private String tempVersionName;
    private String tempAssetsVersionName;


    /*用来保存游戏启动时间*/
    public static String StartGameTime = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Pattern gives a 17-digit stamp covering year through milliseconds, using the default
        // locale.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StartGameTime = sf.format(new Date());
        LogUtils.d(TAG, "StartGameTime 启动游戏时间 = " + StartGameTime);

        application = this;
        // Must run before gameDir is resolved, so that the flag read by getGameDir is already
        // stored.
        seletSaveFlag();
        // Version info is loaded this early because patchConfigPath below embeds the version name.
        initVerionInfo();
        // sdcardDir and dataDir are assigned before getGameDir, which reads both fields to build
        // the root.
        sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        dataDir = getApplicationInfo().dataDir + "/";
        sysLibDir = getApplicationInfo().nativeLibraryDir + "/";
        gameDir = getGameDir(this);

        // From here on, the gameDir-based getters need gameDir already set, and assetsZipPath
        // needs assetsPath assigned first.
        libsPath = getLibsPath();
        resPath = getResPath();
        assetsPath = getAssetsPath();
        assetsZipPath = getAssetsZipPath();
        patchConfigPath = getPatchConfigPath();
        logsDir = getLogsPath();

        updateDir = getUpdateDir();
        imgPath = getImgPath();
        imageCacheDir = getImageCacheDir();
        sharePicPath = getSharePicPath();
        adsCahceDir = getAdsCacheDir();
        videoDir = getVideoDir();
        appIconDir = getAppIconDir();
        voiceDir = getVoicePath();
        // Configs is kept here for the URL builders below.
        configs = Configs.getInstance();
        initCupType();
        KofComponentCallbacks.getInstance(this).initKofComponentCallbacks();
        {

            LogUtils.d(TAG, "init check");
            LogUtils.d(TAG, "sdcard_path = " + sdcardDir);
            LogUtils.d(TAG, "libsPath = " + libsPath);
            LogUtils.d(TAG, "syslibsPath = " + sysLibDir);
            LogUtils.d(TAG, "resPath = " + resPath);
            LogUtils.d(TAG, "assetsPath = " + assetsPath);
            LogUtils.d(TAG, "updateDir = " + updateDir);
            LogUtils.d(TAG,"imageCacheDir = "+imageCacheDir);

            //传感器控制屏幕是否自动旋转,
            setAutoOrientationEnabled(false);
        }


        // getApplication returns this object at this point, because application was assigned
        // earlier in onCreate.
        mContext = getApplication().getBaseContext();
    }

    /**
     * Returns the instance stored by onCreate; if none is stored yet, it constructs one itself.
     */
    public static GameApplication getApplication() {
        if (application == null) {
            application = new GameApplication();
        }
        return application;
    }

    /**
     * Assigns a fixed ABI string rather than querying the device.
     */
    public void initCupType() {
       try {
            cpuType = "armeabi-v7a";
       } catch (Exception e) {
            LogUtils.e(TAG, "initCpuType", e);
        }
    }

    public Configs getConfigs() {
        return configs;
    }
    public EnvConfig getEnvConfig() {
        return envConfig;
    }
    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int verionCode) {
        this.mVersionCode = verionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String verionName) {
        this.mVersionName = verionName;
    }

    /**
     * Mirrors GameConfig.isDebug into every LogUtils level flag, so all levels switch on or off
     * together.
     */
    public void initLogDebug() {
        if (GameConfig.isDebug) {
            setLogDebug(true);
        } else {
            setLogDebug(false);
        }
    }

    public void setLogDebug(boolean flag) {
        LogUtils.isAllowD = flag;
        LogUtils.isAllowE = flag;
        LogUtils.isAllowI = flag;
        LogUtils.isAllowV = flag;
        LogUtils.isAllowW = flag;
        LogUtils.isAllowWTF = flag;
    }

    /**
     * With the SD-card flag on (the default), returns <sdcard>/.data/data/<package name>/;
     * otherwise it returns dataDir, adding a trailing slash if missing. Any exception yields an
     * empty string, which makes every derived path relative, e.g. updateDir becomes "update/".
     */
    public String getGameDir(Context context) {
        String gameDir = "";
        try {
            if (isSaveInSdCard(context))
            {
                File diy_data_dir = new File(sdcardDir, ".data/data/");
                gameDir = new File(diy_data_dir, getPackageName()).getAbsolutePath();
                if (!gameDir.endsWith("/"))
                {
                     gameDir = gameDir + "/";
                }
            } else {
                gameDir = dataDir.endsWith("/") ? dataDir : dataDir + "/";
            }
        } catch (Exception e) {
            e.printStackTrace();
            gameDir = "";
        }
        return gameDir;
    }

    /**
     * 得到sdcard路径
     *
     * @return
     */
    public String getSdcardDir() {
        return sdcardDir;
    }


    /**
     * 获取更新目录
     *
     * @return
     */
    private String getUpdateDir() {
        return gameDir + "update/";
    }

    /**
     * 得到头像存放地址
     *
     * @return
     */
    private String getImageCacheDir() {
        return gameDir + "img/avatar/";
    }

    public String getLibsPath() {
        return dataDir + "mylibs/";
    }

    public String getSysLibsPath() {
        return sysLibDir;
    }

    private String getResPath() {
        return gameDir + "assets/";
    }

    private String getAssetsPath() {
        return gameDir + "resource/";
    }

    private String getSharePicPath() {
        return gameDir + "img/share/";
    }

    private String getAdsCacheDir() {
        return gameDir + "img/ads/";
    }

    private String getVideoDir() {
        return gameDir + "video/";
    }

    private String getAppIconDir() {
        return gameDir + "assets/kof_icon.png";
    }

    private String getLogsPath() {
        return gameDir + "log/";
    }

    private String getImgPath() {
        return gameDir + "img/";
    }

    private String getVoicePath() {
        return gameDir + "voice/";
    }

    private String getAssetsZipPath() {
        return assetsPath + "assets.zip";
    }

    /**
     * Built from dataDir and the installed version name, so version 1.2 gives dataDir +
     * "/files/kof_1.2.conf"; initVerionInfo must have run first.
     */
    private String getPatchConfigPath() {
        return dataDir + "/files/kof_" + getVersionName() + ".conf";
    }


    /**
     * Looks up the app's own package twice; if the lookup fails, the code stays 0 and the name
     * stays null.
     */
    private void initVerionInfo() {

        try {
            setVersionCode(getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode);
            setVersionName(getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
            LogUtils.d(TAG, "verioncode = " + getVersionCode());
            LogUtils.d(TAG, "verionName = " + getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新url前缀
     *
     * @return
     */
    public String getCheckPatchUrl() {
        // Uses the primary check base and the patch version from preferences: base B gives
        // B/update/configs/android/<releaseVersion>/<sdkid>/<currentVersionName>.conf. A null or
        // empty base returns an empty string with nothing appended.
        StringBuilder sb_all = new StringBuilder();
        String main_url = configs.getCheckUrl();
        if (main_url == null || main_url.length() == 0) {
            main_url = "";
        } else {
            if (!main_url.endsWith("/"))
                main_url += "/";

            sb_all.append(main_url);

            sb_all.append("update/configs/android/");
            sb_all.append(configs.getReleaseVersion());
            sb_all.append("/").append(configs.getSdkid()).append("/");
            sb_all.append(getCurrentVersionName());
            sb_all.append(".conf");
            LogUtils.d(TAG, "检测地址 = " + sb_all.toString());
            main_url = sb_all.toString();
        }

        return main_url;
    }

    public String getCheckPatchUrl2() {
        // Same shape as getCheckPatchUrl but on the second base and without the update/ segment:
        // B2/configs/android/<releaseVersion>/<sdkid>/<currentVersionName>.conf.
        StringBuilder sb_all_bak = new StringBuilder();
        String main_url_bak = configs.getCheckUrl2();
        if (main_url_bak == null || main_url_bak.length() == 0) {
            main_url_bak = "";
        } else {
            if (!main_url_bak.endsWith("/"))
                main_url_bak += "/";

            sb_all_bak.append(main_url_bak);
            sb_all_bak.append("configs/android/");
            sb_all_bak.append(configs.getReleaseVersion());
            sb_all_bak.append("/").append(configs.getSdkid()).append("/");
            sb_all_bak.append(getCurrentVersionName());
            sb_all_bak.append(".conf");
            main_url_bak = sb_all_bak.toString();

        }

        return main_url_bak;
    }


    /**
     * 更新url前缀
     *
     * @return
     */
    public String getCheckAssetsUrl() {
        // Uses the installed version name, not the patch version: base B gives
        // B/assets/<releaseVersion>/assets_<versionName>.conf, or an empty string when B is unset.
        StringBuilder sb_assets = new StringBuilder();
        String main_url_assets = configs.getCheckUrl();
        if (main_url_assets == null || main_url_assets.length() == 0) {
            main_url_assets = "";
        } else {
            if (!main_url_assets.endsWith("/"))
                main_url_assets += "/";

            sb_assets.append(main_url_assets);
            sb_assets.append("assets/");
            sb_assets.append(configs.getReleaseVersion()).append("/");
            sb_assets.append("assets_");
            sb_assets.append(getVersionName());
            sb_assets.append(".conf");
            main_url_assets = sb_assets.toString();

        }

        return main_url_assets;
    }

    public String getCheckAssetsUrl2() {
        // Builds the same path as getCheckAssetsUrl, but from the second check base.
        StringBuilder sb_assets_bak = new StringBuilder();
        String main_url_assets_bak = configs.getCheckUrl2();
        if (main_url_assets_bak == null || main_url_assets_bak.length() == 0) {
            main_url_assets_bak = "";
        } else {
            if (!main_url_assets_bak.endsWith("/"))
                main_url_assets_bak += "/";

            sb_assets_bak.append(main_url_assets_bak);
            sb_assets_bak.append("assets/");
            sb_assets_bak.append(configs.getReleaseVersion()).append("/");
            sb_assets_bak.append("assets_");
            sb_assets_bak.append(getVersionName());
            sb_assets_bak.append(".conf");
            main_url_assets_bak = sb_assets_bak.toString();

        }
        return main_url_assets_bak;
    }

    /**
     * 热更新下载zip主url
     *
     * @return
     */

    public String getDownloadPatchUrlCdn() {
        // Returns the configured patch CDN base with a trailing slash added if missing, or an
        // empty string when it is null or empty.
        String main_url = configs.getDownloadPatchUrlCdn();

        if (main_url == null || main_url.length() == 0) {
            main_url = "";
        } else {
            if (!main_url.endsWith("/"))
                main_url += "/";
        }
        return main_url;
    }

    //备用域名
    public String getDownloadPatchUrlCdn2() {
        // Same trailing-slash normalisation, applied to the secondary patch CDN base.
        String main_url = configs.getDownloadPatchUrlCdn2();
        if (main_url == null || main_url.length() == 0) {
            main_url = "";
        } else {
            if (!main_url.endsWith("/"))
                main_url += "/";
        }
        return main_url;
    }

    /**
     * assets.zip包下载主url
     *
     * @return
     */
    public String getDownloadAssetsUrl() {

        // Same normalisation, applied to the primary assets download base.
        String main_url_assets = configs.getAssetsUrl();
        if (main_url_assets == null || main_url_assets.length() == 0) {
            main_url_assets = "";
        } else {
            if (!main_url_assets.endsWith("/"))
                main_url_assets += "/";
        }

        return main_url_assets;
    }

    public String getDownloadAssetsUrl2() {

        // Same normalisation, applied to the secondary assets download base.
        String main_url_assets_bak = configs.getAssetsUrl2();
        if (main_url_assets_bak == null || main_url_assets_bak.length() == 0) {
            main_url_assets_bak = "";
        } else {
            if (!main_url_assets_bak.endsWith("/"))
                main_url_assets_bak += "/";
        }
        return main_url_assets_bak;
    }

    /**
     * 默认设置是否存储在sdcard上，通过外部修改可替换
     */
    private void seletSaveFlag() {
        // Writes true only when the key is absent, so a false stored earlier survives later
        // launches.
        if (!PreferenceUtil.getDefaultSharedPreferences(this).contains("is_save_sdcard")) {
            boolean installInSdcard = true;
            setSaveFlag(this,installInSdcard);
        }
    }

    /**
     * 设置保存数据标志
     *
     * @param context
     * @param installInSdcard
     */
    private void setSaveFlag(Context context, boolean installInSdcard) {
        // commit() writes synchronously, so the flag is stored before getGameDir reads it later in
        // onCreate.
        PreferenceUtil.getDefaultEditor(context).putBoolean("is_save_sdcard", installInSdcard).commit();
    }

    public boolean isSaveInSdCard(Context context) {
        // Defaults to true when the key is missing.
        return PreferenceUtil.getDefaultSharedPreferences(context).getBoolean("is_save_sdcard", true);
    }

    public int getCurrentVersionCode() {
        // Falls back to the installed version code when no patch code is stored.
        return PreferenceUtil.getDefaultSharedPreferences(this).getInt("current_version_code", getVersionCode());
    }

    /**
     * 获取补丁版本
     *
     * @return
     */

    public String getCurrentVersionName() {

        // Falls back to the installed version name; trim removes surrounding whitespace from a
        // stored value.
        String names = PreferenceUtil.getDefaultSharedPreferences(this).getString("current_version_name", getVersionName());

        return names.trim();
    }

    /**
     * 设置当前补丁版本
     *
     * @param verionName
     * 补丁版本名称
     */
    public void setCurrentVersionName(String verionName) {
        // Written synchronously; getCheckPatchUrl and getCheckPatchUrl2 read this value through
        // getCurrentVersionName.
        PreferenceUtil.getDefaultEditor(this).putString("current_version_name", verionName).commit();
    }

    public static String getCurrentTimeString() {
        // 14-digit stamp down to the second, unlike the millisecond StartGameTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String string = format.format(new Date());
        return string;
    }

    public String getTempVersionName() {
        return tempVersionName;
    }

    public void setTempVersionName(String namePatch) {
        this.tempVersionName = namePatch;
    }

    public String getTempAssetsVersionName() {
        return tempAssetsVersionName;
    }

    public void setTempAssetsVersionName(String tempAssetsVersionName) {
        this.tempAssetsVersionName = tempAssetsVersionName;
    }

    /**
     * 获取apk的更新时间戳
     *
     * @return
     */
    public long getAppLastUpdateTime() {

        PackageManager packMgmr = getPackageManager();
        // Stays 0 if the package lookup fails.
        long lastUpdatTime = 0;
        try {
            PackageInfo packageInfo = packMgmr.getPackageInfo(getPackageName(), 0);
            lastUpdatTime = packageInfo.lastUpdateTime;
            LogUtils.d(TAG, "source dir : " + packageInfo.applicationInfo.publicSourceDir);
            LogUtils.d(TAG, "package size : " + new File(packageInfo.applicationInfo.publicSourceDir).length());
            LogUtils.d(TAG, "package name : " + packageInfo.packageName + " package lastUpdateTime = " + packageInfo.lastUpdateTime);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return lastUpdatTime;
    }

    /**
     * 获取apk的大小
     *
     * @return
     */
    public long getAppPackSize() {

        PackageManager packMgmr = getPackageManager();
        long applicationSize = 0;

        try {
            PackageInfo packageInfo = packMgmr.getPackageInfo(getPackageName(), 0);
            String appPath = packageInfo.applicationInfo.publicSourceDir;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // File.length returns 0 for a missing file, the same result as a failed lookup.
            applicationSize = new File(applicationInfo.publicSourceDir).length();
            LogUtils.d(TAG, "source dir : " + appPath);
            LogUtils.d(TAG, "package size : " + applicationSize);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationSize;
    }

    /**
     * 获取apk的路径
     *
     * @return
     */
    public String getApkPath() {
        PackageManager packMgmr = getPackageManager();
        // Stays empty when the lookup fails.
        String sourceAPK = "";
        try {
            ApplicationInfo ai = packMgmr.getApplicationInfo(getPackageName(), 0);
            sourceAPK = ai.publicSourceDir;
            LogUtils.d("sourceAPK", sourceAPK);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sourceAPK;
    }

    public double getDefaultFrameInterval() {
        // Returns the millisecond interval that setDefaultFrame keeps in step with the frame rate.
        return GameConfig.mDefaultFrameInterval;
    }

    public void setDefaultFrame(int frame) {
        GameConfig.mDefaultFrame = frame;
        // Clamps the rate into 30..60: 100 becomes 60 and 20 becomes 30.
        GameConfig.mDefaultFrame = GameConfig.mDefaultFrame <= 60 ? GameConfig.mDefaultFrame : 60;
        GameConfig.mDefaultFrame = GameConfig.mDefaultFrame >= 30 ? GameConfig.mDefaultFrame : 30;
        // Integer division happens before widening to double: 45 fps gives 1000 / 45 = 22, stored
        // as 22.0, and 60 fps gives 16.0.
        GameConfig.mDefaultFrameInterval = 1000 / GameConfig.mDefaultFrame;
        LogUtils.d(TAG, "setDefaultFrame = " + frame);
    }

    public UpdateClientAPKInfo getUpdateClientAPKInfo() {
        return updateClientAPKInfo;
    }

    public void setUpdateClientAPKInfo(UpdateClientAPKInfo updateClientAPKInfo) {
        this.updateClientAPKInfo = updateClientAPKInfo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // during startup.
        super.attachBaseContext(base);
        // 突破 Dex 方法数限制, 加入兼容性的 APP 中
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpVlaue) {
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 3 dp at density 2.75 gives 8.25 + 0.5 =
        // 8.75, cast to 8.
        return (int) (dpVlaue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxVlaue) {
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 9 px at density 2 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (pxVlaue / scale + 0.5f);
    }

    /**
     * 显示或者更新将禁用android自动切换横竖屏的功能
     *
     * @param isEnable
     */
    public static void setAutoOrientationEnabled(boolean isEnable) {
        try {
            // Writes the global accelerometer-rotation system setting, which needs permission to
            // write system settings; any failure, such as a SecurityException, is only printed.
            // onCreate passes false.
            Settings.System.putInt(GameApplication.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    isEnable ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
