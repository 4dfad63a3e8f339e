/*
 * Keeps per-platform route paths and lazily loaded handlers for three component kinds (purchase,
 * social, auth), and checks whether a platform is usable for a kind. A ComponentChecker picks the
 * path, handler and config maps for its kind. checked first requires a configured PlatformConfig.
 * checkedJar then returns the cached handler, or resolves one by looking up the platform's path in
 * the ServiceLocator and caching the result. The handler and path maps are static, so every
 * checker of a kind shares one handler cache.
 */
package sylador.component.handler;

import app.router.ServiceLocator;
import sylador.router.facade.model.RouteCard;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.component.core.model.ComponentType;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.component.core.model.PlatformInfo.Platform;
import com.lanrato.sylador.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.sylador.component.handler.ComponentHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 各类组件的配置注册、校验
 *
 */

public class ComponentHandlerRegistry {
    private static final String componentTag = "RiverComponentHandler";

    /**
     * Handler caches start empty and fill only through resolveHandler; a platform stays absent
     * until a lookup succeeds, so a failed lookup is tried again on each check.
     */
    protected static final Map<Platform, ComponentHandler> authHandlers = new HashMap<>();
    protected static final Map<Platform, String> authPaths = new HashMap<>();

    protected static final Map<Platform, ComponentHandler> socialHandlers = new HashMap<>();
    protected static final Map<Platform, String> socialPaths = new HashMap<>();

    protected static final Map<Platform, ComponentHandler> purchaseHandlers = new HashMap<>();
    protected static final Map<Platform, String> purchasePaths = new HashMap<>();

    static {
        // Only platforms given a path here can resolve a handler for that kind; for example,
        // ONESTORE has only a purchase path, so its auth and social checks find no path and fail.
        socialPaths.put(Platform.NAVER, "/naver/social");
        authPaths.put(Platform.NAVER, "/naver/auth");

        purchasePaths.put(Platform.GOOGLEPLAY, "/googleplay/purchasev9");
        authPaths.put(Platform.GOOGLEPLAY, "/googleplay/auth");

        purchasePaths.put(Platform.ONESTORE, "/onestore/purchase");

        authPaths.put(Platform.TWITTER, "/twitter/auth");

        authPaths.put(Platform.HUAWEI, "/huawei/auth");
        purchasePaths.put(Platform.HUAWEI, "/huawei/purchase");

        authPaths.put(Platform.FACEBOOK, "/facebook/auth");
        socialPaths.put(Platform.FACEBOOK, "/facebook/social");

        socialPaths.put(Platform.LINE, "/line/social");
        authPaths.put(Platform.LINE, "/line/auth");

        socialPaths.put(Platform.KAKAO, "/kakao/social");
        socialPaths.put(Platform.TWITTER, "/twitter/social");

    }

    /**
     * Any component type other than the three listed yields null.
     */
    protected static Map<Platform, ComponentHandler> getHandlerMap(ComponentType componentType) {
        Map<Platform, ComponentHandler> maps = null;
        switch (componentType) {
            case PURCHASE: {
                maps = purchaseHandlers;
            }
            break;
            case SOCIAL: {
                maps = socialHandlers;
            }
            break;
            case AUTH: {
                maps = authHandlers;
            }
            break;
            default:
                break;
        }
        return maps;
    }

    /**
     * Purchase uses its own config map; every other type, including social and auth, shares the
     * general platform config map.
     */
    protected static Map<Platform, PlatformConfig> getInfoMap(ComponentType componentType) {
        Map<Platform, PlatformConfig> infos = null;
        switch (componentType) {
            case PURCHASE:
                infos = PlatformInfo.purchaseConfigs;
                break;
            default:
                infos = PlatformInfo.platformConfigs;
        }
        return infos;
    }

    protected static Map<Platform, String> getPathMap(ComponentType componentType) {
        Map<Platform, String> maps = null;
        switch (componentType) {
            case PURCHASE: {
                maps = purchasePaths;
            }
            break;
            case SOCIAL: {
                maps = socialPaths;
            }
            break;
            case AUTH: {
                maps = authPaths;
            }
            break;
            default:
                break;
        }
        return maps;
    }

    /**
     * 获取组件类型下的校验子类对象
     *
     * @param componentType 支付、Social、认证
     */
    protected ComponentChecker getChecker(ComponentType componentType) {
        // The checker is created once per registry instance for the first type requested; later
        // calls return that same checker even for a different componentType.
        if (checker == null) {
            checker = new ComponentChecker(componentType);
        }
        return checker;
    }

    protected ComponentChecker checker;

    /**
     * 组件参数与JAR包校验
     */
    public static class ComponentChecker {
        private Map<Platform, String> paths;
        private Map<Platform, ComponentHandler> handlers;
        private Map<Platform, PlatformConfig> infos;

        public ComponentChecker(ComponentType componentType) {
            paths = getPathMap(componentType);
            handlers = getHandlerMap(componentType);
            infos = ComponentHandlerRegistry.getInfoMap(componentType);
        }

        /**
         * Synchronized on the checker, so concurrent checks through the same checker resolve
         * handlers one at a time.
         */
        public synchronized boolean checked(Platform platform) {
            //A.平台有效性校验
            if (platform == null) {
                return false;
            }

            boolean flag = false;
            //B.检测参数是否已经配置
            if (infos.get(platform) != null && infos.get(platform).isConfigured()) {
                flag = checkedJar(platform);
            } else {
                LogHelper.e(componentTag, "请配置 " + platform + " 参数!!");
                flag = false;
            }
            return flag;
        }

        /**
         * 校验加载JAR包
         */
        public boolean checkedJar(Platform platform) {
            //C.根据平台类型获取当前平台的JAR包
            //过程中会根据路由分发的方式将对应平台下相关操作的实例化对象加载进来
            ComponentHandler componentHandler = handlers.containsKey(platform) ?
                    handlers.get(platform) : resolveHandler(platform, handlers, paths);
            // A null handler means one of three things: the platform has no path for this kind,
            // the locator returned no route card, or the card carried no service.
            if (componentHandler == null) {
                LogHelper.e(componentTag, "未找到 " + platform + " 的JAR包！");
                return false;
            }
            return true;
        }
    }

    /**
     * 平台JAR包装载
     */
    protected static ComponentHandler resolveHandler(Platform platform, Map<Platform, ComponentHandler> hs, Map<Platform, String> ph) {
        ComponentHandler componentHandler = null;
        if (hs.containsKey(platform)) {
            componentHandler = hs.get(platform);
        } else {
            String path = ph.get(platform);
            if (!StringUtils.isEmpty(path)) {
                // Looks up the route card for the path, for example "/googleplay/purchasev9" when
                // a purchase checker tests the GOOGLEPLAY platform.
                RouteCard r = ServiceLocator.getInstance().lookup(path);
                if (r != null) {
                    Object service = r.getService();
                    if (service != null) {
                        // The service is cast to ComponentHandler, so a route registered with
                        // another type throws ClassCastException here; only a non-null result that
                        // passes the cast is cached.
                        componentHandler = (ComponentHandler) service;
                        hs.put(platform, componentHandler);
                    }
                }
            }
        }
        return componentHandler;
    }
}
