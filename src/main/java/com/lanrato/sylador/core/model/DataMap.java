/*
 * A HashMap from String to Object whose getters mirror DataBundle's: an empty or absent key gives
 * null, "" or the caller's default, and puts go straight into the map.
 */
package com.lanrato.sylador.core.model;

import com.lanrato.sylador.common.utils.StringVerifyUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 封装参数的 HashMap
 */
public class DataMap extends HashMap<String,Object> implements Serializable{

	private static final long serialVersionUID = 98899832910832190L;

	/**
	 * 根据指定的键获取 数据
	 * @param key
	 * @return
	 */
	public Object getObjectData(String key){
		if(StringVerifyUtil.isEmpty(key)){
			return null;
		}
		if(containsKey(key)){
			return get(key);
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
		}else if(containsKey(key)){
			// containsKey is checked because a key mapped to null stays in the map; such a value
			// reads as "", and any other value goes through toString.
			result = get(key) == null ? "" : get(key).toString();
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
		}else if(containsKey(key) && get(key) != null){
			result = get(key).toString();
		}
		return result;
	}

	/**
	 *  设置 String 值
	 *  
	 * */
	public void putData( String key , String data ){
		put(key, data);
	}
	/**
	 *  设置Map 
	 * @param hMap
	 */
	public void putMap( HashMap<String , Object> hMap ){
		// A null or empty map is skipped; otherwise its entries replace those under the same keys.
		if(hMap != null && hMap.size() != 0 ){
			putAll(hMap);
		}
	}
}
