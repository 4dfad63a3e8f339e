/*
 * Turns a JSON pay string into a YinPayInfo, builds a YinSignBean from it, signs it with SignTool
 * and posts it through an HttpProgressAsyncTask to the paySignUrl named in that same string. When
 * the response status is 0, the subclass's startPay receives the response's msg and extend values.
 * Otherwise, and on a request error or unparsable input, a JSON object with code 1 and a message
 * goes to YinSdkCallback.onActionCallback under "373002". Subclasses can change the bean in
 * updatePayBean before it is signed.
 */
package com.prirotor.abroad.manager.surface;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.prirotor.abroad.manager.bean.YinPayInfo;
import com.prirotor.abroad.manager.bean.YinSignBean;
import com.prirotor.abroad.manager.callback.YinSdkCallback;
import com.prirotor.abroad.manager.constant.C;
import com.prirotor.abroad.manager.http.HttpProgressAsyncTask;
import com.prirotor.abroad.manager.log.YinLogger;
import com.prirotor.abroad.manager.tool.SignTool;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YinBaseService implements YinServiceInterface
{
    @Override
    public void pay(final Activity activity, String data)
    {
        YinLogger.info("[ Yin ]","YinBaseService.data = "+data);
        // getYinPayInfo returns null whenever a required key is missing or has the wrong type, so
        // this branch reports the failure and returns before any request is built.
        final YinPayInfo yinPayInfo = getYinPayInfo(data);
        YinLogger.info("[ Yin ]"," YinPayInfo = "+yinPayInfo);
        if (yinPayInfo == null) {
            JsonObject errorJson = new JsonObject();
            errorJson.addProperty("code",1);
            errorJson.addProperty("msg","invalid pay data");
            YinSdkCallback.onActionCallback("373002",errorJson);
            return;
        }
        HttpProgressAsyncTask httpProgressAsyncTask= new HttpProgressAsyncTask(activity,yinPayInfo.paySignUrl)
        {
            // One object per task, filled only by the failure branch or onHandleError, so it holds
            // code and msg for a single report.
            JsonObject jsonObject =  new JsonObject();
            @Override
            protected void onHandleResult(JSONObject params) throws JSONException {
                // A missing status, msg or extend key throws JSONException out of this method to
                // the task, and then neither branch below runs.
                final int status = params.getInt("status");
                final String msg = params.getString("msg");
                final String ext = params.getString("extend");
                YinLogger.info("SylaDorPaySign"," msg = "+msg);
                if (status == 0) {
                    // The outer instance is named explicitly because this code runs inside the
                    // anonymous task subclass.
                    YinBaseService.this.startPay(activity, yinPayInfo, msg,ext);
                }else {
                    jsonObject.addProperty("code",1);
                    jsonObject.addProperty("msg",msg);
                    YinSdkCallback.onActionCallback("373002",jsonObject);
                }
            }
            @Override
            protected void onHandleError(String errorResult)
            {
                jsonObject.addProperty("code",1);
                jsonObject.addProperty("msg",errorResult);
                YinSdkCallback.onActionCallback("373002",jsonObject);
            }
        };
        final YinSignBean reqBean = new YinSignBean();
        reqBean.setGameId(C.GAME_ID);
        reqBean.setUserId(yinPayInfo.uid);
        reqBean.setServerId(yinPayInfo.serverId);
        reqBean.setChannel(C.CHANNEL);
        reqBean.setSrcType(C.SRC_TYPE);
        reqBean.setRoleId(yinPayInfo.roleId);
        reqBean.setMoney(-1);
        reqBean.setItemSubject(yinPayInfo.productId);
        reqBean.setItemBody(yinPayInfo.productDesc);
        reqBean.setPrivateField(yinPayInfo.privateField);
        reqBean.setGiftId(yinPayInfo.giftId);
        reqBean.setExtend("");
        // Runs after the base fields are set and before getSign, so any signed field the subclass
        // changes is reflected in the signature.
        updatePayBean(yinPayInfo,reqBean);
        // The sign is computed only once every field is final, and it is stored before getSignStr
        // so the outgoing parameter string carries it.
        String sign = SignTool.getSign(reqBean);
        reqBean.setSign(sign);
        final String param = reqBean.getSignStr();
        YinLogger.info("[ Yin ]"," sign param = "+param);
        httpProgressAsyncTask.execute(param);
    }
    /**
     * Empty by default; an override may adjust any field of the bean before signing.
     */
    protected void updatePayBean(YinPayInfo yinPayInfo,YinSignBean yinSignBean)
    {

    }
    /**
     * Called only when the sign response status is 0, with that response's msg and extend strings.
     */
    public abstract void startPay(Activity activity, YinPayInfo yinPayInfo, String msg, String ext);
    /**
     * Each required key is read with a throwing getter, so one absent key fails the whole parse.
     * For example, input holding only "uid" returns null because "gameName" is missing next.
     * privateField and giftId are optional and keep their default values when absent.
     */
    private YinPayInfo getYinPayInfo(String data) {
        YinPayInfo yinPayInfo = new YinPayInfo();
        try{
            JSONObject jsonGson = new JSONObject(data);
            yinPayInfo.uid = jsonGson.getString("uid");
            yinPayInfo.gameName = jsonGson.getString("gameName");
            yinPayInfo.roleId = jsonGson.getString("roleId");
            yinPayInfo.roleLevel = jsonGson.getInt("roleLevel");
            yinPayInfo.roleName = jsonGson.getString("roleName");
            yinPayInfo.serverId = jsonGson.getInt("serverId");
            yinPayInfo.serverName = jsonGson.getString("serverName");
            yinPayInfo.productId = jsonGson.getString("productId");
            yinPayInfo.productName = jsonGson.getString("productName");
            yinPayInfo.productDesc = jsonGson.getString("productDesc");
            yinPayInfo.ratio = jsonGson.getInt("ratio");
            yinPayInfo.buyNum = jsonGson.getInt("buyNum");
            yinPayInfo.coinNum = jsonGson.getInt("coinNum");
            yinPayInfo.price = jsonGson.getInt("price");
            yinPayInfo.paySignUrl = jsonGson.getString("paySignUrl");
            // optional fields
            try {
                yinPayInfo.privateField = jsonGson.getString("privateField");
            }catch (JSONException e){
            }
            try {
                yinPayInfo.giftId = jsonGson.getString("giftId");
            }catch (JSONException e){
            }
        }catch (Exception e){
            YinLogger.error("[ Yin ]","json反序列反序列化失败: "+data+" \nexception: "+e);
            return null;
        }

        return yinPayInfo;
    }
}
