/*
 * Holds a user's session and device details as plain fields with getters and setters, and passes
 * them between processes as a Parcelable. Fields start as empty strings and batteryLevel starts as
 * true, so a default-constructed object has no null fields. Only the first five strings cross a
 * Parcel: writeToParcel and the Parcel constructor handle openid, accessToken, roleNickName,
 * roleId and netWorkStatus in that order. As a result, batteryLevel and phoneModel keep their
 * defaults on the receiving side.
 */
package com.tencent.kof;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBaseInfo implements Parcelable {
	public static final Parcelable.Creator<UserBaseInfo> CREATOR = 
	new Parcelable.Creator<UserBaseInfo>() {

		@Override
		public UserBaseInfo createFromParcel(Parcel source) {
			return new UserBaseInfo(source);
		}

		@Override
		public UserBaseInfo[] newArray(int size) {
			return new UserBaseInfo[size];
		}
	};
	public  String openid = "";// 此处开发者自己填充
	public  String accessToken = "" ;// 此处开发者自己填充
	public  String roleNickName = "" ;// 此处开发者自己填充
	public  String roleId = "" ; // 此处开发者自己填充
	public  String netWorkStatus = "";
	public  boolean batteryLevel = true;
	public  String  phoneModel = "";
	
	public UserBaseInfo()
	{
		
	}
	
	/**
	 * Reads in the same order writeToParcel writes; the two must change together or fields will
	 * land in the wrong slots.
	 */
	public UserBaseInfo(Parcel parcel)
	{
		openid = parcel.readString();
		accessToken = parcel.readString();
		roleNickName = parcel.readString();
		roleId = parcel.readString();
		netWorkStatus = parcel.readString();
	}
	/**
	 * Sets only the four identity fields; netWorkStatus, batteryLevel and phoneModel keep their
	 * initial values.
	 */
	public UserBaseInfo(String openid,String accessToken,String roleNickName,String roleid)
	{
		this.openid = openid ;
		this.accessToken = accessToken ;
		this.roleNickName = roleNickName ;
		this.roleId = roleid ;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getRoleNickName() {
		return roleNickName;
	}
	public void setRoleNickName(String roleNickName) {
		this.roleNickName = roleNickName;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getNetWorkStatus() {
		return netWorkStatus;
	}
	public void setNetWorkStatus(String netWorkStatus) {
		this.netWorkStatus = netWorkStatus;
	}
	public boolean isBatteryLevel() {
		return batteryLevel;
	}
	public void setBatteryLevel(boolean batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public String getPhoneModel() {
		return phoneModel;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	@Override
	public String toString() {
		// Lists all seven fields, including the two that writeToParcel leaves out.
		return "UserBaseInfo{openid='" + openid + "', accessToken='" + accessToken + "', roleNickName='" + roleNickName + 
				"', roleId='" + roleId + "', netWorkStatus='" + netWorkStatus + "', batteryLevel=" + batteryLevel + ", phoneModel='" + phoneModel + "'}";
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openid);
		dest.writeString(accessToken);
		dest.writeString(roleNickName);
		dest.writeString(roleId);
		dest.writeString(netWorkStatus);
	}
}
