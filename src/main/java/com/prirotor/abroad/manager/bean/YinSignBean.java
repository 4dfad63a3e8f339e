/*
 * Holds the fields of a payment signing request and turns them into a JSON string for the signing
 * step. Callers fill the fields through the setters, then call getSignStr, which writes every
 * field under a key matching its name. The two int fields are always present, with 0 if never set.
 * A String field still null is left out, because org.json's put with a null value removes the key
 * instead of storing it.
 */
package com.prirotor.abroad.manager.bean;

import com.prirotor.hunter.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名参数的bean
 */
public class YinSignBean {
    private String gameId; // 游戏id
    private String userId; // 用户id
    private String roleId; // 角色id
    /**
     * Primitive, so an unset server id is sent as 0 rather than being omitted like the String
     * fields.
     */
    private int serverId; // 服务器id
    private String channel; // 渠道号
    private String srcType; // 平台区分
    private int money; // 充值总金额
    private String itemSubject; // 道具名称
    private String itemBody; // 道具描述
    private String giftId;
    private String privateField; // 透传参数
    private String extend;
    private String sign; // 签名数据

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getItemSubject() {
        return itemSubject;
    }

    public void setItemSubject(String itemSubject) {
        this.itemSubject = itemSubject;
    }

    public String getItemBody() {
        return itemBody;
    }

    public void setItemBody(String itemBody) {
        this.itemBody = itemBody;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getPrivateField() {
        return privateField;
    }

    public void setPrivateField(String privateField) {
        this.privateField = privateField;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Builds a new JSONObject on each call, so it reflects the fields' values at that moment;
     * calling it before the setters gives only serverId and money, both 0.
     */
    public String getSignStr() {
        JSONObject result = new JSONObject();
        try {
            result.put("gameId", gameId);
            result.put("userId", userId);
            result.put("roleId", roleId);
            result.put("serverId", serverId);
            result.put("channel", channel);
            result.put("srcType", srcType);
            result.put("money", money);
            result.put("itemSubject", itemSubject);
            result.put("itemBody", itemBody);
            result.put("privateField", privateField);
            result.put("giftId", giftId);
            result.put("extend", extend);
            result.put("sign", sign);
        } catch (JSONException e) {
            // On a JSON failure the error is logged and "{}" is returned, so the caller always
            // gets parseable JSON but with none of the fields.
            LogUtils.e("转换签名Json异常：", e.toString());
            return "{}";
        }

        return result.toString();
    }
}
