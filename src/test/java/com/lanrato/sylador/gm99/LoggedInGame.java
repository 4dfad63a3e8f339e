package com.lanrato.sylador.gm99;

import android.os.Bundle;

import com.lanrato.sylador.core.config.SDKConfig;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.route.SylaDorTransfer;
import com.prirotor.abroad.manager.component.GM99SdkProxy;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The game launched against the stand-in server, its SDK initialised, and "alice" logged in. */
public final class LoggedInGame {
    private LoggedInGame() {
    }

    /** enterServerJson: the stand-in's answer sections to the role report (null for none). */
    public static GameActivity launch(File data, String enterServerJson) throws IOException {
        if (enterServerJson != null) {
            new File(data, "sdk").mkdirs();
            Files.writeString(new File(data, "sdk/enterServer.json").toPath(), enterServerJson);
        }
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity game = Host.launch().get();
        Host.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.tag.equals(GM99SdkProxy.TAG) && l.msg.startsWith("sqSDKInit code = ")), Duration.ofSeconds(20));
        // the state a login leaves (the login itself is the login screen's job)
        AccountManager.getInstance().setLoginStatus(true);
        AccountManager.getInstance().setLoginAccount("alice");
        AccountManager.getInstance().setUserId("1001");
        AccountManager.getInstance().setServerId("7");
        return game;
    }

    public static GM99SDKApi api() {
        return (GM99SDKApi) SylaDorTransfer.getSylaDorApi(SDKConfig.PTCODE);
    }

    /** The game's role report for role r1 "Alice" on server 7. */
    public static void reportRole(GameActivity game) {
        Bundle role = new Bundle();
        role.putString("serverCode", "7");
        role.putString("roleId", "r1");
        role.putString("roleName", "Alice");
        role.putString("roleLevel", "10");
        api().sqSDKReportServerCode(game, role);
    }
}
