/*
 * Creates an object from a fully qualified class name, first through the plugin invoker and then,
 * only if that yields null, through ReflectUtils. Null is returned when both yield null.
 */
package com.lanrato.sylador.core.support;

import com.lanrato.sylador.common.utils.ReflectUtils;

import plugin.host.bridge.invoke.PluginInvoker;

public class ReflectiveCaller {

    /**
     * 反射调用，传入类的全路径，生成对应对象
     */
    public static Object invoke(String clzName) {
        Object obj = PluginInvoker.newInstance(clzName); //插件调用
        if (obj == null) {
            obj = ReflectUtils.newInstance(clzName);
        }
        return obj;
    }

    /**
     * 反射调用，传入类的全路径，生成对应对象
     */
    public static Object invoke(String clzName, Class<?>[] clzArray, Object[] argsArray) {
        // Same fallback order as the no-argument version, with the parameter types and arguments
        // passed unchanged to both paths.
        Object handler = PluginInvoker.newInstance(clzName, clzArray, argsArray); //插件调用
        if (handler == null) {
            handler = ReflectUtils.newInstance(clzName, clzArray, argsArray);
        }
        return handler;
    }
}
