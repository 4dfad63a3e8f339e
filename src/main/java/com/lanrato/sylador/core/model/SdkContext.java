package com.lanrato.sylador.core.model;

import android.content.Context;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.DeviceUUIDFactory;
import com.lanrato.sylador.common.utils.DevicesUtil;
import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.common.utils.MacAddressUtil;
import com.lanrato.sylador.common.utils.ManifestUtil;
import com.lanrato.sylador.common.utils.NetUtil;
import com.lanrato.sylador.common.utils.PackageUtils;
import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.login.dao.LoginDao;

/**
 * SDK相关信息
 * 
 * 此类设计为单例
 */
public class SdkContext {
	
    public static final String TAG = "SdkContext";
	
	/**
	 * volatile is needed by the double-checked locking in getInstance. Without it, another thread
	 * could see a partly constructed instance.
	 */
	private static volatile SdkContext instance = null;
	
	/** SDK 是否初始化完成 */
	private boolean isInit = false;
	/** 设备类型 */
	private String deviceType = "";
	/** 硬件设备型号 */
    private String deviceModel = "";
    /** 设备ID唯一标标识(MD5加密Android ID) */
    private String deviceID = "";
    /** Android ID（直接获取的设备ID） */
    private String ueDeviceID = "";
	/** imei 对应手机IMEI */
	private String imei = "";
	/** Google 广告ID */
	private String gpid = "";
	/** 网络类型 */
	private String netType = "";
	/** Mac地址 */
	private String mac = "";
	/** time zone */
	private String timeZone = "";
	/** ratio */
	private String ratio = "";
	/** Battery */
	private String battery = "";
	/** 语言 */
	private String language = "";
	/** 国家 */
	private String country = "";
	/** 操作系统版本 */
	private String osVersion = "";
	/** customUserID，渠道Udid */
	private String customUserID = "";
	/** 广告商 */
	private String advertiser = "";
	
    /** sdk支持平台configdata */
    private DataMap sdkConfigMap;
    
    /** 应用包名 */
    private String packageName = "";
    /** Manifest 中的 meta-data */
    private DataBundle metaDataBundle;
    /** 应用版本号 */
    private String packageVersion = "";
    /** The config class's values and the meta-data together, as the newer SDK reads them */
    private DataBundle config = new DataBundle();

    /** 本地数据存取（gpid） */
    private LoginDao mLoginDao = new LoginDao();
    
    private SdkContext(){
        
    }
    
    public static SdkContext getInstance(){
        if(instance == null){
            synchronized(SdkContext.class){
                if(instance == null){
                    instance = new SdkContext();
                }
            }
        }
        return instance;
    }
    
    /**
     *  初始化
     * @param configDataCls Config类
     */
    public void loadConfig(Context context ,String configDataCls){
   	
        deviceType = DevicesUtil.getDeviceType();
        deviceModel= DevicesUtil.getDeviceModel();
        ueDeviceID = DevicesUtil.getAndroidID(context);

        // Must follow the Android ID read, since deviceID is the MD5 of ueDeviceID.
        deviceID = Md5Utils.md5(ueDeviceID);
        imei = DevicesUtil.getDeviceId(context);
        netType = NetUtil.getNetWorkType(context);
        mac = MacAddressUtil.getMacAddress(context);
        timeZone = DevicesUtil.getTimeZone();
        ratio = DisPlayUtil.getScreenResolution(context);
        battery = DevicesUtil.getBatteryStatus(context);
        
        language = DevicesUtil.getSystemLanguage();
        country = DevicesUtil.getSystemCountry();
        osVersion = DevicesUtil.getOSVersion();
    	customUserID = new DeviceUUIDFactory(context).getDeviceUUID().toString();

        // 初始化sdk配置
        DataMap map = new DataMap();
        // Field names of the config class become keys. The "PTCODE" field is read again for
        // advertiser and by RequestEntity.
        map.putAll(ReflectUtils.getAllStaticFields(configDataCls));
    	sdkConfigMap = map;

        // 获取包名
        packageName = PackageUtils.getPackageName(context);

        // An app with no meta-data gives an empty bundle, so every MetaDataKey lookup returns "".
        DataBundle bundle = new DataBundle();
        bundle.putBundle(ManifestUtil.getAllMetaData(context));
        metaDataBundle = bundle;

        // 获取包的版本号
        packageVersion = PackageUtils.getVersionCode(context);

        DataBundle all = new DataBundle();
        for (String key : sdkConfigMap.keySet()) {
            all.putStringData(key, sdkConfigMap.getStringData(key));
        }
        all.putBundle(ManifestUtil.getAllMetaData(context));
        config = all;

        // Must come after sdkConfigMap is assigned above.
        advertiser = sdkConfigMap.getStringData("PTCODE");

    	// With no cached id, this returns before gpid is known. Until the background thread
    	// finishes, getGpid returns "" and requests carry an empty gpid.
    	initGPId(context);
 
        // Set last. reInitData only calls init again while this is false.
        isInit = true;
    }
    
