/*
 * Drives a payment: the JSON order string passed to pay is parsed into a PayOrder, signing
 * parameters are built and signed locally, and a PayTask is created for the order's paySignUrl.
 * When the reply has status 0, the subclass's startPay runs the actual purchase. Each failure
 * along the way reports code 1 and a message through LuaCommand under "373002". Subclasses supply
 * startPay and may override updatePayBean to adjust parameters before they are signed.
 */
package com.prirotor.abroad.manager.f;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.prirotor.abroad.manager.bean.PayOrder;
import com.prirotor.abroad.manager.bean.SignParams;
import com.prirotor.abroad.manager.lua.LuaCommand;
import com.prirotor.abroad.manager.config.YinConfig;
import com.prirotor.abroad.manager.d.PayTask;
import com.prirotor.abroad.manager.device.SignUtil;
import com.prirotor.abroad.manager.e.YinLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付服务基类：先获取支付签名，签名成功后调用各渠道自身的支付流程
 */
public abstract class BasePayService implements YinSdk {

    public BasePayService() {
        super();
    }

    /**
     *
     * @param activity
     * @param data json格式的充值信息
     */
    @Override
    public void pay(final Activity activity,String data) {

        YinLog.info("[ Yin ]", "YinBaseService.data = " + data);

        // A null result means the data could not be parsed or lacked a required key; the payment
        // stops after the failure callback.
        PayOrder payOrder = getYinPayInfo(data);
        if (payOrder == null) {
            JsonObject params = new JsonObject();
            params.addProperty("code", 1);
            params.addProperty("msg", "invalid pay data");
            LuaCommand.executeWithParams("373002", params);
            return;
        }

        YinLog.info("[ Yin ]", " YinPayInfo = " + payOrder);


        //根据服务器返回的url来获取签名，如果获取签名异常则回调失败。如果获
        //取签名成功并且无异常，再调用不同渠道自身的pay方法
        PayTask payTask = new PayTask(activity, payOrder.paySignUrl) {

            // One params object per task, shared by onResult and onError.
            JsonObject params = new JsonObject();

            @Override
            protected void onResult(JSONObject jsonObject) throws JSONException {

                //根据服务器返回的状态码进行不同的逻辑处理
                int status = jsonObject.getInt("status");
                //获取服务器返回的提示信息
                String msg = jsonObject.getString("msg");
                //获取服务器返回的扩展字段
                String extend = jsonObject.getString("extend");

                YinLog.info("SylaDorPaySign", " msg = " + msg);
                // Only status 0 continues, and msg and extend from the same reply are passed on to
                // startPay. Any other status sends msg as the failure text. A missing status, msg
                // or extend key makes the getters throw JSONException, which onResult declares.
                if (status == 0) {
                    //签名成功继续支付流程
                    startPay(activity, payOrder, msg, extend);
                } else {
                    //签名失败，回调失败信息
                    params.addProperty("code", 1);
                    params.addProperty("msg", msg);
                    LuaCommand.executeWithParams("373002",params);

                }
            }

            @Override
            protected void onError(String errorMsg) {
                //回调签名失败信息
                params.addProperty("code", 1);
                params.addProperty("msg", errorMsg);
                LuaCommand.executeWithParams("373002",params);
            }
        };

        SignParams signParams = new SignParams();
        // gameId is taken from appKey, channel from appSecret, and money is fixed at -1. Together
        // with userId, roleId, serverId and srcType, these are the fields SignUtil hashes.
        signParams.setGameId(YinConfig.appKey);
        signParams.setUserId(payOrder.uid);
        signParams.setServerId(payOrder.serverId);
        signParams.setChannel(YinConfig.appSecret);
        signParams.setSrcType(YinConfig.platform);
        signParams.setRoleId(payOrder.roleId);
        signParams.setMoney(-1);
        signParams.setItemSubject(payOrder.productId);
        signParams.setItemBody(payOrder.productDesc);
        signParams.setPrivateField(payOrder.privateField);
        signParams.setGiftId(payOrder.giftId);

        //可选，保留字段
        signParams.setExtend("");

        // Runs before signing, so any change a subclass makes to the hashed fields is covered by
        // the signature.
        updatePayBean(payOrder, signParams);

        //本地计算签名
        String sign = SignUtil.sign(signParams);
        // The sign is stored only after it has been computed, so it is not part of its own input.
        signParams.setSign(sign);

        String param = signParams.toJson();

        YinLog.info("[ Yin ]", " sign param = " + param);
        payTask.execute(param);
    }

    /**
     * 供子类调整充值参数，默认不做处理
     *
     * @param payOrder
     * @param signParams
     */
    protected void updatePayBean(PayOrder payOrder, SignParams signParams) {

    }

    /**
     * 实现SDK自身充值流程
     *
     * @param activity activity参数
     * @param payOrder 充值信息
     * @param msg      服务器返回的信息
     * @param extend   扩展字段
     */
    public abstract void startPay(Activity activity, PayOrder payOrder, String msg, String extend);

    /**
     * 充值时构建PayOrder对象
     *
     * @param data
     * @return
     */
    private PayOrder getYinPayInfo(String data) {

        PayOrder payOrder = new PayOrder();
        try {
            JSONObject json = new JSONObject(data);

            // Each getString and getInt here throws on a missing or wrongly typed key. That sends
            // control to the outer catch, which returns null; a null or malformed data string ends
            // the same way.
            payOrder.uid = json.getString("uid");
            payOrder.gameName = json.getString("gameName");
            payOrder.roleId = json.getString("roleId");
            payOrder.roleLevel = json.getInt("roleLevel");
            payOrder.roleName = json.getString("roleName");
            payOrder.serverId = json.getInt("serverId");
            payOrder.serverName = json.getString("serverName");
            payOrder.productId = json.getString("productId");
            payOrder.productName = json.getString("productName");
            payOrder.productDesc = json.getString("productDesc");
            payOrder.ratio = json.getInt("ratio");
            payOrder.buyNum = json.getInt("buyNum");
            // The coinNum key is stored in the extra field.
            payOrder.extra = json.getInt("coinNum");
            payOrder.price = json.getInt("price");
            payOrder.paySignUrl = json.getString("paySignUrl");
            // privateField and giftId are optional: when either is absent it stays unset and
            // parsing continues.
            try {
                payOrder.privateField = json.getString("privateField");
            } catch (JSONException e) {
                //ignore
            }

            try {
                payOrder.giftId = json.getString("giftId");
            } catch (JSONException e) {
                //ignore
            }
        } catch (Exception e) {
            YinLog.error("[ Yin ]", "json反序列反序列化失败: " + data + " \nexception: " + e);
            return null;
        }

        return payOrder;
    }

}
