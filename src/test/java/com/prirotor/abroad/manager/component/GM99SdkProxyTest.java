package com.prirotor.abroad.manager.component;

import static org.junit.Assert.assertTrue;

import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.tencent.tmgp.kof.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Optional;

/**
 * The publisher SDK's init from the game's side: the launcher activity's creation has YinSdkProxy
 * load the manifest's "proxied" component, which creates the SDK and runs its init against the
 * stand-in server; the init answers 1 with the fields the game reads, and the first resume then
 * has the engine show its loading view (10021, queued until the engine runs).
 */
@RunWith(RobolectricTestRunner.class)
public class GM99SdkProxyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Optional<String> initResult() {
        return ShadowLog.getLogs().stream()
                .filter(l -> l.tag.equals(GM99SdkProxy.TAG) && l.msg.startsWith("sqSDKInit code = "))
                .map(l -> l.msg).findFirst();
    }

    @Test
    public void theGameActivityInitialisesTheSdkThroughTheBridge() throws Exception {
        File data = tmp.newFolder();
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        Host.launch();

        Host.runUntil(() -> initResult().isPresent(), Duration.ofSeconds(20));
        String result = initResult().get();
        assertTrue(result, result.startsWith("sqSDKInit code = 1 data = {"));
        for (String field : new String[]{"packageName=com.gm99.qh", "gid=30", "ptCode=gm99", "device=", "pid="}) {
            assertTrue(result, result.contains(field));
        }
        assertTrue(LuaCmdUtil.getInstance().getCacheNativeMsgQueue().stream()
                .anyMatch(m -> ((LuaMessage) m.get("luamessage")).msg.contains("\"cmd\":\"10021\"")));
    }
}
