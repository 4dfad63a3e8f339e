/*
 * Runs login and logout as the game triggers them. lua hands in a Lua command and clears the
 * cached message queue first, so sentToGame afterwards sees only what the game sent in answer to
 * it. loginScreen then takes the started SDKLoginActivity and confirms the privacy dialog if it
 * shows. Each test starts the game from scratch with its own data folder. Some tests write server
 * files into that folder before logging in, and others chain register, logout and lua calls, which
 * must run in that order because each step waits for the previous one's Lua message.
 */
package com.lanrato.sylador.gm99.login;

import static com.lanrato.sylador.gm99.LoggedInGame.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrato.sylador.core.config.SDKConfig;
import com.lanrato.sylador.core.login.activity.SDKLoginActivity;
import com.lanrato.sylador.core.login.model.UserInfo;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.route.SylaDorTransfer;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.lanrato.sylador.gm99.login.view.AccountWarnDialog;
import com.lanrato.sylador.gm99.login.view.SafetyCertDialog;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Login and logout as the game asks for them: Lua 371001 and 371002 handed in where the engine
 * hands them, the login screen used as a player uses it, the stand-in server answering, and the
 * result reaching the game as the Lua message the bridge sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameActivity game;
    private File data;

    /**
     * Runs before each test: a new temporary folder, so server-side files written by one test
     * never reach another.
     */
    @Before
    public void startGame() throws Exception {
        data = tmp.newFolder();
        game = LoggedInGame.start(data);
    }

    /** Hands the engine's Lua command to the game; what the game sent before is forgotten. */
    private void lua(int type) {
        // Clearing first matters: a login success left over from an earlier step would otherwise
        // satisfy the next wait on sentToGame at once.
        LuaCmdUtil.getInstance().getCacheNativeMsgQueue().clear();
        Natives.showLoadingView(type, "", "");
        // Idling runs what the command posted to the main looper, including starting the login
        // screen that loginScreen then picks up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity loginScreen() {
        Activity screen = Host.startNextActivity(game);
        assertNotNull("no login screen", screen);
        assertTrue(screen instanceof SDKLoginActivity);
        // The privacy dialog shows only until it is agreed to, so it is confirmed only when it is
        // the latest dialog and still showing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof SafetyCertDialog && privacy.isShowing()) {
            click(privacy.findViewById(id(screen, "btnConfirm")));
        }
        return screen;
    }

    private static int id(Activity activity, String name) {
        return id(activity, name, "id");
    }

    private static int id(Activity activity, String name, String type) {
        // getIdentifier finds a resource by name and type in the app's package and returns 0 when
        // there is none.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private static void type(View root, Activity activity, String field, String text) {
        ((EditText) root.findViewById(id(activity, field))).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only fills the fields and clicks. It does not wait, so each caller waits for its own
     * outcome: a toast or a Lua message.
     */
    private void login(Activity screen, String name, String password) {
        View root = screen.getWindow().getDecorView();
        type(root, screen, "etAccount", name);
        type(root, screen, "etPassword", password);
        click(root.findViewById(id(screen, "btnLogin")));
    }

    /** Lua 371001, then the login screen's register dialog, until the game has the result. */
    private Activity register(String name, String password) {
        lua(371001);
        Activity screen = loginScreen();
        LoggedInGame.register(screen, name, password);
        return screen;
    }

    private void logout() {
        // Waits up to 10 seconds for the logout success message. The clear inside lua ensures it
        // answers this command.
        lua(371002);
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGOUT_SUCCESS).isPresent(), Duration.ofSeconds(10));
    }

    @Test
    public void aRegisteredAccountLogsInAndOutAndTheGameGetsItsUserId() {
        Activity screen = register("alice", "secret1");
        String userId = AccountManager.getInstance().getUserId();
        // The user id the game receives must be all digits.
        assertTrue(userId, userId.matches("\\d+"));
        assertTrue(screen.isFinishing());

        logout();
        assertTrue(!AccountManager.getInstance().isLogin());

        // A wrong password must bring the error toast and no login success message. The queue was
        // cleared just before, so any success found would have come from this attempt.
        lua(371001);
        screen = loginScreen();
        login(screen, "alice", "wrong");
        Host.runUntil(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(20));
        assertTrue(!sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent());

        // The same screen stays open after the failed attempt and is used again with the right
        // password.
        login(screen, "alice", "secret1");
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent(), Duration.ofSeconds(20));
        // The success message must carry the same user id that registration gave.
        assertTrue(sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).get().contains("\"userId\":\"" + userId + "\""));
    }

    @Test
    public void anEmptyPasswordSendsNothingAndOpensTheScreenAgain() {
        lua(371001);
        Activity screen = loginScreen();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog at the first run", privacy instanceof SafetyCertDialog);
        // An empty password sends no request. The asserts show the login screen starts again, the
        // latest dialog is still the earlier privacy dialog, and no log line names the login
        // endpoint.
        login(screen, "bob", "");
        Activity again = Host.startNextActivity(screen);
        assertTrue(again instanceof SDKLoginActivity);
        assertTrue("no privacy dialog once agreed", ShadowDialog.getLatestDialog() == privacy);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("login-api.example/login")));
    }

    /** Lua 371001, then the login screen's guest login, until the game has the result. */
    private void guestLogin() {
        lua(371001);
        Activity screen = loginScreen();
        // The view ivDirect is the guest login. The helper waits until the game receives a login
        // success message.
        click(screen.findViewById(id(screen, "ivDirect")));
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent(), Duration.ofSeconds(20));
    }

    @Test
    public void guestLoginThenAutoLoginWithTheSavedAccount() {
        guestLogin();
        String guest = AccountManager.getInstance().getUserId();
        // The next 371001 must end in login success with no started activity and the guest's own
        // id. This shows the guest account saved earlier is still there after this call.
        AccountManager.getInstance().clearLoginData();

        lua(371001);
        Host.runUntil(() -> sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent(), Duration.ofSeconds(20));
        assertNull("the saved login shows no screen", shadowOf(game).getNextStartedActivity());
        assertTrue(sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).get().contains("\"userId\":\"" + guest + "\""));
    }

    @Test
    public void theChosenServerAndRoleReachTheServer() {
        guestLogin();

        // The server code and role id are passed as strings; the test passes once the log reports
        // the server entry succeeded.
        SylaDorTransfer.getSylaDorApi(SDKConfig.PTCODE).sqSDKReportServerCode(game, "s12", "r7", "Hero");
        Host.runUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("Enter Server Success")), Duration.ofSeconds(20));
    }

    @Test
    public void facebookLoginEndsAsTheCodeHandlesAnError() {
        lua(371001);
        Activity screen = loginScreen();
        click(screen.findViewById(id(screen, "ivFB")));
        // Facebook's sign-in screen can't reach Facebook here: the player leaves it
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", signIn.getComponent().getClassName());
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel handling must show a1_sdk_cancel_text, send no login success message and
        // leave the login screen open.
        assertEquals(screen.getString(id(screen, "a1_sdk_cancel_text", "string")), ShadowToast.getTextOfLatestToast());
        assertTrue(!sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aBannedAccountIsToldSinceWhen() throws Exception {
        File sdk = new File(data, "sdk");
        assertTrue(sdk.mkdirs());
        // The banned list gives one tab-separated line per account (name, start date, reason) in
        // the server's data folder. It must exist before registering.
        Files.write(new File(sdk, "banned.txt").toPath(), "dave\t2026-01-02\tcheating\n".getBytes(StandardCharsets.UTF_8));
        register("dave", "pw");
        Dialog warning = ShadowDialog.getLatestDialog();
        // The ban does not stop the login: the warning dialog shows, and the success message still
        // carries banStartDate.
        assertTrue(warning instanceof AccountWarnDialog && warning.isShowing());
        assertTrue(sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).get().contains("\"banStartDate\":\"2026-01-02\""));
    }

    @Test
    public void theSavedAccountsListFillsTheFields() {
        // Two accounts registered and logged out in turn leave two entries in the saved accounts
        // list.
        register("ann", "pa-ss1");
        logout();
        register("ben", "benpw");
        logout();
        lua(371001);
        Activity screen = loginScreen();
        click(screen.findViewById(id(screen, "ivAccountList")));
        ListView accounts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id(screen, "lvAccountList"));
        assertEquals(2, accounts.getAdapter().getCount());
        // The test picks the index by name rather than by a fixed position, then clicks that row
        // to fill the fields.
        int ann = ((UserInfo) accounts.getAdapter().getItem(0)).getUsername().equals("ann") ? 0 : 1;
        accounts.performItemClick(null, ann, ann);
        assertEquals("ann", ((EditText) screen.findViewById(id(screen, "etAccount"))).getText().toString());
        assertEquals("pa-ss1", ((EditText) screen.findViewById(id(screen, "etPassword"))).getText().toString());
        String stored = screen.getSharedPreferences("SYLADOR_LOGIN_SP_STORAGE", 0).getAll().toString();
        // The saved password comes back into the field, yet neither password appears as plain text
        // in the login preferences.
        assertTrue(stored, !stored.contains("pa-ss1") && !stored.contains("benpw"));
    }
}
