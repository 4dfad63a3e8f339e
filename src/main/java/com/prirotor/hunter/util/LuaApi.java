/*
 * Wraps single game notifications to Lua as JSON commands. Each method builds a Gson JsonObject,
 * adds its fields, and passes it with a command code to the LuaCmdUtil singleton's execute, which
 * adds the code as a "cmd" field and broadcasts it. LuaApi holds no state beyond its lazily
 * created singleton.
 */
package com.prirotor.hunter.util;

import android.content.Context;

import com.google.gson.JsonObject;
import com.tencent.kof.service.EmulatorDetector;
import com.tencent.tmgp.kof.GameApplication;

/**
 * lua命令接口类
 */
public class LuaApi {

    private static final String TAG = "LuaApi";

    private static LuaApi mLuaApi = null;

    /**
     * 私有构造函数 确保单例模式
     */
    private LuaApi() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static LuaApi getInstance() {

        if (mLuaApi == null) {
            mLuaApi = new LuaApi();
        }
        return mLuaApi;
    }

    /**
     * showMsg:(显示消息闪烁提示框). <br/>
     *
     * @param msg
     */
    public void showMsg(Context context, String msg) {

        JsonObject msgJson = new JsonObject();
        // For msg "Loading", the command that reaches Lua is {"msg":"Loading","cmd":"10020"},
        // because execute appends the code to this object.
        msgJson.addProperty("msg", msg);
        LuaCmdUtil.getInstance().execute(context, LuaCmdUtil.CMD_SEND_SHOW_MSG, msgJson);
    }

    /**
     * showAsyncView:(显示异步加载). <br/>
     *
     * @param msg
     */
    public void showAsyncView(Context context, String msg) {

        JsonObject msgJson = new JsonObject();
        msgJson.addProperty("msg", msg);
        LuaCmdUtil.getInstance().execute(context, LuaCmdUtil.CMD_SEND_SHOW_ASYNC_VIEW, msgJson);
    }

    /**
     * closeAsyncView:(关闭异步加载). <br/>
     */
    public void closeAsyncView(Context context) {

        JsonObject msgJson = new JsonObject();
        // The payload is empty, so Lua receives only the command code: {"cmd":"10022"}.
        LuaCmdUtil.getInstance().execute(context, LuaCmdUtil.CMD_SEND_SHOW_CLOSE_ASYNC, msgJson);
    }

    /**
     * Sends Lua the application's directory paths, package name, emulator detection result and
     * configured URLs under command 10062. A null context sends nothing. An exception while
     * gathering any value is logged and also sends nothing, because execute is the last step
     * inside the try.
     */
    public void UpdateAppInfoToLua(Context context) {

        if (context != null) {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("sdcardDir", GameApplication.getApplication().sdcardDir);
                jsonObject.addProperty("libsPath", GameApplication.getApplication().libsPath);
                jsonObject.addProperty("resPath", GameApplication.getApplication().resPath);
                jsonObject.addProperty("assetsPath", GameApplication.getApplication().assetsPath);
                jsonObject.addProperty("updateDir", GameApplication.getApplication().updateDir);
                jsonObject.addProperty("imageCacheDir", GameApplication.getApplication().imageCacheDir);
                jsonObject.addProperty("sharePicPath", GameApplication.getApplication().sharePicPath);
                jsonObject.addProperty("logsDir", GameApplication.getApplication().logsDir);
                jsonObject.addProperty("gameDir", GameApplication.getApplication().gameDir);
                jsonObject.addProperty("appIconDir", GameApplication.getApplication().appIconDir);
                // bundleId is the package name of the passed context; every other value here comes
                // from the application singleton, the emulator detector or a constant.
                jsonObject.addProperty("bundleId", context.getPackageName());
                //环境
                jsonObject.addProperty("msdkEnv", "release");
                jsonObject.addProperty("isEmulator", EmulatorDetector.getDefault().isEmulator());
                jsonObject.addProperty("emulatorName", EmulatorDetector.getDefault().getEmulatorName());
                jsonObject.addProperty("checkurl",
                        GameApplication.getApplication().getConfigs().getCheckUrl());
                jsonObject.addProperty("downloadpatchcdn",
                        GameApplication.getApplication().getConfigs().getDownloadPatchUrlCdn());
                jsonObject.addProperty("uploadLogFileUrl",
                        GameApplication.getApplication().getConfigs().getUploadLogFileUrl());
                LuaCmdUtil.getInstance().execute(context, LuaCmdUtil.REC_APP_INFO, jsonObject);
            } catch (Exception e) {
                LogUtils.e(TAG, "UpdateAppInfoToLua", e);
            }
        }
    }


}
