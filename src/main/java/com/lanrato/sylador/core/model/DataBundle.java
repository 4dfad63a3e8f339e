/*
 * Keeps values in an Android Bundle and reads them back through typed getters that turn an empty
 * key, a missing key or a null into a fixed fallback or a caller default. The Bundle field is
 * transient, so Java serialization goes through writeObject and readObject, which carry it as the
 * bytes of a marshalled Parcel. The two methods must stay in step, reading back in the order they
 * write.
 */
package com.lanrato.sylador.core.model;

import android.os.Bundle;
import android.os.Parcel;

import com.lanrato.sylador.common.utils.StringVerifyUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 封装参数的Bundle
 */
public class DataBundle implements Serializable{

	private static final long serialVersionUID = 328173821738921798L;
	/** 数据 */
	private transient Bundle data = null;
	
	public DataBundle(){
		if(data == null){
			data = new Bundle();
		}
	}
	
	/**
	 * 根据指定的键获取 数据
	 * @param key
	 * @return Object
	 */
	public Object getObjectData(String key){
		if(StringVerifyUtil.isEmpty(key)){
			return null;
		}
		if(data != null && data.containsKey(key)){
			return data.get(key);
		}
		return null;
	}
	
	/**
	 * 根据指定的键获取 数据
	 * @param key
	 * @return
	 */
	public String getStringData(String key){
		String result = "";
		if(StringVerifyUtil.isEmpty(key)){
			result = "";
		}else if(data != null && data.containsKey(key)){
			// A stored null reads as "" and anything else goes through toString, so an int 5 comes
			// back as "5".
			result = data.get(key) == null ? "" : data.get(key).toString();
		}else{
			result = "";
		}
		return result;
	}
	
	/**
	 * 根据指定的键获取 数据
	 * @param key
	 * @return
	 */
	public String getStringData(String key , String defaultValue){
		String result = defaultValue;
		if(StringVerifyUtil.isEmpty(key)){
			result = defaultValue;
		}else if(data != null && data.containsKey(key) && data.get(key) != null){
			result = data.get(key).toString();
		}
		return result;
	}

	
	/**
	 *  设置 String 值
	 *  
	 * */
	public void putStringData( String key , String data ){
		
		if( this.data != null ){
			this.data.putString(key, data);
		}
	}
	
	/**
	 *  设置 Boolean 值
	 *  
	 * */
	public void putBoolData( String key , boolean data ){
		
		if( this.data != null ){
			this.data.putBoolean(key, data);
		}
	}
	
	/**
	 *获取 Boolean 值。如果指定的数据不存在，则会返回false
	 *  
	 * */
	public boolean getBoolData( String key ){
		
		boolean result = false;
		if(StringVerifyUtil.isEmpty(key)){
			result = false;
		}else if(data != null  && data.containsKey(key) ){
			// getBoolean yields false when the value is not a Boolean, so a stored String "true"
			// reads as false.
			result = data.getBoolean(key);
		}
		return result;
	}
	
	/**
	 *获取 Boolean 值 ，如果指定的数据不存在，则返回 defaultValue
	 *  
	 * */
	public boolean getBoolData( String key , boolean defaultValue ){
		if(StringVerifyUtil.isEmpty(key)){
			return defaultValue;
		}else if(data != null  && data.containsKey(key) ){
			return data.getBoolean(key,defaultValue);
		}else{
			return defaultValue;
		}
		
	}
	
	/**
	 * 获取 int 值，如果不存在，则返回 -1
	 * 
	 * */
	public int getIntData(String key){
		
		// A stored -1 and a missing key look the same, and a value that is not an int reads as 0.
		int result = -1; 
		if(StringVerifyUtil.isEmpty(key)){
			result = -1;
		}else if(data != null  && data.containsKey(key) ){
			result = data.getInt(key);
		}
		return result;
	}
	/**
	获取 int 值 ，如果不存在，则返回 defaultValue
	 *  
	 * */
	public int getIntData(String key, int defaultValue){
		
		int result = defaultValue; 
		if(StringVerifyUtil.isEmpty(key)){
			result = defaultValue;
		}else if(data != null  && data.containsKey(key) ){
			result = data.getInt(key,defaultValue);
		}
		return result;
	}
	
	/**
	 * 设置 int 值
	 * @param key
	 * @param value
	 */
	public void putIntData(String key, int value){
		
		if(data != null){
			data.putInt(key, value);
		}
	}
	
	/**
	 *  设置Bundle 
	 * @param bd
	 */
	public void putBundle(Bundle bd){
		
		// Copies every entry of bd, replacing values under the same keys; a null or empty bd is
		// ignored.
		if(data != null && bd != null && bd.size() != 0 ){
			data.putAll(bd);
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The only instance field is transient, so defaultWriteObject writes no fields. The Bundle
		// follows as one byte[] object, and the Parcel is recycled even if writing throws.
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeBundle(data);
			out.writeObject(parcel.marshall());
		} finally {
			parcel.recycle();
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] bytes = (byte[]) in.readObject();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the bytes, so it is rewound before
			// readBundle. DataBundle's class loader resolves custom value classes stored inside.
			parcel.setDataPosition(0);
			data = parcel.readBundle(DataBundle.class.getClassLoader());
		} finally {
			parcel.recycle();
		}
	}
	
}
