package com.tencent.tmgp.kof;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prirotor.abroad.manager.component.YinSdkProxy;
import com.prirotor.hunter.update.DownloadService;
import com.prirotor.lib.Natives;
import com.tencent.kof.LogService;
import com.tencent.tmgp.kof.fragment.GameFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The start (not a test): launches the game as a user does, under Robolectric, with the engine and
 * server stand-ins, and prints each screen and dialog that shows. Once the game screen runs it
 * reads Lua command lines, "type TAB msg TAB extraInfo", and hands each to the program where the
 * engine would (Natives.showLoadingView, on the GL thread); what the game sends back to the engine
 * the engine stand-in prints ("[engine] ...").
 *
 *   mvn -B test -Dtest=GameStart [-Dlua=FILE] [-Dserver.data=DIR]
 *
 * Lua lines come from FILE, else from standard input. DIR is the stand-in server's data folder
 * (patches/VERSION/..., assets/..., images/...). More kinds of line: "Class.method TAB arg ..."
 * calls a Java callback as the engine does (see callback), ">text" / "!label" / "<" are the
 * user's typing, clicking and back key (see act), "@action TAB {extras}" a notification's tap and
 * "$..." the script of the page loaded last (see pageScript). While a dialog, or an activity that
 * the game started (the update notice), asks, the next line is taken at once, before the game
 * screen too. Each line lets about a second of the game's clock pass.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private Fragment shownScreen;
    private Dialog shownDialog;
    private BufferedReader input;
    private GameFragment game;
    private int shownToasts;
    private long shownRate;
    /** The dialog, popup windows and views over the screen printed, with the texts printed. */
    private final Map<View, String> printed = new HashMap<>();
    /** The game's activity, then each one the start opened over it, until it finishes. */
    private final List<ActivityController<? extends Activity>> openedWindows = new ArrayList<>();
    private final List<Activity> forResult = new ArrayList<>();
    private Intent facebookLogin;
    private final Thread exit = new Thread(GameStart::exited);

    @Test
    public void start() throws Exception {
        String data = System.getProperty("server.data");
        Host.startServer(data == null ? null : new File(data));
        input = new BufferedReader(new InputStreamReader(luaInput(), StandardCharsets.UTF_8));
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        Runtime.getRuntime().addShutdownHook(exit); // the game's own exit (System.exit) ends the JVM
        openedWindows.add(Host.launch());
        GameActivity activity = (GameActivity) openedWindows.get(0).get();
        Host.runUntil(() -> report(activity) instanceof GameFragment, Duration.ofMinutes(5));
        GameFragment game = (GameFragment) Host.currentScreen(activity);
        Host.drawFrame(game, true);
        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            report(activity);
            return game.isInitGameFinished();
        }, Duration.ofMinutes(1));
        this.game = game;
        say("engine running; Lua lines: type<TAB>msg<TAB>extraInfo");

        try (BufferedReader in = input) {
            for (String line; (line = in.readLine()) != null; ) {
                handle(line);
                long start = System.currentTimeMillis(), end = start + 1000;
                int[] frames = {0};
                // an update over the game that the line starts (Lua 9) runs until the game is back
                Host.runUntil(() -> {
                    Host.drawFrame(game, false);
                    frames[0]++;
                    return report(activity) == game && GameActivity.gameloopStatusFlag == 0
                            && System.currentTimeMillis() > end;
                }, Duration.ofMinutes(5));
                // the display's frame rate while the game is in front, when it has changed by a fifth
                // (Lua 520 sets the game's)
                long rate = Math.round(frames[0] * 1000.0 / (System.currentTimeMillis() - start));
                if (top() == openedWindows.get(0) && Math.abs(rate - shownRate) * 5 > shownRate) {
                    say("frames: " + rate + " a second");
                    shownRate = rate;
                }
            }
        }
        say("end of Lua lines");
    }

    @After
    public void end() {
        Runtime.getRuntime().removeShutdownHook(exit);
    }

    /** One input line: the user's, else (once the engine runs) a callback or a Lua command. */
    private void handle(String line) {
        final String[] parts = (line + "\t\t").split("\t", -1);
        if (line.trim().isEmpty()) {
            return;
        } else if (line.startsWith(">") || line.startsWith("!") || line.equals("<")) {
            say("user> " + line);
            act(line);
        } else if (game == null) {
            say("the engine does not run yet: " + line);
        } else if (line.startsWith("@")) {
            say("notification> " + line);
            notificationClick(parts[0].substring(1).trim(), parts[1]);
        } else if (line.startsWith("$")) {
            say("page script> " + line);
            pageScript(line.substring(1).split("\t", -1));
        } else if (!parts[0].trim().matches("-?\\d+")) {
            say("callback> " + line);
            final String[] call = line.split("\t", -1);
            game.getGameSurface().queueEvent(() -> callback(call, null));
        } else {
            say("lua> " + line);
            final int type = Integer.parseInt(parts[0].trim());
            game.getGameSurface().queueEvent(() -> Natives.showLoadingView(type, parts[1], parts[2]));
        }
    }

    /**
     * A notification line, "@action TAB {extras}": the user taps a notification that opens the game
     * with that action and those (string) extras. The system finds the activity that takes it, the
     * game, which runs already (singleTask) and gets it as a new intent.
     */
    private void notificationClick(String action, String extras) {
        Intent click = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            click.putExtras(bundle(new JSONObject(extras.isEmpty() ? "{}" : extras)));
        } catch (JSONException e) {
            say("unreadable extras: " + extras);
            return;
        }
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(click, 0);
        if (target == null || !target.activityInfo.name.equals(GameActivity.class.getName())) {
            say("no activity of the game takes " + action);
            return;
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game.getActivity(), click);
    }

    /**
     * Standard input of the command. This test JVM's own is not the user's: Maven's is, the
     * nearest java process above this one.
     */
    private static InputStream luaInput() throws Exception {
        String file = System.getProperty("lua");
        if (file != null) {
            return new FileInputStream(file);
        }
        ProcessHandle maven = ProcessHandle.current().parent().orElseThrow();
        while (!maven.info().command().orElse("").endsWith("java")) {
            maven = maven.parent().orElseThrow();
        }
        return new FileInputStream("/proc/" + maven.pid() + "/fd/0");
    }

    /**
     * A callback line, "Class.method TAB arg ...", called as the engine calls it: the class is
     * one of com.prirotor.lib unless named in full, a method that is not static is called on the
     * game's own instance where its SDK component holds one (the publisher SDK), else on a new
     * instance, an Activity parameter gets the current activity (the line gives no argument for
     * it), and an argument is converted to the parameter's type (a byte[] is the content of the
     * file it names, a Bundle the string values of a JSON object). What the method returns goes
     * back to the engine; it is printed.
     */
    private void callback(String[] line, Object page) {
        try {
            int dot = line[0].trim().lastIndexOf('.');
            String name = line[0].trim().substring(0, dot);
            Class<?> type = page != null ? page.getClass() : Class.forName(name.contains(".") ? name : "com.prirotor.lib." + name);
            Method[] methods = type.getMethods();
            // a JSON object goes to the overload that takes a Bundle
            Arrays.sort(methods, Comparator.comparing(m -> !Arrays.asList(m.getParameterTypes()).contains(Bundle.class)));
            for (Method m : methods) {
                Class<?>[] params = m.getParameterTypes();
                long activities = Arrays.stream(params).filter(p -> p == Activity.class).count();
                if (!m.getName().equals(line[0].trim().substring(dot + 1)) || params.length - activities != line.length - 1
                        || page != null && !m.isAnnotationPresent(JavascriptInterface.class) // what a page's script can call
                        || Arrays.asList(params).contains(Bundle.class)
                        && Arrays.stream(line).skip(1).noneMatch(a -> a.trim().startsWith("{"))) {
                    continue;
                }
                Object[] args = new Object[params.length];
                for (int i = 0, given = 1; i < params.length; i++) {
                    String a = params[i] == Activity.class ? null : line[given++];
                    args[i] = params[i] == Activity.class ? currentActivity() : params[i] == String.class ? a
                            : params[i] == byte[].class ? Files.readAllBytes(new File(a).toPath())
                            : params[i] == int.class ? Integer.valueOf(a) : params[i] == long.class ? Long.valueOf(a)
                            : params[i] == float.class ? Float.valueOf(a) : params[i] == boolean.class ? Boolean.valueOf(a)
                            : params[i] == Bundle.class ? bundle(new JSONObject(a)) : (Object) a;
                }
                Object target = Modifier.isStatic(m.getModifiers()) ? null : page != null ? page : ownInstance(type);
                Object result = m.invoke(target, args);
                say(m.getName() + " returned " + (m.getReturnType() == void.class ? "" : String.valueOf(result)));
                return;
            }
            say("no method " + line[0] + " with " + (line.length - 1) + " arguments");
        } catch (Exception e) {
            say("callback failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    /**
     * A page script line, "$name.method TAB arg ..." or "$URL", stands for the script of the page
     * loaded last: it calls a method of the object the game added to the page under that name
     * (addJavascriptInterface; arguments as a callback line's), or goes to the URL, which the page's
     * web view client may take (the live pages' jsbridge:// calls) before the web view loads it.
     */
    private void pageScript(String[] line) {
        WebView page = Host.DeviceWebView.lastPage;
        String target = line[0].trim();
        Object object = page == null || !target.contains(".") ? null
                : shadowOf(page).getJavascriptInterface(target.substring(0, target.lastIndexOf('.')));
        if (page != null && target.contains(":")) {
            WebViewClient client = shadowOf(page).getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(page, target)) {
                page.loadUrl(target);
            }
        } else if (object == null) {
            say("no page with " + target);
        } else {
            callback(line, object);
        }
    }

    /** The instance of type that the game's SDK component holds (the publisher SDK's), else a new one. */
    private static Object ownInstance(Class<?> type) throws ReflectiveOperationException {
        Field proxied = YinSdkProxy.class.getDeclaredField("proxiedComponent");
        proxied.setAccessible(true);
        Object component = proxied.get(YinSdkProxy.getInstance());
        for (Field field : component == null ? new Field[0] : component.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (!Modifier.isStatic(field.getModifiers()) && type.isInstance(field.get(component))) {
                return field.get(component);
            }
        }
        return type.getConstructor().newInstance();
    }

    private static Bundle bundle(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }

    /** The activity in front: the latest one the start opened, until it finishes, else the game's. */
    private ActivityController<? extends Activity> top() {
        for (int i = openedWindows.size() - 1; i > 0; i--) {
            if (!openedWindows.get(i).get().isFinishing()) {
                return openedWindows.get(i);
            }
        }
        return openedWindows.get(0);
    }

    private Activity currentActivity() {
        return top().get();
    }

    /**
     * The user's part: ">text" types text into the text field of what shows (the latest dialog,
     * else the current activity: the latest one the start opened, until it finishes, else the
     * game's); "!label" clicks the view that shows label (its text or its description; a view
     * with neither, such as the SDK's float ball, by the name the start printed it with), first in
     * the popup windows and the windows over the screen. A view without a click listener gets a tap
     * (a finger down and up on its middle), as a finger does. "<" presses the back key: a key down
     * and up for the window in front that takes keys.
     */
    private void act(String line) {
        if (facebookLogin != null && (line.startsWith(">") || line.equals("<"))) {
            answerFacebookLogin(line);
            return;
        }
        // the dialog of a finished activity went with it
        boolean dialog = shownDialog != null && shownDialog.isShowing() && !ownerFinishing(shownDialog);
        // the windows over what shows first (popup windows, the game's views over the screen), the latest on top
        List<View> windows = windows();
        Collections.reverse(windows);
        windows.add(dialog ? shownDialog.getWindow().getDecorView() : currentActivity().getWindow().getDecorView());
        if (line.equals("<")) { // the back key goes to the window in front that takes keys
            View front = windows.stream().filter(window -> (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0).findFirst().get();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                front.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
            return;
        }
        View view = windows.stream().map(window -> find(window, line.startsWith(">") ? null : line.substring(1)))
                .filter(Objects::nonNull).findFirst().orElse(null);
        if (view == null) {
            say("nothing to " + (line.startsWith(">") ? "type into" : "click"));
        } else if (line.startsWith(">")) {
            ((EditText) view).setText(line.substring(1));
            printed.replaceAll((shown, texts) -> texts(shown)); // what the user typed is not printed again
        } else if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            tap(view);
        }
    }

    /** Facebook's sign-in answers the screen that opened it: ">id" as that user logged in (the stand-in's token), "<" left. */
    private void answerFacebookLogin(String line) {
        Activity caller = currentActivity();
        try {
            shadowOf(caller).receiveResult(facebookLogin, line.equals("<") ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    line.equals("<") ? null : Host.facebookLogsIn(facebookLogin, line.substring(1)));
            top().resume(); // its screen (see-through) had paused the caller
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        facebookLogin = null;
        long end = System.currentTimeMillis() + 3000; // the screen's requests that follow
        Host.runUntil(() -> System.currentTimeMillis() > end, Duration.ofSeconds(10));
        say("window: " + texts(caller.getWindow().getDecorView()));
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    private static boolean ownerFinishing(Dialog dialog) {
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && ((Activity) owner).isFinishing();
    }

    /**
     * Label null: the first text field that shows in root not yet filled (a form of several fields),
     * else the first one. Else the first view that shows label.
     */
    private static View find(View root, String label) {
        List<View> shown = shown(root);
        if (label == null) {
            List<View> fields = shown.stream().filter(view -> view instanceof EditText).collect(Collectors.toList());
            return fields.stream().filter(field -> ((EditText) field).length() == 0).findFirst()
                    .orElse(fields.isEmpty() ? null : fields.get(0));
        }
        return shown.stream().filter(view -> view instanceof TextView && label.equals(((TextView) view).getText().toString())
                || label.equals(String.valueOf(view.getContentDescription())) || label.equals(view.getClass().getSimpleName()))
                .findFirst().orElse(null);
    }

    /**
     * The system's part for what the game starts: prints each activity (action, data, component)
     * and opens those of the game other than the running one; creates and starts each service.
     */
    private View startWhatTheGameStarts(GameActivity activity) {
        View opened = null;
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            ComponentName component = intent.getComponent();
            say("activity started: " + intent.getAction() + " " + intent.getData() + " "
                    + (component == null ? "" : component.getClassName()));
            if (intent.hasExtra("com.facebook.LoginFragment:Request")) { // Facebook's sign-in, which can't show here
                facebookLogin = intent;
                top().pause();
                say("Facebook sign-in: >user id logs in as that user, < leaves it");
                continue;
            }
            if (component != null && component.getPackageName().equals(app.getPackageName())
                    && !component.getClassName().equals(activity.getClass().getName())) {
                try {
                    // as a device does: the activity below pauses, the new one starts, the one below
                    // stops unless the new one lets it show
                    Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> below = top().pause();
                    ActivityController<? extends Activity> window = Robolectric.buildActivity(type, intent).setup();
                    openedWindows.add(window);
                    if (started.requestCode >= 0) {
                        forResult.add(window.get());
                    }
                    if (!seeThrough(window.get())) {
                        below.stop();
                    }
                    opened = window.get().getWindow().getDecorView();
                    say("window: " + texts(opened));
                } catch (ClassNotFoundException e) {
                    say("no activity " + component.getClassName());
                } catch (LinkageError e) { // a served library's screen whose resources are not in the build
                    say("cannot show " + component.getClassName() + ": " + e);
                    top().resume();
                }
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) { // another app's service (Google Play services): not on this host
                say("service of " + intent.getPackage() + ": " + intent.getAction());
                continue;
            }
            say("service started: " + intent.getComponent().getClassName());
            if (Arrays.asList(LogService.class.getName(), DownloadService.class.getName())
                    .contains(intent.getComponent().getClassName())) {
                continue; // the host runs the services that the game binds (Host.launch)
            }
            try {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                say("no service " + intent.getComponent().getClassName());
            }
        }
        return opened;
    }

    /** A translucent or floating activity, which lets the one below show: that one stays started. */
    private static boolean seeThrough(Activity activity) {
        TypedArray style = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean seeThrough = style.getBoolean(0, false) || style.getBoolean(1, false);
        style.recycle();
        return seeThrough;
    }

    /** The windows the game shows besides its activities and dialogs: popup windows and the windows it adds itself. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(openedWindows.get(0).get().getWindowManager())).getViews().stream()
                .filter(window -> !window.getClass().getSimpleName().equals("DecorView")).collect(Collectors.toList());
    }

    /**
     * Prints the screen when it changes, the pages the game loads and the scripts it hands them,
     * its toasts, and its dialog, popup windows and views over the screen each time they show
     * again or their texts change; prints the activities that the game starts; takes the next input
     * line at once where a dialog or activity that shows asks. Returns the screen.
     */
    private Fragment report(GameActivity activity) {
        View asking = startWhatTheGameStarts(activity);
        while (!Host.DeviceWebView.loads.isEmpty()) {
            say(Host.DeviceWebView.loads.remove(0));
        }
        for (List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts(); shownToasts < toasts.size(); shownToasts++) {
            Toast toast = toasts.get(shownToasts);
            say("toast: " + (toast.getView() != null ? texts(toast.getView()) : ReflectionHelpers.getField(Shadow.extract(toast), "text")));
        }
        // the system's part: an activity that finished goes (its onDestroy runs), and the one below
        // it comes back to the front (started again where it had stopped)
        for (int i = openedWindows.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> window = openedWindows.get(i);
            if (window.get().isFinishing()) {
                openedWindows.remove(i).pause();
                if (forResult.remove(window.get())) { // started for its result: the one below gets it
                    shadowOf(openedWindows.get(i - 1).get()).receiveResult(window.get().getIntent(),
                            shadowOf(window.get()).getResultCode(), shadowOf(window.get()).getResultIntent());
                }
                if (i == openedWindows.size()) {
                    (seeThrough(window.get()) ? openedWindows.get(i - 1) : openedWindows.get(i - 1).restart()).resume();
                }
                window.stop().destroy();
            }
        }
        Fragment screen = Host.currentScreen(activity);
        if (screen != null && screen != shownScreen) {
            shownScreen = screen;
            say("screen: " + screen.getClass().getSimpleName());
        }
        // what shows, by the name it is printed with: the latest dialog, the popup windows, and the
        // views of the game's own classes over its screen in its own window (the SDK's float ball and
        // its menu) and in the windows it adds itself (the live SDK's widget)
        Map<View, String> showing = new LinkedHashMap<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shownDialog = dialog;
            showing.put(dialog.getWindow().getDecorView(), "dialog");
        }
        List<View> over = overScreen(activity.getWindow().getDecorView(), activity.findViewById(android.R.id.content), new ArrayList<>());
        for (View window : windows()) {
            if (!window.getClass().getName().startsWith("android.")) {
                overScreen(window, null, over);
            } else if (window.getVisibility() == View.VISIBLE && window.isLaidOut()) {
                showing.put(window, "popup");
            }
        }
        over.forEach(view -> showing.put(view, "over the screen: " + view.getClass().getSimpleName()));
        printed.keySet().retainAll(showing.keySet());
        for (Map.Entry<View, String> shown : showing.entrySet()) {
            String texts = texts(shown.getKey());
            String before = printed.put(shown.getKey(), texts);
            if (!texts.equals(before)) {
                say(shown.getValue() + (texts.isEmpty() ? "" : ": " + texts));
                asking = before == null && shown.getValue().equals("dialog") ? shown.getKey() : asking;
            }
        }
        if (asking != null && shown(asking).stream().anyMatch(view -> view instanceof Button)) {
            try {
                String line = input.readLine();
                if (line != null) {
                    handle(line);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return screen;
    }

    /** The views of the game's own classes that show in view outside content (null: none). */
    private static List<View> overScreen(View view, View content, List<View> found) {
        if (view == content || view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (!view.getClass().getName().startsWith("android.") && !view.getClass().getName().startsWith("com.android.")) {
            found.add(view);
            return found;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            overScreen(((ViewGroup) view).getChildAt(i), content, found);
        }
        return found;
    }

    /** view and the views in it that show, in the order they are drawn. */
    private static List<View> shown(View view) {
        List<View> shown = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            shown.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    /** The texts that show in view, " | " between them. */
    private static String texts(View view) {
        return shown(view).stream().filter(text -> text instanceof TextView && ((TextView) text).length() > 0)
                .map(text -> ((TextView) text).getText().toString().replace("\n", " / ")).collect(Collectors.joining(" | "));
    }

    /** The game's own exit (System.exit) ends the JVM: said before Maven's test runner sends on what is said. */
    private static void exited() {
        say("the game exited");
        System.out.flush();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
