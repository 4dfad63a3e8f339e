/*
 * Drives the game's start under Robolectric through the Host helpers, which set up permissions,
 * free memory and the update server before each launch. Each test calls Host.launch, which clears
 * the game's process-wide singletons, so every launch behaves like a fresh process. The tests
 * check the screen sequence from splash through update to the game, the low-memory stop, the order
 * of the two permission requests, a configs.xml in the resource folder taking effect, and how the
 * INI parser places keys under sections.
 */
package com.tencent.tmgp.kof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.prirotor.hunter.util.IniFileUtil;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.fragment.SplashFragment;
import com.tencent.tmgp.kof.fragment.UpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherGoesFromSplashThroughUpdateToTheGameScreenAndStartsTheEngine() {
        // With a null data folder the server has no files to offer, so the update step finds no
        // newer version.
        Host.startServer(null);
        Host.grantPermissions();
        // DEVICE_AVAIL_MEM is 2 GiB, enough to pass the memory check that the second test trips.
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();
        assertTrue(Host.currentScreen(activity) instanceof SplashFragment);
        // runUntil advances the main looper by the real time that passed in each round, so the
        // splash screen's delays run out as on a device; it fails after 30 seconds.
        Host.runUntil(() -> Host.currentScreen(activity) instanceof UpdateFragment, Duration.ofSeconds(30));
        // the server has no newer version: the update screen hands over to the game
        Host.reachGameScreen(activity);
        GameFragment game = (GameFragment) Host.currentScreen(activity);
        // The true flag makes the GL thread call onSurfaceCreated and onSurfaceChanged before the
        // first onDrawFrame; later frames pass false, so the surface is set up once.
        Host.drawFrame(game, true);
        // the first frame asks for the loading view, which starts the engine (NativeInit) on the GL thread
        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            return game.isInitGameFinished();
        }, Duration.ofSeconds(10));
    }

    @Test
    public void tooLittleFreeMemoryStopsTheStartWithADialog() {
        Host.grantPermissions();
        // 100 MiB free is 104857600 bytes; setAvailableMemory reports twice that as the total.
        Host.setAvailableMemory(100L * 1024 * 1024);
        GameActivity activity = Host.launch().get();
        // Idling runs the work the launch posted, so the dialog exists before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Host.launch resets launchEnvIssue to -1, and the test expects this start to leave it at
        // 2.
        assertEquals(2, GameActivity.launchEnvIssue);
        // No screen fragment is added, so the start goes no further than the dialog.
        assertNull(Host.currentScreen(activity));
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.gm99.qh.R.id.dialog_message);
        // The tip is given the free memory in KiB: 104857600 bytes / 1024 is 102400, which is 100
        // * 1024.
        assertEquals(activity.getString(com.gm99.qh.R.string.phone_low_mem_tips_1, 100 * 1024), message.getText().toString());
    }

    @Test
    public void theStartWaitsUntilBothPermissionsAreGranted() {
        // No grantPermissions call here, so storage and audio both start out missing.
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();
        // both missing: the game explains, then asks for storage first
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
        assertNull(Host.currentScreen(activity));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 100 is the storage request, as the grant below answers it.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling onRequestPermissionsResult directly plays the system's reply; granting storage
        // must lead to request 200 for audio.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // With audio still missing, the start must not reach the splash screen.
        assertNull(Host.currentScreen(activity));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The splash screen appears only after both grants and an idle of the main looper.
        assertTrue(Host.currentScreen(activity) instanceof SplashFragment);
    }

    @Test
    public void aDownloadedConfigsXmlTakesThePlaceOfThePackagedOne() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // mkdirs makes sure the resource folder exists before the file is written into it.
        new File(app.resPath).mkdirs();
        Files.write(new File(app.resPath, "configs.xml").toPath(),
                ("<config><socketupdatehost>update2.kof.example</socketupdatehost>"
                        + "<socketupdateport>17002</socketupdateport></config>").getBytes(StandardCharsets.UTF_8));
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        // The file is written before Host.launch so the launch finds it; getConfigs must then
        // report its host and port instead of the packaged ones.
        Host.launch();

        Configs configs = app.getConfigs();
        assertEquals("update2.kof.example", configs.getSocketupdatehost());
        assertEquals(17002, configs.getSocketupdateport());
    }

    @Test
    public void envConfigKeysUnderARepeatedSectionHeaderGoToThatSection() {
        // APK_ENV sits under [YH], the second header, and the test expects its value "2" to be
        // read from there.
        String ini = "[PAY]\nPAY_ENV=1\n[YH]\nAPK_ENV=2\n";
        assertEquals("2", IniFileUtil.newEnvConfig(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8))).getApkEnvValue());
    }
}
