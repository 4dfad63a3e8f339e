/*
 * Maps string paths to generated route metadata, then either starts the matching Activity or
 * returns a lazily created service instance. Callers run init once with an application context.
 * They then build a RouteCard from a path, optionally with a group, and pass it to navigation, or
 * they ask getService for an interface class. Resolution looks the path up in the shared
 * RouteRegistry; on a miss it instantiates a generated class named after the path, registers its
 * RouteInfo and retries. Service objects are created once per destination class, initialized with
 * the stored context and cached in the registry.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.router.annotation.model.RouteInfo;
import com.lanrato.sylador.router.template.IRouteGroup;
import com.lanrato.sylador.router.template.IRouteInfo;
import com.lanrato.sylador.router.template.IRouteRoot;
import com.lanrato.sylador.router.template.IServices;
import com.lanrato.sylador.router.template.IServicesGroup;

import java.util.Set;

import app.router.route.NavigationCallback;
import app.router.route.RouteRegistry;
import app.router.route.card.RouteCard;
import app.router.util.ClassScanner;
import app.router.util.Logger;

public final class RiverRouter {

    private static final String TAG = "RiverRouter::";

    /**
     * Package scanned by loadRoutes, and the package of the class names built in resolveService.
     */
    private static final String SDK_ROUTES_PACKAGE = "com.lanrato.sylador.router.routes";

    /**
     * Class-name prefix that loadRoutes treats as a service group loader.
     */
    private static final String SDK_IROUTE_INFO_PACKAGE = "com.lanrato.sylador.router.routes.RiverRouter$$Serivces";

    /**
     * Class-name prefix that loadRoutes treats as the group root loader.
     */
    private static final String RIVER_ROUTES = "com.lanrato.sylador.router.routes.RiverRouter$$Root";

    /**
     * Simple-name prefix to which resolveService appends the path, with each '/' turned into '$'.
     */
    private static final String RIVER_ROUTES_SERVICE = "RiverRouter$$Serivces";

    /**
     * Shared by every public entry point; while it is false, build, buildWithGroup, getService and
     * navigation log a warning and return null.
     */
    private volatile static boolean initialized = false;

    /**
     * Stored by init; passed to each new service's init, and used by dispatch when no context is
     * given.
     */
    private volatile static Context appContext;

    /**
     * Bound to the main looper so that runOnMainThread can post Activity launches from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * only once per class loader.
     */
    public static RiverRouter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Takes the text between the leading '/' and the next '/' as the group; for example,
     * "/user/login" gives indexOf = 5 and group "user". Any failure yields null.
     */
    private String parseDefaultGroup(String path) {
        String defaultGroup;

        // This only logs; the substring below still runs, and its exception decides the result.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            Logger.warn(TAG, "RiverRouter::Get the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }

        try {
            // A path with no second '/' makes indexOf return -1 and substring throw; a null path
            // throws NullPointerException. Both land in the catch.
            String defaultGroupTemp = path.substring(1, path.indexOf("/", 1));
            // Covers paths such as "//login", where the substring is empty.
            if (TextUtils.isEmpty(defaultGroupTemp)) {
                throw new RuntimeException("RiverRouter::Get the default group failed! There's nothing between 2 '/'!");
            } else {
                defaultGroup = defaultGroupTemp;
            }
        } catch (Exception e) {
            defaultGroup = null;
            Logger.error(TAG, "Failed to Get default group! " + e.getMessage());
        }

        return defaultGroup;
    }

    /**
     * Load the RiverRouter meta info from the generated route classes.
     */
    @Deprecated
    private void loadRoutes(Context context) {
        // Instantiates each generated class under the routes package through its no-arg
        // constructor and lets it fill the matching registry map; the try wraps the whole loop, so
        // the first failure stops it and is only printed.
        Logger.info(TAG, "loadRoutes");
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
        } else {
            try {
                Set<String> routerMap = ClassScanner.scanPackage(context, SDK_ROUTES_PACKAGE);
                for (String className : routerMap) {
                    if (className.startsWith(SDK_IROUTE_INFO_PACKAGE)) { // SDK Service
                        ((IServicesGroup) Class.forName(className).getConstructor().newInstance())
                                .loadInto(RouteRegistry.services);
                    } else if (className.startsWith(RIVER_ROUTES)) { // Group root
                        ((IRouteRoot) Class.forName(className).getConstructor().newInstance())
                                .loadInto(RouteRegistry.groupRoots);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Init context.
     *
     * @param context application.
     */
    public synchronized void init(Context context) {
        // A repeat call replaces the stored context; nothing is loaded here, because routes are
        // resolved on demand.
        Logger.info(TAG, "init");
        initialized = true;
        appContext = context;
    }

    /**
     * Build the RouteCard if using the default group.
     */
    public RouteCard build(String path) {
        Logger.info(TAG, "build path=" + path);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            // An empty path is a caller error and throws, unlike the uninitialized case, which
            // returns null.
            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("RiverRouter::path is invalid!");
            } else {
                // The group is null when the path has no second '/', but the card is still
                // created.
                return new RouteCard(path, parseDefaultGroup(path));
            }
        }
    }

    /**
     * Build the RouteCard if using the custom group.
     */
    public RouteCard buildWithGroup(String path, String group) {
        Logger.info(TAG, "build path=" + path + " group=" + group);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            // Unlike build, the group is taken as given and is not checked against the path.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(group)) {
                throw new RuntimeException("RiverRouter::path or group is invalid!");
            } else {
                return new RouteCard(path, group);
            }
        }
    }

    /**
     * Looks a service up by the class's full name, resolves its route and returns the cached
     * instance, or null on any miss or error.
     */
    public <T> T getService(Class<? extends T> service) {
        Logger.info(TAG, "navigation service=" + (service == null ? "" : service.getName()));
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            return findService(service);
        }
    }

    private RouteCard findServiceCard(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            Logger.info(TAG, "serviceName is empty!!");
            return null;
        }
        // The services map is keyed by class name; its RouteInfo supplies the path and group for a
        // fresh card.
        RouteInfo info = RouteRegistry.services.get(serviceName);
        return info == null ? null : new RouteCard(info.getPath(), info.getGroup());
    }

    private <T> T findService(Class<? extends T> service) {

        try {
            // A null service class throws here and is caught below, giving null.
            RouteCard routeCard = findServiceCard(service.getName());
            if (routeCard != null) {
                // resolveService sets the card's service only for CUSTOM_SERVICE routes, and it
                // throws if creating the instance fails.
                resolveService(routeCard);
                // The cast is unchecked, so a mismatched instance surfaces as a ClassCastException
                // at the caller's assignment, not here.
                return (T) routeCard.getService();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        return null;
    }

    @Deprecated
    private synchronized void resolveRoute(RouteCard card) {
        if (null != card) { // 如果RouteCard为空会报错
            RouteInfo info = RouteRegistry.routes.get(card.getPath());
            if (null == info) { // There's no route matched!
                Class<? extends IRouteGroup> groupMeta = RouteRegistry.groupRoots.get(card.getGroup());
                if (null == groupMeta) {
                    throw new RuntimeException("RiverRouter::There is no route match the path [" + card.getPath() + "], in group [" + card.getGroup() + "]");
                } else {
                    try {
                        IRouteGroup iGroupInstance = groupMeta.getConstructor().newInstance();
                        iGroupInstance.loadInto(RouteRegistry.routes);
                        RouteRegistry.groupRoots.remove(card.getGroup());
                    } catch (Exception e) {
                        throw new RuntimeException("RiverRouter::Fatal exception when loading group meta. [" + e.getMessage() + "]");
                    }
                    resolveRoute(card);
                }
            } else {
                card.setDestination(info.getDestination());
                card.setType(info.getType());
                switch (info.getType()) {
                    case CUSTOM_SERVICE:
                        Class<?> serviceMeta = info.getDestination();
                        IServices service = RouteRegistry.serviceInstances.get(serviceMeta);
                        if (null == service) {
                            try {
                                service = (IServices) serviceMeta.getConstructor().newInstance();

                                service.init(appContext);
                                RouteRegistry.serviceInstances.put(serviceMeta, service);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.warn(TAG, "Init services failed! " + e.getMessage());
                                // Unlike resolveService, a failed creation here leaves the card
                                // with a null service instead of throwing.
                                service = null;
                            }
                        }
                        card.setService(service);
                        break;
                    default:
                        break;
                }

            }
        } else {
            throw new RuntimeException("RiverRouter::card is null!");
        }

    }

    /**
     * Navigation to the route with params on RouteCard.
     * 导航
     *
     * @param context     Activity and so on.
     * @param card        contains path and group.
     * @param requestCode startActivityForResult's param.
     * @param callback    cb.
     */
    public Object navigation(final Context context, final RouteCard card, final int requestCode, final NavigationCallback callback) {
        // Resolution errors become onLost and a null result. On success, onFound fires before
        // dispatch.
        Logger.info(TAG, "card=" + StringUtils.describe(card) + "requestCode=" + requestCode);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            try {
                // Loads and registers the route on first use and fills in the card's destination,
                // type and, for services, the instance.
                resolveService(card); //注册服务
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
                Logger.error(TAG, "There's no route matched!\n" +
                        " Path = [" + card.getPath() + "]\n" +
                        " Group = [" + card.getGroup() + "]");
                if (callback != null) {
                    callback.onLost(card);
                }
                return null;
            }


            // onFound runs on the calling thread before dispatch, so it precedes onArrival.
            if (null != callback) {
                callback.onFound(card);
            }
            // Returns the service for CUSTOM_SERVICE routes and null otherwise.
            return dispatch(context, card, requestCode, callback);
        }

    }

    /**
     * Synchronized on the router, so concurrent callers do not both create the same service. The
     * first call for a path loads its generated route class; later calls hit the routes map.
     */
    private synchronized void resolveService(RouteCard card) {

        if (null != card) { // 如果RouteCard为空会报错
            RouteInfo info = RouteRegistry.routes.get(card.getPath());
            if (null == info) { //出现异常：There is no route match the path

                // For example, path "/user/login" gives "RiverRouter$$Serivces$user$login", which
                // is then prefixed with the routes package.
                String routeMetaName = RIVER_ROUTES_SERVICE + card.getPath().replace('/', '$');
                String routeMetaFullName = SDK_ROUTES_PACKAGE + "." + routeMetaName;

                try {
                    // Any failure here, including the non-IRouteInfo throw below, is rewrapped by
                    // the catch as a loading error.
                    Object obj = ReflectUtils.newInstance(routeMetaFullName);
                    if (obj instanceof IRouteInfo) {
                        IRouteInfo iRouteInfoInstance = (IRouteInfo) obj;
                        // Registering under the card's own path lets the recursive call below take
                        // the else branch.
                        RouteRegistry.routes.put(card.getPath(), iRouteInfoInstance.getRouteInto());
                    } else {
                        throw new RuntimeException("RiverRouter::There is no route match the path [" + card.getPath() + "], in group [" + card.getGroup() + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("RiverRouter::Fatal exception when loading services. [" + e.getMessage() + "]");
                }

                resolveService(card); //加载完服务类，递归把Card内的Destination,type赋值
            } else {
                // The card gets its destination and type for every route type; only services need
                // more work.
                card.setDestination(info.getDestination());
                card.setType(info.getType());
                switch (info.getType()) {
                    case CUSTOM_SERVICE:
                        Class<?> serviceMeta = info.getDestination();
                        // One instance per destination class, shared by all paths that point to
                        // it.
                        IServices service = RouteRegistry.serviceInstances.get(serviceMeta);
                        if (null == service) {
                            try {
                                service = (IServices) serviceMeta.getConstructor().newInstance();
                                // init is called before the instance is cached, so only services
                                // whose init returned are reused.
                                service.init(appContext);
                                RouteRegistry.serviceInstances.put(serviceMeta, service);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.warn(TAG, "Init services failed! " + e.getMessage());
                                // A failed instance is not cached, so the next resolve tries to
                                // create it again; the error is passed on to the caller.
                                service = null;
                                throw new RuntimeException("RiverRouter::Init services failed. [" + e.getMessage() + "]", e);
                            }
                        }
                        card.setService(service);
                        break;
                    default:
                        break;
                }

            }
        } else {
            throw new RuntimeException("RiverRouter::card is null!");
        }
    }

    /**
     * Dispatch the navigation.
     */
    private Object dispatch(Context context, RouteCard card, int requestCode, final NavigationCallback callback) {
        // A null context falls back to the application context, which createIntent marks with
        // FLAG_ACTIVITY_NEW_TASK unless the card sets flags.
        final Context t = context == null ? appContext : context;

        switch (card.getType()) {
            case ACTIVITY: //直接启动Activity，创建Intent实例该类.
                // The launch moves to the main thread; when it is posted, navigation returns null
                // before the Activity starts.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        launch(t, card, createIntent(t, card), requestCode, callback);
                    }
                });
                break;
            case CUSTOM_SERVICE:
                return card.getService();
            // Route types other than ACTIVITY and CUSTOM_SERVICE do nothing and return null.
            default:
                break;
        }

        return null;
    }

    /**
     * 创建Intent实例
     */
    private Intent createIntent(Context context, RouteCard routeCard) {
        // The destination class from the resolved route is the explicit target.
        Intent intent = new Intent(context, routeCard.getDestination()); //Activity

        int flags = routeCard.getFlags();
        // -1 means the card set no flags. Explicit flags replace the default entirely, so a
        // non-Activity caller must include FLAG_ACTIVITY_NEW_TASK itself.
        if (-1 != flags) {
            intent.setFlags(flags);
        } else if (!(context instanceof Activity)) {
            // Android requires a new task when an Activity is started from a non-Activity context
            // such as the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        //set Action
        String action = routeCard.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        return intent;
    }


    private void launch(Context context, final RouteCard card, Intent intent, int requestCode, NavigationCallback callback) {
        // A negative requestCode means a plain start; 0 or more requests a result, which only an
        // Activity can receive.
        if (requestCode >= 0) {  // Need start for result
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // Nothing is started in this case, yet onArrival below still fires.
                Logger.error(TAG, "Must use [navigation(activity, ...)] to support [startActivityForResult]");
            }
        } else {
            context.startActivity(intent);
        }

        if (null != callback) { // Navigation over.
            callback.onArrival(card);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread, so the launch is synchronous there; other threads post
        // to the main queue.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public synchronized void destroy() {
        Logger.info(TAG, "destroy");
        // After this, public calls return null until init runs again.
        initialized = false;
        RouteRegistry.clear();
    }

    private static class SingletonHolder {
        private static final RiverRouter INSTANCE = new RiverRouter();
    }
}
