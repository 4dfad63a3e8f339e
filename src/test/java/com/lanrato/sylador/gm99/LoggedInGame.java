package com.lanrato.sylador.gm99;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanrato.sylador.core.config.SDKConfig;
import com.lanrato.sylador.core.route.SylaDorTransfer;
import com.lanrato.sylador.gm99.login.view.SafetyCertDialog;
import com.prirotor.abroad.manager.component.GM99SdkProxy;
import com.prirotor.hunter.update.po.LuaMessage;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;
import com.tencent.tmgp.kof.fragment.GameFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The game launched against the stand-in server, its SDK initialised, and ACCOUNT logged in. */
public final class LoggedInGame {
    /** The player's account: one of its own, since the stand-in keeps the accounts other tests make. */
    public static final String ACCOUNT = "erin";

    private LoggedInGame() {
    }

    /**
     * enterServerJson: the stand-in's answer sections to the role report (null for none). The
     * player logs in as the game asks: Lua 371001, then the login screen's form, or its register
     * dialog where the server does not know ACCOUNT yet (it keeps its accounts while this JVM runs).
     */
    public static GameActivity launch(File data, String enterServerJson) throws IOException {
        if (enterServerJson != null) {
            new File(data, "sdk").mkdirs();
            Files.writeString(new File(data, "sdk/enterServer.json").toPath(), enterServerJson);
        }
        GameActivity game = start(data);
        Activity screen = loginScreen(game);
        View form = screen.getWindow().getDecorView();
        type(form, "etAccount", ACCOUNT);
        type(form, "etPassword", "secret1");
        click(form.findViewById(id(form, "btnLogin")));
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent()
                || "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20));
        if (!sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent()) {
            register(screen, ACCOUNT, "secret1");
        }
        return game;
    }

    /** The game launched against the stand-in server with data, on its game screen, its SDK initialised: no one logged in. */
    public static GameActivity start(File data) {
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity game = Host.launch().get();
        Host.runUntil(() -> Host.currentScreen(game) instanceof GameFragment && ShadowLog.getLogs().stream()
                .anyMatch(l -> l.tag.equals(GM99SdkProxy.TAG) && l.msg.startsWith("sqSDKInit code = ")), Duration.ofSeconds(60));
        return game;
    }

    /** Lua 371001 handed in where the engine hands it: the login screen, its privacy dialog agreed to where it shows. */
    public static Activity loginScreen(GameActivity game) {
        LuaCmdUtil.getInstance().getCacheNativeMsgQueue().clear();
        Natives.showLoadingView(371001, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = Host.startNextActivity(game);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof SafetyCertDialog && privacy.isShowing()) {
            click(privacy.findViewById(id(privacy.getWindow().getDecorView(), "btnConfirm")));
        }
        return screen;
    }

    /** The login screen's register dialog, until the game has the login's result. */
    public static void register(Activity screen, String name, String password) {
        click(screen.findViewById(id(screen.getWindow().getDecorView(), "btnOpenRegister")));
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, "etRegisterAccount", name);
        type(form, "etRegisterPassword", password);
        type(form, "etConfirmPassword", password);
        click(form.findViewById(id(form, "btnRegister")));
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent(), Duration.ofSeconds(20));
    }

    /** The last Lua message of the given command sent to the game, if any. */
    public static Optional<String> sentToGame(String cmd) {
        return LuaCmdUtil.getInstance().getCacheNativeMsgQueue().stream()
                .map(m -> ((LuaMessage) m.get("luamessage")).msg)
                .filter(msg -> msg.contains("\"cmd\":\"" + cmd + "\"")).reduce((a, b) -> b);
    }

    private static int id(View root, String name) {
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }

    private static void type(View form, String field, String text) {
        ((EditText) form.findViewById(id(form, field))).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of the type in the tree under root, root first. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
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
