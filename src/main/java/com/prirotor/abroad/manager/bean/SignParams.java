/*
 * Carries the fields of a signed payment request behind plain getters and setters, and toJson
 * serialises them into one JSON object string. Callers set every value, including the precomputed
 * sign, before calling toJson. The class itself neither computes nor checks the signature.
 */
package com.prirotor.abroad.manager.bean;

import com.prirotor.hunter.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignParams {
	private String gameId;
	private String userId;
	private String roleId;
	private int serverId;
	private String channel;
	private String srcType;

	private int money;
	private String itemSubject;
	private String itemBody;
	private String giftId;
	private String extend;
	private String privateField;
	/**
	 * Stored and serialised unchanged; no code here derives it from the other fields.
	 */
	private String sign;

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

	public String toJson() {
		// Fallback that is returned when building the object throws, so callers always get JSON
		// text back.
		String json = "{}";
		// Keys mirror the field names. serverId and money are ints, so they are always written.
		// org.json's put removes a key whose value is null, so an unset String field is absent
		// from the output rather than written as null.
		JSONObject payJson = new JSONObject();
		try {
			payJson.put("gameId", getGameId());
			payJson.put("userId", getUserId());
			payJson.put("roleId", getRoleId());
			payJson.put("serverId", getServerId());
			payJson.put("channel", this.channel);
			payJson.put("srcType", getSrcType());
			payJson.put("money", getMoney());
			payJson.put("itemSubject", getItemSubject());
			payJson.put("itemBody", getItemBody());
			payJson.put("privateField", getPrivateField());
			payJson.put("giftId", getGiftId());
			payJson.put("extend", getExtend());
			payJson.put("sign", getSign());
			json = payJson.toString();
		} catch (JSONException e) {
			// The error is only logged; the method still returns the default empty object instead
			// of passing the exception on.
			LogUtils.e("转换签名Json异常：", e.toString());
		}
		return json;
	}
}
