/*
 * Carries six log setup strings across processes as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so adding or reordering a field means
 * changing both.
 */
package com.tencent.kof;

import android.os.Parcel;
import android.os.Parcelable;

public class LogInfo implements Parcelable {
	public String url;
	public String logDir;
	public String versionName;
	public String phoneModel;
	public String phoneOS;
	public String DeviceImei;

	/**
	 * ILogService.Stub calls this to rebuild the LogInfo argument of an incoming initLog
	 * transaction.
	 */
	public static final Parcelable.Creator<LogInfo> CREATOR = new Parcelable.Creator<LogInfo>() {

		@Override
		public LogInfo createFromParcel(Parcel source) {
			return new LogInfo(source);
		}

		@Override
		public LogInfo[] newArray(int size) {
			return new LogInfo[size];
		}

	};

	public LogInfo() {
	}

	public LogInfo(Parcel source) {
		url = source.readString();
		logDir = source.readString();
		versionName = source.readString();
		phoneModel = source.readString();
		phoneOS = source.readString();
		DeviceImei = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(logDir);
		dest.writeString(versionName);
		dest.writeString(phoneModel);
		dest.writeString(phoneOS);
		dest.writeString(DeviceImei);
	}

}
