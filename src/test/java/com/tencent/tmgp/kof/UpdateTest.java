/*
 * Tests the game's update paths against the server from Host, each with its own temporary data
 * folder that startServer points the one shared server at. Patches are zips under
 * patches/<version>/ in that folder, and a launch reaches the game screen only after the client
 * has downloaded and unpacked what is newer; the tests check this by reading the unpacked files in
 * resPath and the current version name. Other cases drive an update from inside a running game, a
 * failing md5 check, and a retried unpack of an update that also carries an APK. Host.launch
 * resets the game's singletons, so a second call in one test acts as a second start.
 */
package com.tencent.tmgp.kof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gm99.qh.R;
import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.fragment.UpdateFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * TemporaryFolder gives each test fresh folders and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Grants both runtime permissions and reports 2 GiB free, so the start passes its checks and
     * goes on to the update.
     */
    private static GameActivity launch() {
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        return Host.launch().get();
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A patch 4.00.204 on the server: a zip holding scripts/main.lua. */
    private static File newerPatch(File data, String script) throws IOException {
        // The folder name is the version the server offers; the first test expects 4.00.204 to
        // count as newer and be installed.
        File patch = new File(data, "patches/4.00.204/p1.zip");
        patch.getParentFile().mkdirs();
        // try-with-resources closes the zip, which writes its central directory before the server
        // can serve the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch))) {
            zip.putNextEntry(new ZipEntry("scripts/main.lua"));
            zip.write(script.getBytes(StandardCharsets.UTF_8));
        }
        return patch;
    }

    @Test
    public void aNewerPatchOnTheServerIsDownloadedAndUnpackedBeforeTheGameScreen() throws Exception {
        File data = tmp.newFolder("data");
        newerPatch(data, "print('patched')");
        Host.startServer(data);
        // reachGameScreen waits up to 60 seconds, which covers the download and the unpack before
        // the game fragment appears.
        Host.reachGameScreen(launch());

        GameApplication app = GameApplication.getApplication();
        assertEquals("print('patched')", read(new File(app.resPath, "scripts/main.lua")));
        assertEquals("4.00.204", app.getCurrentVersionName());
    }

    @Test
    public void aPatchOfAHigherMajorVersionWithShorterPartsIsInstalledAndKept() throws Exception {
        File data = tmp.newFolder("data");
        // Renaming the folder turns the offer into 5.0.0, which has a higher first part while its
        // other parts are shorter than 00 and 204; assertTrue checks that the rename succeeded.
        assertTrue(newerPatch(data, "print('five')").getParentFile().renameTo(new File(data, "patches/5.0.0")));
        Host.startServer(data);
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        Host.reachGameScreen(launch());
        File unpacked = new File(app.resPath, "scripts/main.lua");
        assertEquals("print('five')", read(unpacked));
        assertEquals("5.0.0", app.getCurrentVersionName());

        // the next start keeps the patch and downloads nothing
        unpacked.delete();
        Host.reachGameScreen(launch());
        assertFalse(unpacked.exists());
        assertEquals("5.0.0", app.getCurrentVersionName());
    }

    @Test
    public void theAssetListIsDownloadedAndUnpackedOnceAndTheConfigsPartApplies() throws Exception {
        File data = tmp.newFolder("data");
        // configs.txt on the server carries LoginSvrType=2, which getConfigs must report after the
        // update.
        write(new File(data, "configs.txt"), "LoginSvrType=2\n");
        Host.startServer(data);
        Host.reachGameScreen(launch());

        GameApplication app = GameApplication.getApplication();
        File unpacked = new File(app.resPath, "readme.txt");
        // The test never writes readme.txt into data; it comes from the asset list the server
        // offers, so finding it shows that list was unpacked into resPath.
        assertEquals("Assets from the stand-in update server.\n", read(unpacked));
        assertEquals("2", app.getConfigs().getLoginSvrType());

        // the second launch finds the assets installed and downloads nothing
        unpacked.delete();
        Host.reachGameScreen(launch());
        assertFalse(unpacked.exists());
    }

    @Test
    public void luaNineRunsTheUpdateOverTheGameAfterItsNoticeAndStartsTheGameAgain() throws Exception {
        File data = tmp.newFolder("data");
        Host.startServer(data);
        GameActivity activity = launch();
        GameFragment game = Host.runGame(activity);

        // The patch and notice are written only after runGame, so the start-up update finds
        // nothing newer and this update happens while the game runs.
        newerPatch(data, "print('in game')");
        // The .notice file beside the version folder supplies the notice text; the check below
        // expects it without the trailing newline.
        write(new File(data, "patches/4.00.204.notice"), "New stages\nNew fighters\n");
        // showLoadingView is queued so it runs on the renderer's GL thread, with type 9 and JSON
        // options.
        game.getGameSurface().queueEvent(() ->
                Natives.showLoadingView(9, "{\"patchdir_android\":\"1\",\"notice\":\"\",\"isGrayPatch\":0}", ""));
        AtomicReference<Activity> notice = new AtomicReference<>();
        // Each round draws a frame and starts any activity the game asked for; the loop ends at
        // the first one, which must be the update notice.
        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            notice.set(Host.startNextActivity(activity));
            return notice.get() != null;
        }, Duration.ofSeconds(30));
        assertEquals(UpdateTipsDialogActivity.class, notice.get().getClass());
        assertEquals("New stages\nNew fighters",
                ((TextView) notice.get().findViewById(R.id.tx_update_content)).getText().toString());
        // Pressing OK lets the update run over the running game.
        notice.get().findViewById(R.id.btn_ok).performClick();

        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            // The same fragment must be current again, with gameloopStatusFlag at 0 and the engine
            // initialised again, before the patched script is checked.
            return Host.currentScreen(activity) == game && GameActivity.gameloopStatusFlag == 0 && game.isInitGameFinished();
        }, Duration.ofSeconds(60));
        GameApplication app = GameApplication.getApplication();
        assertEquals("print('in game')", read(new File(app.resPath, "scripts/main.lua")));
        assertEquals("4.00.204", app.getCurrentVersionName());
    }

    @Test
    public void aDownloadWhoseMd5DoesNotMatchEndsInTheUpdateErrorDialog() throws Exception {
        File data = tmp.newFolder("data");
        File patch = newerPatch(data, "print('patched')");
        // The .md5 file beside the patch gives the digest that the download is checked against;
        // the test expects the check to fail and the start to stop at the update error dialog.
        write(new File(patch.getPath() + ".md5"), "00000000000000000000000000000000");
        Host.startServer(data);
        GameActivity activity = launch();

        // Waits up to 60 seconds for a dialog to be showing.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                Duration.ofSeconds(60));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.download_patch_error),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(activity.getString(R.string.try_again),
                ((TextView) dialog.findViewById(R.id.dialog_positive)).getText().toString());
        assertEquals(activity.getString(R.string.let_it_out),
                ((TextView) dialog.findViewById(R.id.dialog_negative)).getText().toString());
        // The game screen is not reached while the error dialog is up.
        assertFalse(Host.currentScreen(activity) instanceof GameFragment);
    }

    @Test
    public void retryingAFailedUnpackOfAnUpdateWithAnApkStillInstallsTheApk() throws Exception {
        File data = tmp.newFolder("data");
        // The update holds both an APK and a p1.zip that is not a zip, so unpacking fails and the
        // error dialog shows.
        write(new File(data, "patches/4.00.204/game.apk"), "apk");
        write(new File(data, "patches/4.00.204/p1.zip"), "not a zip");
        Host.startServer(data);
        GameActivity activity = launch();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                Duration.ofSeconds(60));

        // the broken zip is replaced by a whole one, and the player chooses to try again
        Files.copy(newerPatch(tmp.newFolder("good"), "print('patched')").toPath(),
                new File(GameApplication.getApplication().updateDir, "4.00.204/p1.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The whole zip was copied over the downloaded one in updateDir before this click, so the
        // retry has a patch it can unpack.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // The loop keeps the first intent with the APK MIME type and also stops at the game
        // screen; if the game screen comes first, install stays null and the checks below fail.
        Host.runUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install.set(next);
            }
            return install.get() != null || Host.currentScreen(activity) instanceof GameFragment;
        }, Duration.ofSeconds(30));

        // Android 7+ hands no file:// Uri to another app: the installer gets one it is granted to read
        assertEquals("content", install.get().getData().getScheme());
        // Without the read grant flag, the installer could not open the content Uri.
        assertNotEquals(0, install.get().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Opening the Uri through the resolver goes to a provider that Host.launch created from
        // the manifest, and it must yield the bytes of the served game.apk.
        try (InputStream in = activity.getContentResolver().openInputStream(install.get().getData())) {
            assertEquals("apk", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
