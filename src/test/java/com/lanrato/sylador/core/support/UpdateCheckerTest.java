package com.lanrato.sylador.core.support;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The SDK's init (as the game activity is created) checks for an update: its request is signed
     * (md5 of package, device plate, game id, time stamp, version and the secret key) as the
     * passport host checks it, and a newer version on the server shows the force-update dialog.
     */
    @Test
    public void aNewerVersionOnThePassportHostShowsTheUpdateDialog() throws Exception {
        File data = tmp.newFolder();
        new File(data, "apk").mkdirs();
        new File(data, "apk/35.apk").createNewFile();
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();

        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, Duration.ofSeconds(20));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResourceUtils.getString(activity, "a1_sdk_update_message"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
