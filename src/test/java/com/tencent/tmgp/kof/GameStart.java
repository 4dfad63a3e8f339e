package com.tencent.tmgp.kof;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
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
 * (patches/VERSION/..., assets/...). While a dialog, or an activity that the game started (the
 * update notice), asks, the next line of the same input is the text of the button to press.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private Fragment shownScreen;
    private Dialog shownDialog;
    private BufferedReader input;

    @Test
    public void start() throws Exception {
        String data = System.getProperty("server.data");
        Host.startServer(data == null ? null : new File(data));
        input = new BufferedReader(new InputStreamReader(luaInput(), StandardCharsets.UTF_8));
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

        try (BufferedReader in = input) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                final String[] parts = (line + "\t\t").split("\t", -1);
                say("lua> " + line);
                final int type = Integer.parseInt(parts[0].trim());
                game.getGameSurface().queueEvent(() -> Natives.showLoadingView(type, parts[1], parts[2]));
                long end = System.currentTimeMillis() + 1000;
                // an update over the game that the line starts (Lua 9) runs until the game is back
                Host.runUntil(() -> {
                    Host.drawFrame(game, false);
                    return report(activity) == game && GameActivity.gameloopStatusFlag == 0
                            && System.currentTimeMillis() > end;
                }, Duration.ofMinutes(5));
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

    /**
     * Prints the screen and the dialog when they change, and the activities that the game starts,
     * which it creates; takes the answer of one that asks. Returns the screen.
     */
    private Fragment report(GameActivity activity) {
        Fragment screen = Host.currentScreen(activity);
        if (screen != null && screen != shownScreen) {
            shownScreen = screen;
            say("screen: " + screen.getClass().getSimpleName());
        }
        View asking = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            say("dialog: " + String.join(" | ", texts));
            asking = dialog.getWindow().getDecorView();
        }
        Activity started = Host.startNextActivity(activity);
        if (started != null) {
            List<String> texts = new ArrayList<>();
            collectTexts(started.getWindow().getDecorView(), texts);
            say("screen: " + started.getClass().getSimpleName() + ": " + String.join(" | ", texts));
            asking = started.getWindow().getDecorView();
        }
        if (asking != null && button(asking, "") != null) {
            answer(asking);
        }
        return screen;
    }

    /** Reads the next input line and presses the button of the asking window that it names. */
    private void answer(View asking) {
        try {
            String line = input.readLine();
            if (line == null) {
                return;
            }
            View button = button(asking, line.trim());
            say("answer> " + line + (button == null ? " (no such button)" : ""));
            if (button != null) {
                button.performClick();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shown button whose text is the given one (any button for ""), or null. */
    private static View button(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Button && (text.isEmpty() || ((Button) view).getText().toString().equalsIgnoreCase(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace("\n", " / "));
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
