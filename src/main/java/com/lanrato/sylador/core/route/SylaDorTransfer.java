/*
 * Resolves a project key to concrete API and Application classes, creating each by reflection from
 * a fully qualified class name. The static block fills two key-to-class-name tables once, and both
 * getters only read those tables. A project is added by adding one entry to each init method.
 */
package com.lanrato.sylador.core.route;

import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.core.api.BaseApplication;
import com.lanrato.sylador.core.api.SylaDorBaseApi;
import com.lanrato.sylador.core.model.DataBundle;

/**
 * 该类是 SylaDor 插件化设计的一个支点，通过反射按项目标识创建对应的 API 和 Application 对象，
 * 差异化配置管理应该写到此类。
 */
public class SylaDorTransfer {
    /***************************************static code area：begin***************************************/
    private static final DataBundle mApiPathConfig;
    private static final DataBundle mApplicationPathConfig;
    static {
        // Both tables are created before the init methods run, because those methods write into
        // them.
        mApiPathConfig = new DataBundle();
        mApplicationPathConfig = new DataBundle();

        initApiPathConfig();
        initApplicationPathConfig();
    }
    /***************************************static code area：end***************************************/

    /***************************************API 差异化配置：begin***************************************/
    /**
     * 在此配置映射关系：
     * 1. key 是项目标识
     * 2. value 是项目 API 类的全路径名
     */
    private static void initApiPathConfig() {
        mApiPathConfig.putStringData("gm99","com.lanrato.sylador.gm99.GM99SDKApi");
        mApiPathConfig.putStringData("jp37","com.lanrato.sylador.jp37.JPSDKApi");
    }

    /**
     * For example, "gm99" resolves to com.lanrato.sylador.gm99.GM99SDKApi and returns a new
     * instance of that class on each call. A null result from reflection throws RuntimeException,
     * with the message naming the path and the key.
     */
    public static SylaDorBaseApi getSylaDorApi(String project_key) {
        String apiPath = mApiPathConfig.getStringData(project_key);
        Object temp = ReflectUtils.newInstance(apiPath);
        if (temp == null) {
            throw new RuntimeException(apiPath + " SylaDor:Create " + project_key + " SylaDorBaseApi Object Failed");
        }
        // A class that is not a SylaDorBaseApi fails here with ClassCastException.
        return (SylaDorBaseApi) temp;
    }
    /***************************************API 差异化配置：end*****************************************/

    /***************************************Application 差异化配置：begin******************************/
    /**
     * 在此配置映射关系：
     * 1. key 是项目标识
     * 2. value 是项目 Application 类的全路径名
     */
    private static void initApplicationPathConfig() {
        mApplicationPathConfig.putStringData("gm99","com.lanrato.sylador.gm99.GM99Application");
        mApplicationPathConfig.putStringData("jp37","com.lanrato.sylador.jp37.JPApplication");
    }

    /**
     * Same lookup as getSylaDorApi but for the Application class. A null result throws
     * RuntimeException.
     */
    public static BaseApplication getSylaDorApplication(String project_key) {
        String applicationPath = mApplicationPathConfig.getStringData(project_key);
        Object temp = ReflectUtils.newInstance(applicationPath);
        if (temp == null) {
            throw new RuntimeException(applicationPath + " SylaDor:Create " + project_key + " Application Object Failed");
        }
        // A class that is not a BaseApplication fails here with ClassCastException.
        return (BaseApplication) temp;
    }
    /***************************************Application 差异化配置：end******************************/
}
