package com.tencent.qgame.component.wns.listener;

import java.util.Map;

/**
 * 请求包里面需要附带的头部
 */
public interface IAppData {

    /**
     * 获取请求包APP的头部
     */
    Map<String, String> getHeader();

    /**
     * 通过WnsCmd获取统一的请求cmd
     */
    String getWnsCmd(String wnsCmd);

    /**
     * 获取当前用户的身份标识
     */
    Object getUidSession();


    /**
     * 获取WNS请求的AppInfo
     */
    Object getAppInfo(String parameter);
}
