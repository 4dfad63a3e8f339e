package com.tencent.tmgp.kof;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.fragment.GameFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * (patches/VERSION/..., assets/...).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private Fragment shownScreen;
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        String data = System.getProperty("server.data");
        Host.startServer(data == null ? null : new File(data));
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        GameActivity activity = Host.launch().get();
        Host.runUntil(() -> report(activity) instanceof GameFragment, Duration.ofMinutes(5));
        GameFragment game = (GameFragment) Host.currentScreen(activity);
        Host.drawFrame(game, true);
        Host.runUntil(() -> {
            Host.drawFrame(game, false);
            report(activity);
            return game.isInitGameFinished();
        }, Duration.ofMinutes(1));
        say("engine running; Lua lines: type<TAB>msg<TAB>extraInfo");

        try (BufferedReader in = new BufferedReader(new InputStreamReader(luaInput(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                final String[] parts = (line + "\t\t").split("\t", -1);
                say("lua> " + line);
                final int type = Integer.parseInt(parts[0].trim());
                game.getGameSurface().queueEvent(() -> Natives.showLoadingView(type, parts[1], parts[2]));
                long end = System.currentTimeMillis() + 1000;
                Host.runUntil(() -> {
                    Host.drawFrame(game, false);
                    report(activity);
                    return System.currentTimeMillis() > end;
                }, Duration.ofSeconds(10));
            }
        }
        say("end of Lua lines");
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

    /** Prints the screen and the dialog when they change; returns the screen. */
    private Fragment report(GameActivity activity) {
        Fragment screen = Host.currentScreen(activity);
        if (screen != null && screen != shownScreen) {
            shownScreen = screen;
            say("screen: " + screen.getClass().getSimpleName());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            say("dialog: " + String.join(" | ", texts));
        }
        return screen;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
