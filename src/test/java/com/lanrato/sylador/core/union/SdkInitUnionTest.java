package com.lanrato.sylador.core.union;

import static org.junit.Assert.assertFalse;

import com.lanrato.sylador.gm99.business.SdkRequestHelper;
import com.lanrato.sylador.gm99.union.Gm99UnionManager;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's sdkInit request to the events host through the game's own union: the union signs it
 * (md5 of game id, game code, time stamp and the secret key) and hands a result-1 answer's sections
 * to its business services; an answer other than 1 runs none and takes the union's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitUnionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void aSignedInitRunsItsSectionsServicesAndARefusedOneRunsNone() throws Exception {
        File data = tmp.newFolder();
        new File(data, "sdk").mkdirs();
        Files.writeString(new File(data, "sdk/sdkInit.json").toPath(), "{\"sdkPopup\":{\"popups\":[]}}");
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();
        // the game's own init, signed and answered: its section runs the popup service
        Host.runUntil(() -> logged("GM99ApiUnionManager runs "), Duration.ofSeconds(20));

        ShadowLog.clear();
        Map<String, String> params = new HashMap<>(SdkRequestHelper.getInitParams());
        params.put("sign", "x" + params.get("sign"));
        Gm99UnionManager.getInstance().init(activity, params);
        Host.runUntil(() -> logged("GM99ApiUnionManager request type 1 failed: sign error"), Duration.ofSeconds(20));
        assertFalse(logged("GM99ApiUnionManager runs "));
    }
}
