package com.tencent.tmgp.kof;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.opengl.GLSurfaceView;
import android.os.Binder;
import android.os.Debug;
import android.os.IInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prirotor.hunter.update.DownloadService;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;
import com.tencent.kof.LogService;
import com.tencent.kof.utils.KofComponentCallbacks;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.fragment.SplashFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.StandInServer;

/**
 * The host's part of a start, for the start command and the tests: the stand-in server, the
 * permissions the user grants, the device's memory, the launcher intent, the passing of time on
 * the main thread, and a display that drives the game's renderer on its GL thread.
 */
public class Host {
    public static final long DEVICE_AVAIL_MEM = 2L * 1024 * 1024 * 1024;
    private static StandInServer server;

    /**
     * Has the stand-in server serve the files of dataDir on the ports configs.xml names. It is
     * started once for the JVM, so that no test waits for the ports of an earlier one to be freed.
     */
    public static synchronized void startServer(File dataDir) {
        DeviceHttps.install();
        if (server == null) {
            server = new StandInServer(dataDir, 17001, 17080, "http://cdn.kof.example:17080/");
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.setDataDir(dataDir);
    }

    /** Facebook's login screen answering that the user logged in: a token (the stand-in's: the user's id) with the asked permissions. */
    public static Intent facebookLogsIn(Intent login, String userId) throws ReflectiveOperationException {
        android.os.Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        com.facebook.AccessToken token = new com.facebook.AccessToken(userId, com.facebook.FacebookSdk.getApplicationId(), userId,
                java.util.Arrays.asList("public_profile", "user_friends"), null, com.facebook.AccessTokenSource.WEB_VIEW, null, null, null);
        java.lang.reflect.Method result = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), com.facebook.AccessToken.class);
        result.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) result.invoke(null, request, token));
    }

    /** "METHOD /path" of each upload the stand-in server has received, oldest first. */
    public static java.util.List<String> serverReceived() {
        return server.received;
    }

    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // granted at install, as each normal permission the manifest names (the Facebook SDK checks it)
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    public static void setAvailableMemory(long bytes) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        info.totalMem = 2 * bytes;
        shadowOf(am).setMemoryInfo(info);
    }

    /**
     * The device's memory figures for a process (robolectric.properties names this shadow): what
     * this JVM's heap holds stands for the game's memory.
     */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10);
            }
            return infos;
        }
    }

    /**
     * The device's web view (robolectric.properties names this shadow), which runs no script: it
     * keeps, oldest first, each page the game loads and each script it hands a page (javascript:
     * URLs, evaluateJavascript), as the start prints them, and the web view of the page loaded last.
     */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        public static final List<String> loads = new ArrayList<>();
        public static WebView lastPage;
        @RealObject
        private WebView view;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) { // loadUrl(url) too
            super.loadUrl(url, headers);
            if (url.startsWith("javascript:")) {
                loads.add("to the page: " + url);
            } else {
                lastPage = view;
                loads.add("page: " + url);
            }
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            loads.add("to the page: " + script);
        }
    }

    /** The system's part of binding: it creates each service the game binds and hands on its binder. */
    private static void provideServices() {
        Application app = RuntimeEnvironment.getApplication();
        // an installed package is signed: the SDK logs its key hash as the game starts
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a0308201")};
        Intent download = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
                Robolectric.buildService(DownloadService.class, download).create().get().onBind(download));
        // LogService is created when the game connects to it, after the game has handed the log
        // manager its settings, as on a device: its binder is made at the game's first use.
        Intent log = new Intent(app, LogService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(log, log.getComponent(), new Binder() {
            private IInterface created;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (created == null) {
                    created = Robolectric.buildService(LogService.class, log).create().get().onBind(log)
                            .queryLocalInterface(descriptor);
                }
                return created;
            }
        });
    }

    /** The system's part of a process's start, which Robolectric leaves out: it creates the providers the manifest names, each with its entry there. */
    private static void createProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches the package's launcher activity as the home screen would, in what stands for a new
     * process: the game's process-wide singletons of an earlier launch in this JVM are cleared.
     */
    public static ActivityController<GameActivity> launch() {
        GameActivity.launchEnvIssue = -1;
        try {
            for (Class<?> screen : Arrays.asList(SplashFragment.class, GameFragment.class)) {
                Field instance = screen.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // the process's local broadcasts, which Natives also keeps, the messages queued for the
            // engine, and the component callbacks' context (the next application registers its own)
            for (Field manager : Arrays.asList(LocalBroadcastManager.class.getDeclaredField("mInstance"),
                    Natives.class.getDeclaredField("lbm"), KofComponentCallbacks.class.getDeclaredField("kofComponentCallbacks"))) {
                manager.setAccessible(true);
                manager.set(null, null);
            }
            // the folders the file provider keeps for the process (each test has its own sd card)
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            LuaCmdUtil.getInstance().getCacheNativeMsgQueue().clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        provideServices();
        createProviders();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(GameActivity.class, launch).setup();
    }

    /** Waits for the game screen (the update screen hands over to it) and returns it. */
    public static GameFragment reachGameScreen(GameActivity activity) {
        runUntil(() -> currentScreen(activity) instanceof GameFragment, Duration.ofSeconds(60));
        return (GameFragment) currentScreen(activity);
    }

    /**
     * Waits for the game screen, then acts as the display until the engine has initialised the
     * game; returns the game screen.
     */
    public static GameFragment runGame(GameActivity activity) {
        GameFragment game = reachGameScreen(activity);
        drawFrame(game, true);
        runUntil(() -> {
            drawFrame(game, false);
            return game.isInitGameFinished();
        }, Duration.ofSeconds(10));
        return game;
    }

    /**
     * The system's part of starting an activity: creates and shows the next activity that the
     * given one started (the update notice, for one), or returns null when it started none.
     */
    public static Activity startNextActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass on the main thread, as fast as it passes here, until done holds, or fails after the timeout. */
    public static void runUntil(BooleanSupplier done, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        for (long passed = System.currentTimeMillis(); !done.getAsBoolean(); ) {
            long now = System.currentTimeMillis();
            if (now > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
            passed = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Fragment currentScreen(GameActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.gm99.qh.R.id.content_frame);
    }

    /** A GL10 of the display: its strings name it, every other call does nothing. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "stand-in display" : null);

    /**
     * The display: the first call creates the surface, each call then draws one frame, all on
     * the renderer's GL thread; returns once the frame is drawn.
     */
    public static void drawFrame(GameFragment game, final boolean createSurface) {
        GLSurfaceView surface = game.getGameSurface();
        final GLSurfaceView.Renderer renderer;
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            renderer = (GLSurfaceView.Renderer) field.get(surface);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        final CountDownLatch drawn = new CountDownLatch(1);
        surface.queueEvent(() -> {
            if (createSurface) {
                renderer.onSurfaceCreated(GL, null);
                renderer.onSurfaceChanged(GL, surface.getWidth(), surface.getHeight());
            }
            renderer.onDrawFrame(GL);
            drawn.countDown();
        });
        try {
            if (!drawn.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the GL thread drew no frame");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