    /**
     * 获取设备类型
     * 
     * */
    public String getDeviceType(){
        return deviceType;
    }
    
    /**
     * 设备ID唯一标标识(MD5加密设备标识)
     * 
     * */
    public String getDeviceId(){
        return deviceID;
    }
    
    /**
     * 设备ID唯一标标识(Android ID)
     * 
     * */
    public String getUeDeviceID(){
        return ueDeviceID;
    }
    /**
     * 获取 IMEI
     * 
     * */
    public String getImei(){
        return imei;
    }
    
    /**
     * 获取 google gpid Id
     * 
     * */
    public String getGpid(){
        return gpid;
    }
    
    /**
     * 获取网络类型
     * 
     * */
    public String getNetType(){
        return netType;
    }
    
    /**
     * 获取 mac 地址
     * 
     * */
    public String getMac(){
        return mac;
    }
    
    /**
     * 获取 time zone
     * 
     * */
    public String getTimeZone(){
        return timeZone;
    }
    
    /**
     * 获取 ratio
     * 
     * */
    public String getRatio(){
        return ratio;
    }
    
    /**
     * 获取 battery
     * 
     * */
    public String getBattery(){
        return battery;
    }
    
    
    /**
     * 获取 Language
     * 
     * */
    public String getLanguage(){
        return language;
    }

    /**
     * 获取 country
     * 
     * */
    public String getCountry(){
        return country;
    }

    /**
     * 获取 osVersion
     * 
     * */
    public String getOsVersion(){
        return osVersion;
    }
    
    /**
     * 获取包名
     * 
     * */
    public String getPackageName(){
        return packageName;
    }
    
    /**
     * 获取 Config data
     * 
     * */
    /** The game's id at the publisher (config PRODUCTID). */
    public String getGameId(){
        return sdkConfigMap == null ? "" : sdkConfigMap.getStringData("PRODUCTID");
    }

    public DataMap getSdkConfigMap(){
        return sdkConfigMap;
    }
    
    
    /** The device id loadConfig gives (the md5 of the Android id), for a request made before it. */
    public String generateDeviceId(Context context){
        return Md5Utils.md5(DevicesUtil.getAndroidID(context));
    }

    /** The SDK's id of the player logged in ("" before a login). */
    public String getRiverId(){
        String userId = AccountManager.getInstance().getUserId();
        return userId == null ? "" : userId;
    }

    /**
     * The config class's values and the manifest meta-data in one bundle (the meta-data win).
     */
    public DataBundle getConfig(){
        return config;
    }

    /**
     * 获取 metaData
     * 
     * */
    public DataBundle getMetaDataBundle(){
        return metaDataBundle;
    }
    
    /**
     * 获取 packageVersion
     * 
     * */
    public String getPackageVersion(){
        return packageVersion;
    }

    /**
     * 获取 customUserID
     *
     * */
    public String getCustomUserID(){
        return customUserID;
    }

    /**
     * 获取 advertiser
     *
     * */
    public String getAdvertiser(){
        return advertiser;
    }
    
    /**
     * 获取手机型号
     * 
     * */
    public String getDeviceModel(){
        return deviceModel;
    }


    /**
     * 设置 gpid
     *
     * */
    public void setGpid(Context context, String gpid){

        this.gpid = gpid;

        // Persisting lets the next init use the cached id and skip the background lookup.
        mLoginDao.setGPId(context, gpid);
    }

    private void initGPId(final Context context){

        String gpid = mLoginDao.getGPId(context);
        // An empty result is stored as well, so the next init with an empty cache starts another
        // lookup.
        if (StringVerifyUtil.isEmpty(gpid)){

            // 本地没有缓存时在子线程中获取 Google 广告ID
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String id = CommonUtils.getGoogleAdvertisingId(context);
                    SdkContext.this.setGpid(context, id);
                }
            }).start();
        } else {

            this.gpid = gpid;
        }

    }


    /**
     * 重新初始化可变数据
     * */
    public void reInitData(Context context ,String configDataCls){
    	// Runs init only before the first init or after clearData. Otherwise values gathered at
    	// the last init, such as netType and battery, are kept unchanged.
    	if( !isInit ){
    		loadConfig(context, configDataCls);
    	}
    }
    
    /**
     * 清理可变数据
     * */
    public void clearData(){
    	// 下次 reInitData 时重新初始化
    	isInit = false;
    }
}
