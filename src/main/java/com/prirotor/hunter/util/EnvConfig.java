/*
 * Holds environment settings as named sections of key-value pairs and reads them by section and
 * key, with helpers fixed to the YH section.
 */
package com.prirotor.hunter.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境配置文件,动态替换跟环境配置相关的参数
 * K:section name
 * V:Map<K,V>:keyName<->keyValue
 */
public class EnvConfig {
    Map<String,Map<String,String>> iniMap=new HashMap<>();

    public EnvConfig(Map<String,Map<String,String>> envMap){
        iniMap = envMap;
    }

    /**
     * Returns null when either the section or the key is absent.
     */
    public String getValue(String section,String key){
        String value=null;
        if(iniMap.containsKey(section)){
          if(( iniMap.get(section)).containsKey(key)){
             value=  iniMap.get(section).get(key);
          }
        }
        return value;
    }

    public boolean isEmpty(){
        return iniMap.size()<=0;
    }

    public String getYhSectionValue(String key){
       return getValue("YH",key);
    }

    public  String getApkEnvValue(){
        return getYhSectionValue("APK_ENV");
    }

    public  String getResTypeValue(){
        return getYhSectionValue("RES_TYPE");
    }

    /**
     * Returns true only for the text "true" in any letter case; a missing key gives false.
     */
    public boolean getSaveUpdateValue(){
        return Boolean.parseBoolean(getYhSectionValue("SAVE_UPDATE")) ;
    }

}
