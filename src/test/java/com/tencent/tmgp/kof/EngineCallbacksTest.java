/*
 * Exercises the Java callbacks the engine uses, calling each one on the game surface's GL thread
 * through engineCalls and then draining the main looper. Each test starts the game against Host's
 * server, fed from a temporary data folder that holds an 8 x 6 red PNG at images/head.png. Results
 * are checked in lines of the ENGINE_LOG file past the offset taken at start, in requests Host's
 * server records, and in the views, intents, dialogs and files the callbacks produce.
 */
package com.tencent.tmgp.kof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirotor.lib.BitmapUtil;
import com.prirotor.lib.Cocos2dxHelper;
import com.prirotor.lib.GameGLSurfaceView;
import com.prirotor.lib.InputHandler;
import com.prirotor.lib.KillSelfService;
import com.prirotor.lib.Natives;
import com.tencent.kof.ILogService;
import com.tencent.tmgp.kof.fragment.GameFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The engine's side of the game, as the engine uses it: Lua commands handed to
 * Natives.showLoadingView and the Java callbacks called on the GL thread; what comes back is read
 * from the engine stand-in's log (ENGINE_LOG), the stand-in server, the screen or the files.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {
    /**
     * A new folder for each test, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity activity;
    private GameFragment game;
    private long engineLogStart;

    @Before
    public void startGame() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(tmp.newFolder("data", "images"), "head.png").toPath(), png());
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        activity = Host.launch().get();
        game = Host.runGame(activity);
        // Offset taken after launch, so only lines caused by the test are searched.
        engineLogStart = engineLog().length();
    }

    /** Calls back into Java on the GL thread, as the engine does, and returns the result. */
    private <T> T engineCalls(Callable<T> callback) throws Exception {
        FutureTask<T> call = new FutureTask<>(callback);
        game.getGameSurface().queueEvent(call);
        // An exception thrown by the callback comes back wrapped by get and fails the test; the
        // wait is capped at 10 seconds.
        T result = call.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void lua(int type, String msg, String extraInfo) throws Exception {
        engineCalls(() -> {
            Natives.showLoadingView(type, msg, extraInfo);
            return null;
        });
    }

    private static File engineLog() {
        return new File(System.getenv("ENGINE_LOG"));
    }

    /** The lines the engine stand-in has received during this test. */
    private String engineReceived() {
        try (RandomAccessFile log = new RandomAccessFile(engineLog(), "r")) {
            byte[] received = new byte[(int) (log.length() - engineLogStart)];
            log.seek(engineLogStart);
            log.readFully(received);
            // The leading newline lets engineReceives match the first line, too, by searching for
            // a newline before the prefix.
            return "\n" + new String(received, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the engine stand-in has received a line that starts with call (name and arguments). */
    private void engineReceives(String call) {
        // Matches only at the start of a line: "onLowMemory" matches "[engine] onLowMemory ..."
        // but not the same word inside another line.
        Host.runUntil(() -> engineReceived().contains("\n[engine] " + call), Duration.ofSeconds(10));
    }

    private void serverReceives(String request) {
        Host.runUntil(() -> Host.serverReceived().contains(request), Duration.ofSeconds(10));
    }

    /** A PNG of 8 x 6 red pixels. */
    private static byte[] png() throws Exception {
        // RGB with no alpha, so each pixel reads back as opaque red, 0xffff0000, once drawn into
        // an ARGB bitmap.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 6; y++) {
                image.setRGB(x, y, 0xff0000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void luaCommandsOpenTheBrowserSendTlogRecordsAndSaveTheScreenToTheGallery() throws Exception {
        // Lua 6 with a URL starts an ACTION_VIEW intent for it.
        lua(6, "http://www.kof.example/news", "");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.kof.example/news"), browser.getData());
        lua(6, "", "");
        // An empty URL starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // tlog records are sent outside release builds (envconfig.ini APK_ENV 2)
        GameConfig.init(2, GameConfig.APK_RESOURCE);
        lua(528, "login|1001", "");
        serverReceives("POST /tlog2");

        File shot = new File(tmp.getRoot(), "shot.jpg");
        // 4 bytes per pixel for a 4 x 3 image: 48 bytes.
        byte[] pixels = new byte[4 * 3 * 4];
        // Returns true once the image file has been written.
        assertTrue(engineCalls(() -> Natives.savePixelsToBimap(shot.getPath(), pixels, pixels.length, 4, 3, 720, 90, true)));
        assertTrue(shot.isFile());
        // The path goes in extraInfo, not in msg.
        lua(20087, "", shot.getPath());
        engineReceives("NativeUpdateSDKInfo {\"ret\":0,\"cmd\":\"10081\"}");
        // The copy lands in DCIM under a folder named after the app's name string.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/" + app.getString(com.gm99.qh.R.string.app_name)
                + "/shot.jpg");
        assertTrue(saved.isFile());
        // 20062 runs on into 20087, as the code has it
        saved.delete();
        lua(20062, "", shot.getPath());
        assertTrue(saved.isFile());
    }

    @Test
    public void aFrameAfterLua520TakesTheIntervalOfTheFrameRateItSets() throws Exception {
        // 1000 / 60 is about 16.7 ms per frame.
        GameConfig.mDefaultFrameInterval = 1000.0 / 60; // a faster rate than Lua asks for
        lua(520, "30", "");
        Host.drawFrame(game, false); // the frame that starts the interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // 1 ms of it passes
        long start = System.nanoTime();
        Host.drawFrame(game, false);
        // At 30 frames a second the interval is 1000 / 30, about 33.3 ms. With 1 ms gone, the next
        // frame waits about 32 ms, so at least 30 ms is asserted; the 60-rate default would allow
        // only about 16.7.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(30));
    }

    @Test
    public void theExitDialogClosedWithBackShowsAgainAtTheNextLua22() throws Exception {
        lua(22, "", "");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.onBackPressed();
        assertFalse(exit.isShowing());
        lua(22, "", "");
        // The same Dialog object shows again, so 22 reuses the dialog instead of building a new
        // one.
        assertTrue(exit.isShowing());
    }

    private void typeAndCommit(String text) {
        // Takes the first EditText and, below, the first Button of the latest dialog in
        // depth-first order; the button is the one that commits.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
    }

    /**
     * Depth-first search that returns view itself when it matches, else the first matching
     * descendant, or null when none does.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTextInputDialogSendsTheTextAndInChatAppendsEachCommitToTheOldText() throws Exception {
        engineCalls(() -> {
            new InputHandler().showEditTextDialog("ab", -1, -1);
            return null;
        });
        // The dialog opens with the given text already in its field.
        assertEquals("ab", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).getText().toString());
        typeAndCommit("xy");
        // Without 850, only the committed text is sent.
        engineReceives("NativeSetInputString xy");

        lua(850, "", "");
        engineCalls(() -> {
            new InputHandler().showEditTextDialog("ab", -1, -1);
            return null;
        });
        typeAndCommit("cd");
        // After 850, the commit is appended to the dialog's initial text: ab + cd gives abcd.
        engineReceives("NativeSetInputString abcd");
        lua(851, "", "");
    }

    @Test
    public void anImageIsDownloadedForTheEngineAndTheHeadImageDrawnIntoTheShareImage() throws Exception {
        // Served from the data folder written in startGame. The URL is 44 characters long, which
        // the log line below reports as strUrl=44 bytes.
        String head = "http://cdn.kof.example:17080/images/head.png";
        engineCalls(() -> {
            Natives.jniSetPlayerHeadIconUrl(head);
            Natives.BeginGetImageByJava(head);
            return null;
        });
        engineReceives("NativeBackBitmapDC byData=");
        // 8 x 6 are the PNG's own dimensions.
        assertTrue(engineReceived().contains("strUrl=44 bytes nWidth=8 nHeight=6"));

        ByteArrayOutputStream share = new ByteArrayOutputStream();
        // A blank 540 x 540 PNG used as the share image.
        Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, share);
        // Adding content fails while no share image is open.
        assertFalse(engineCalls(() -> Natives.jniAddContentToImage("[{\"contentType\":2,\"x\":0,\"y\":0,\"w\":60,\"h\":60}]")));
        assertTrue(engineCalls(() -> Natives.jniOpenShareImageByBuffer(share.toByteArray(), share.size())));
        // Text that isn't JSON returns false.
        assertFalse(engineCalls(() -> Natives.jniAddContentToImage("not json")));
        // contentType 2 places the head image in the 60 x 60 box at 0,0; contentType 1 places the
        // text KO at 100,100.
        assertTrue(engineCalls(() -> Natives.jniAddContentToImage("[{\"contentType\":2,\"x\":0,\"y\":0,\"w\":60,\"h\":60},"
                + "{\"contentType\":1,\"x\":100,\"y\":100,\"text\":[{\"text\":\"KO\",\"fontName\":\"\",\"fontSize\":40,"
                + "\"bold\":true,\"rgbaColor\":255,\"kern\":1,\"baseLineOffset\":0}]}]")));
        // Pixel 30,30 lies inside the 60 x 60 box, so it shows the red head image drawn at that
        // size.
        assertEquals(0xffff0000, BitmapUtil.getShareBitMap().getPixel(30, 30));
        engineCalls(() -> {
            Natives.jniCloseShareImage();
            return null;
        });
        // Closing drops the share bitmap.
        assertNull(BitmapUtil.getShareBitMap());
    }

    @Test
    public void textIsRenderedIntoBitmapsForTheEngine() throws Exception {
        int width = engineCalls(() -> BitmapUtil.getTextWidth("Hello", 20));
        assertTrue(width > 0);
        assertTrue(engineCalls(() -> BitmapUtil.getFontHeight(20)) > 0);
        engineCalls(() -> {
            BitmapUtil.drawTextToBitmap("Hello", 0, 0, 20, 0xffffffff, 0, 0);
            BitmapUtil.drawShaderTextToBitmap("Hi", 0, 0, 20, 0xffffffff, 0, 2f, 1f, 1f, 0xff000000);
            return null;
        });
        // The value after textureId= must equal the width measured by getTextWidth above.
        engineReceives("NativeInitBitmapDC textureId=" + width + " ");
        engineReceives("NativeInitShaderBitmapDC ");
    }

    @Test
    public void deviceFiguresPathsAndSettingsGoBackToTheEngine() throws Exception {
        engineCalls(() -> {
            Natives.RequestClientMemoryInfo();
            return null;
        });
        engineReceives("NativeUpdateMemoryInfo nTotalMemory=");
        assertEquals("com.gm99.qh", engineCalls(Natives::getPackageNameJni));
        assertEquals("4.00.203", engineCalls(Natives::getPackageVersionJni));
        assertEquals(GameApplication.getApplication().gameDir, engineCalls(Natives::getWritablePathJni));

        // null until the key has been written.
        assertNull(engineCalls(() -> Natives.getPlatformPersistendDataJni("uuid")));
        engineCalls(() -> {
            Natives.writePlatformPersistendDataJni("uuid", "a-1");
            return null;
        });
        assertEquals("a-1", engineCalls(() -> Natives.getPlatformPersistendDataJni("uuid")));

        // kof_ plus the current version name, .conf; each line holds ##-separated fields, here lua
        // name main.lua, package base and 0.
        File conf = new File(app.getFilesDir(), "kof_" + GameApplication.getApplication().getCurrentVersionName() + ".conf");
        Files.write(conf.toPath(), "main.lua##base##0\n".getBytes(StandardCharsets.UTF_8));
        engineCalls(() -> {
            Natives.initPatchInfoByJava();
            return null;
        });
        engineReceives("NativeUpdatePatchs strLuaName=main.lua strPackageName=base");

        engineCalls(() -> {
            Natives.setDisplayResolutionJni(240, 160);
            return null;
        });
        game.getGameSurface().layout(0, 0, 480, 320);
        // A 240 x 160 display resolution on a 480 x 320 layout gives xScale 240 / 480 = 0.5.
        assertEquals(0.5f, GameGLSurfaceView.xScale, 0.001f);
    }

    @Test
    public void dolphinPromptsReachTheEngineAndARestartRelaunchesTheGame() throws Exception {
        engineCalls(() -> {
            Natives.notifyDolphinPackageUpdateJni("{\"title\":\"New version\",\"message\":\"Get it?\"}", false);
            return null;
        });
        // The update prompt opens as its own activity, which is then built with the same intent.
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateTipsDialogActivity.class.getName(), tips.getComponent().getClassName());
        UpdateTipsDialogActivity prompt = Robolectric.buildActivity(UpdateTipsDialogActivity.class, tips).setup().get();
        assertEquals("Get it?", ((TextView) prompt.findViewById(com.gm99.qh.R.id.tx_update_content)).getText().toString());
        // Confirming is reported to the engine as Success=true.
        prompt.findViewById(com.gm99.qh.R.id.btn_ok).performClick();
        engineReceives("NativeUserFeedbackDolphinPackageUpdate Success=true");

        engineCalls(() -> {
            Natives.notifyDolphinErrorJni("Update failed", "Network error", "Retry", "Skip", false, 3, "timeout");
            return null;
        });
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Network error", ((TextView) error.findViewById(com.gm99.qh.R.id.dialog_message)).getText().toString());
        // The positive button leads to NativeStartDolphin.
        error.findViewById(com.gm99.qh.R.id.dialog_positive).performClick();
        engineReceives("NativeStartDolphin");

        engineCalls(() -> {
            Natives.restartGameJni(false);
            return null;
        });
        Intent restart = shadowOf(app).getNextStartedService();
        // Skips services started earlier in the test until the KillSelfService intent comes up.
        while (!restart.getComponent().getClassName().equals(KillSelfService.class.getName())) {
            restart = shadowOf(app).getNextStartedService();
        }
        assertEquals(KillSelfService.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(KillSelfService.class, restart).create().startCommand(0, 1);
        // Nothing at 900 ms and the game activity by 1100 ms, so the relaunch lands between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void soundEffectsArePreloadedPlayedAndSetThroughTheHelper() throws Exception {
        // The helper's SoundPool is private, so it is read by reflection to query its shadow.
        Field field = Cocos2dxHelper.sCocos2dSound.getClass().getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(Cocos2dxHelper.sCocos2dSound);
        // -1 counts as failure for both preload and play.
        assertNotEquals(-1, (int) engineCalls(() -> Cocos2dxHelper.preloadEffect("/sounds/hit.ogg")));
        assertNotEquals(-1, (int) engineCalls(() -> Cocos2dxHelper.playEffect("/sounds/hit.ogg", false, 1, 1f, 0f, 1f)));
        assertTrue(shadowOf(pool).wasPathPlayed("/sounds/hit.ogg"));

        // an effect not yet loaded plays once loaded, and its stream goes back to the engine
        FutureTask<Integer> play = new FutureTask<>(() -> Cocos2dxHelper.playEffect("/sounds/kick.ogg", false, 1, 1f, 0f, 1f));
        game.getGameSurface().queueEvent(play);
        // The engine's call blocks the GL thread until the load completes, so this thread keeps
        // signalling the load every 20 ms until the task finishes.
        while (!play.isDone()) { // the load completes while the engine's call waits for it
            try {
                shadowOf(pool).notifyPathLoaded("/sounds/kick.ogg", true);
            } catch (IllegalArgumentException notLoadingYet) {
                // the call has not asked for the load yet
            }
            Thread.sleep(20);
        }
        assertNotEquals(-1, (int) play.get());
        assertTrue(shadowOf(pool).wasPathPlayed("/sounds/kick.ogg"));

        engineCalls(() -> {
            Cocos2dxHelper.setEffectsVolume(1.4f);
            return null;
        });
        // A volume of 1.4 is stored as 1.0.
        assertEquals(1.0f, engineCalls(Cocos2dxHelper::getEffectsVolume), 0f);
    }

    @Test
    public void uploadsAndCrashReportsGoThroughTheLogService() throws Exception {
        engineCalls(() -> {
            // One upload sends two PUTs: the data at the given path and a .desc file beside it.
            Natives.uploadDataToServer(2, "battle 1 won", "/log/android/result");
            return null;
        });
        serverReceives("PUT /upload/log/android/result");
        serverReceives("PUT /upload/log/android/result.desc");

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GameCrashEpHandler);
        // The log service is a private field of the activity, so it is reached by reflection.
        Field field = GameActivity.class.getDeclaredField("logService");
        field.setAccessible(true);
        ((ILogService) field.get(activity)).sendCrashLogMsg("java.lang.IllegalStateException: boom");
        File logs = new File(GameApplication.getApplication().logsDir);
        // the log service's writer makes the folder when it writes the report
        Host.runUntil(() -> {
            File[] written = logs.listFiles();
            for (File log : written == null ? new File[0] : written) {
                try {
                    String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
                    if (text.contains("LogType:UNCAUGHT") && text.contains("boom")) {
                        return true;
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return false;
        }, Duration.ofSeconds(10));
    }

    @Test
    public void receiversTellTheEngineOfWifiVolumeAndLowMemoryAndCleanUpOnRemoval() throws Exception {
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A signal change sends SDK info whose JSON begins with g_sAPN.
        engineReceives("NativeUpdateSDKInfo {\"g_sAPN\"");

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // Music volume 0 is reported as audioMuteState 1.
        engineReceives("NativeUpdateSDKInfo {\"audioMuteState\":1,\"cmd\":\"50\"}");

        app.onLowMemory();
        engineReceives("onLowMemory");
        // Splitting with limit -1 keeps empty trailing parts, so parts minus one is the number of
        // matches: exactly one onLowMemory line.
        assertEquals(1, engineReceived().split("\\[engine\\] onLowMemory", -1).length - 1);

        File update = new File(GameApplication.getApplication().updateDir);
        update.mkdirs();
        new GameReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
        // Removing the app's own package deletes the update folder made just above.
        assertFalse(update.exists());
    }
}
