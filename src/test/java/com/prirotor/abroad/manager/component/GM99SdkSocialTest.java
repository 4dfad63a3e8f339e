/*
 * Drives the publisher SDK's social features end to end under Robolectric. Each test first
 * launches the game through startGame or startLoggedIn, which set the activity and game fields. It
 * then hands Lua commands to the native bridge on the GL thread through lua(). Host.runUntil waits
 * for the effects: activities started on the game activity, toasts, files the server writes under
 * the data folder, or lines the engine appends to the ENGINE_LOG file, read back by
 * engineReceived. engineLogStart marks that log's length at login, so only messages of the current
 * test are seen.
 */
package com.prirotor.abroad.manager.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lanrato.sylador.common.log.file.FileLogger;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.core.facebook.social.FacebookSocialActivity;
import com.lanrato.sylador.core.firebase.SdkFirebaseMessagingService;
import com.lanrato.sylador.core.firebase.view.NoticePermissionDialog;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.fragment.GameFragment;
import com.tencent.tmgp.kof.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The publisher SDK's social jobs from the game's side: Lua commands handed where the engine
 * hands them, a notification click's intent, and the log upload the SDK's init starts, each
 * answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GM99SdkSocialTest {
    /**
     * JUnit gives each test a fresh root, and the server's data folder lives under it, so files
     * the server writes (shares, push, logs) in one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startGame or startLoggedIn; every helper that inspects started activities reads this
     * activity's shadow.
     */
    private GameActivity activity;
    /**
     * The fragment on whose GL surface lua() queues commands; it is null until a start helper has
     * run, so calling lua first throws a NullPointerException.
     */
    private GameFragment game;
    /**
     * Byte offset into the ENGINE_LOG file, taken in startLoggedIn; engineReceived skips that many
     * bytes. startGame leaves it at 0 for the new test instance, so after startGame the whole log
     * is read.
     */
    private long engineLogStart;

    /** The game launched, with the engine running; no one logged in. */
    private File startGame() throws Exception {
        // The data folder is the fixed child "data" of the temp root; if the log-upload test has
        // already created data/sdk, mkdirs simply finds it there.
        File data = new File(tmp.getRoot(), "data");
        new File(data, "sdk").mkdirs();
        // The server is started before the launch, because launching runs the SDK's init against
        // it.
        Host.startServer(data);
        Host.grantPermissions();
        Host.setAvailableMemory(Host.DEVICE_AVAIL_MEM);
        // Waits for the launched GameActivity; runGame then brings up the engine so commands can
        // be queued on its GL thread.
        activity = Host.launch().get();
        game = Host.runGame(activity);
        return data;
    }

    /** The game launched, its SDK initialised and a player logged in (LoggedInGame), with the engine running. */
    private File startLoggedIn() throws Exception {
        File data = new File(tmp.getRoot(), "data");
        data.mkdirs();
        // Records the engine log's length before the login, so earlier messages in the shared log
        // are skipped; ENGINE_LOG must be set, or new File(null) throws a NullPointerException.
        engineLogStart = new File(System.getenv("ENGINE_LOG")).length();
        activity = LoggedInGame.launch(data, null);
        // Reuses the current screen if it is a GameFragment whose engine has finished
        // initialising; otherwise Host.runGame brings the engine up.
        game = Host.currentScreen(activity) instanceof GameFragment && ((GameFragment) Host.currentScreen(activity)).isInitGameFinished()
                ? (GameFragment) Host.currentScreen(activity) : Host.runGame(activity);
        forgetStartedActivities(); // what the login opened
        return data;
    }

    private void forgetStartedActivities() {
        // Each pass removes one started intent and one for-result entry, until no started activity
        // is left, so later peeks and gets see only what starts afterwards.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
    }

    /** A Lua command, handed over on the GL thread as the engine does. */
    private void lua(int type, String extraInfo) throws Exception {
        // Wraps Natives.showLoadingView in a FutureTask with a null result; the command type and
        // its JSON extraInfo go in as the engine passes them, with an empty second argument.
        FutureTask<Void> call = new FutureTask<>(() -> Natives.showLoadingView(type, "", extraInfo), null);
        // get then waits up to 10 seconds for the task. Any exception the command threw comes back
        // wrapped in an ExecutionException, and a GL thread that never runs the task gives a
        // TimeoutException.
        game.getGameSurface().queueEvent(call);
        call.get(10, TimeUnit.SECONDS);
        // Idles the main looper so the work the command posted there, such as starting activities
        // or showing toasts, is done before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last Lua message of cmd that the engine stand-in has received since the game was launched (its log, ENGINE_LOG). */
    private Optional<String> engineReceived(String cmd) {
        try {
            // The whole file is reread on each call, so polling through runUntil always sees the
            // newest lines.
            byte[] log = Files.readAllBytes(new File(System.getenv("ENGINE_LOG")).toPath());
            // Only the bytes written after engineLogStart are decoded. A line matches when it ends
            // with "cmd":"<cmd>"}, and reduce keeps the last match, so after two shares
            // engineReceived("376003") gives the second answer. The result is empty when no line
            // matches.
            return new String(log, (int) engineLogStart, log.length - (int) engineLogStart, StandardCharsets.UTF_8).lines()
                    .filter(line -> line.endsWith("\"cmd\":\"" + cmd + "\"}")).reduce((a, b) -> b);
        } catch (IOException e) {
            // The read failure becomes an unchecked exception, so callers, including the runUntil
            // conditions, need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static boolean logged(String tag, String text) {
        // True if any log line captured since the test began has exactly this tag and contains the
        // text anywhere in its message.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals(tag) && l.msg.contains(text));
    }

    @Test
    public void theSocialCentreLogsInToFacebookAndShowsTheServersData() throws Exception {
        File data = startLoggedIn();
        // The same role JSON goes with each 376002 command, the command that starts
        // FacebookSocialActivity.
        String role = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\"}";
        lua(376002, role);
        // peek, not get, keeps the intent queued for Host.startNextActivity, which starts it as
        // the screen under test.
        Intent social = shadowOf(activity).peekNextStartedActivity();
        assertEquals(FacebookSocialActivity.class.getName(), social.getComponent().getClassName());
        Activity screen = Host.startNextActivity(activity);
        // the server's clock, against which each later request is signed
        Host.runUntil(() -> screen.getIntent().getBundleExtra("PARAMS_BUNDLE").containsKey("difference"), Duration.ofSeconds(20));
        // Facebook's login screen opens; the player leaves it, and the social centre says so
        Intent facebookLogin = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result is a cancel with no data; idling the main looper lets the result handling
        // post the toast asserted next.
        shadowOf(screen).receiveResult(facebookLogin, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(ResourceUtils.getStringId(screen, "i1_sdk_fb_social_cancel")), ShadowToast.getTextOfLatestToast());

        // a Facebook user whose friend Ben plays the game and whose friends Cyrus and Dina don't
        new File(data, "facebook").mkdirs();
        // Tab-separated rows: id, name, comma-separated friend ids and a last flag. The flag is 1
        // for Ann and Ben and 0 for Cyrus and Dina, matching who plays the game.
        Files.writeString(new File(data, "facebook/users.txt").toPath(), "fb-1\tAnn Lee\tfb-2,fb-3,fb-4\t1\n"
                + "fb-2\tBen Okafor\tfb-1\t1\nfb-3\tCyrus Vale\tfb-1\t0\nfb-4\tDina Moor\tfb-1\t0\n");
        // The centre is opened again now that the users file exists, so the next login sees these
        // users.
        lua(376002, role);
        Activity centre = Host.startNextActivity(activity);
        Intent login = shadowOf(centre).getNextStartedActivityForResult().intent;
        // Host.facebookLogsIn builds the login intent's result data for user fb-1.
        shadowOf(centre).receiveResult(login, Activity.RESULT_OK, Host.facebookLogsIn(login, "fb-1"));
        // the player's Facebook name, the server's invite count and the friends to invite
        Host.runUntil(() -> shows(centre, "Ann Lee") && shows(centre, "Cyrus Vale") && shows(centre, "Dina Moor"), Duration.ofSeconds(20));
        assertTrue(shows(centre, "Total 0 friends have accepted"));
        // the player invites Cyrus: Facebook's request screen sends the invite, the server counts it
        View cyrus = found(centre, "Cyrus Vale").get(0);
        // Climbs from the text view to the ListView's direct child, the row, so that row's
        // cb_select checkbox can be found by id.
        while (!(cyrus.getParent() instanceof android.widget.ListView)) {
            cyrus = (View) cyrus.getParent();
        }
        cyrus.findViewById(ResourceUtils.getResourceId(centre, "cb_select")).performClick();
        String invite = centre.getString(ResourceUtils.getStringId(centre, "i1_sdk_fb_social_invite_friend"));
        // Several views may contain the invite text; only the first Button among them is clicked.
        found(centre, invite).stream().filter(v -> v instanceof android.widget.Button).findFirst().get().performClick();
        Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
        // The result the request screen would return: request req-1 sent to fb-3 (Cyrus).
        // createProtocolResultIntent wraps it as the answer to the request intent.
        android.os.Bundle sent = new android.os.Bundle();
        sent.putString("request", "req-1");
        sent.putString("to[0]", "fb-3");
        shadowOf(centre).receiveResult(request, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(request, sent, null));
        // Waits for the SDK's success log line for the server invite request before any tab is
        // checked.
        Host.runUntil(() -> logged("SylaDor_GM99", "requestServerInvited callbackSuccess"), Duration.ofSeconds(20));
        // the server has the gifts: its tab lists the friends who play, with the server's gift state
        android.widget.ListView tabs = centre.findViewById(ResourceUtils.getResourceId(centre, "lv_social_item"));
        String gifts = centre.getString(ResourceUtils.getStringId(centre, "i1_sdk_fb_social_present_gift"));
        Host.runUntil(() -> shows(centre, gifts), Duration.ofSeconds(20));
        // Position 3 is the tab whose list shows Ben but not Cyrus, the friend who doesn't play.
        // The view argument is null, so only the item click listener runs.
        tabs.performItemClick(null, 3, 3);
        Host.runUntil(() -> shows(centre, "Ben Okafor"), Duration.ofSeconds(20));
        assertTrue(!shows(centre, "Cyrus Vale"));
        tabs.performItemClick(null, 1, 1); // the reward centre: the server's rewards for invites
        Host.runUntil(() -> shows(centre, "3 friends (3)  short"), Duration.ofSeconds(20));
        assertTrue(shows(centre, "1 friends (1)  due"));
        // the game asks for the player's Facebook friends who play the game: Ben
        lua(376006, "");
        // The answer 376007 must carry code 1 and Ben, but not Cyrus, whose flag is 0.
        Host.runUntil(() -> engineReceived("376007").isPresent(), Duration.ofSeconds(20));
        String friends = engineReceived("376007").get();
        assertTrue(friends, friends.contains("{\"code\":1,") && friends.contains("Ben Okafor") && !friends.contains("Cyrus Vale"));

        // 371002 logs the player out; the wait checks this through AccountManager.isLogin.
        lua(371002, "");
        Host.runUntil(() -> !AccountManager.getInstance().isLogin(), Duration.ofSeconds(10));
        forgetStartedActivities(); // Facebook's screen, over the social centre
        lua(376002, role);
        // With no one logged in, the same command starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShareUploadsThePictureThenOpensFacebooksShareScreen() throws Exception {
        File data = startLoggedIn();
        // a file that is no picture: the server refuses it, and the game hears why
        File text = tmp.newFile("note.png");
        Files.writeString(text.toPath(), "not a picture");
        lua(376001, "{\"picPath\":\"" + text + "\",\"awardId\":\"7\"}");
        Host.runUntil(() -> engineReceived("376003").isPresent(), Duration.ofSeconds(20));
        assertTrue(engineReceived("376003").get().contains("\"msg\":\"not a picture\""));

        File picture = tmp.newFile("shot.png");
        // An 8 by 6 RGB image, all zero and so black, written as a real PNG. With the role fields
        // added, the upload reaches the server, which stores exactly one file under shares.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        lua(376001, "{\"picPath\":\"" + picture + "\",\"awardId\":\"7\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\"}");
        File shares = new File(data, "shares");
        Host.runUntil(() -> shares.list() != null && shares.list().length == 1, Duration.ofSeconds(20));
        // The stored file has the same length as the picture, so the whole picture was uploaded.
        assertEquals(picture.length(), new File(shares, shares.list()[0]).length());
        // the served Facebook SDK's share screen opens over the game with the server's share content
        ShadowActivity game = shadowOf(activity);
        // Peeks at the next for-result start. A FacebookActivity ends the wait. Any other intent
        // is popped, and since the get then returns it, the test is false and the wait goes on. An
        // empty queue also keeps waiting.
        Host.runUntil(() -> Optional.ofNullable(game.peekNextStartedActivityForResult()).map(started -> started.intent.getComponent())
                .map(c -> c.getClassName().equals("com.facebook.FacebookActivity") || game.getNextStartedActivityForResult() == null)
                .orElse(false), Duration.ofSeconds(20));
        // it shows its dialog, which the player leaves: the game hears of the cancel
        Intent shareScreen = game.getNextStartedActivityForResult().intent;
        // Runs the share screen as its own activity so that its dialog exists; back on that dialog
        // cancels, and the activity's result code and data go back to the game as the system would
        // hand them.
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, shareScreen).setup().get();
        ShadowDialog.getLatestDialog().onBackPressed();
        game.receiveResult(shareScreen, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // engineReceived returns the newest 376003 message, so once the share's answer arrives
        // this checks it rather than the earlier refusal.
        Host.runUntil(() -> engineReceived("376003").get().contains("{\"code\":-1,"), Duration.ofSeconds(10));
    }

    @Test
    public void anInviteOpensFacebooksRequestScreenWhoseAnswerNamesTheFriendsAsked() throws Exception {
        startLoggedIn();
        // An invite command with a title, a message and the single friend id fb-2.
        lua(376004, "{\"title\":\"Join\",\"message\":\"Play with me\",\"friendIds\":[\"fb-2\"]}");
        ShadowActivity game = shadowOf(activity);
        Host.runUntil(() -> game.peekNextStartedActivityForResult() != null, Duration.ofSeconds(10));
        Intent requestScreen = game.getNextStartedActivityForResult().intent;
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, requestScreen).setup().get();
        // the request page's redirect once the player has sent it
        WebView page = LoggedInGame.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?request=r1&to[0]=fb-2");
        game.receiveResult(requestScreen, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        Host.runUntil(() -> logged(GM99SdkProxy.TAG, "inviteFriends code = 1"), Duration.ofSeconds(10));
        // The SDK's callback logs the friend ids and the request id parsed from that redirect.
        assertTrue(logged(GM99SdkProxy.TAG, "friendsId=[fb-2], request=r1"));
    }

    @Test
    public void aNotificationClickIsCountedAndOpensItsPage() throws Exception {
        File data = startLoggedIn();
        LoggedInGame.reportRole(activity);
        // SEND_ID is the id the server counts for the open, and FUNCTION_OPEN webview with
        // FORWARD_LINK names the page to show.
        Intent click = new Intent("ACTION_OPEN_GAME_ACTIVITY").setPackage(activity.getPackageName()).putExtra("SEND_ID", "send-42")
                .putExtra("FUNCTION_OPEN", "webview").putExtra("FORWARD_LINK", "https://fbapps.example/event");
        // the click opens the game, which runs already: the system hands it the intent
        assertEquals(GameActivity.class.getName(), activity.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        // The game activity is already running, so the intent is delivered through onNewIntent
        // rather than by starting a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, click);
        File counted = new File(new File(data, "push"), "open_times.txt");
        Host.runUntil(counted::isFile, Duration.ofSeconds(20));
        // The server writes one line per counted open: the login account, a space, then the send
        // id.
        assertEquals(AccountManager.getInstance().getLoginAccount() + " send-42\n", Files.readString(counted.toPath()));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities until the WebViewActivity; if none comes, page ends up
        // null and the assertion below fails with a NullPointerException.
        while (page != null && !page.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
            page = shadowOf(activity).getNextStartedActivity();
        }
        // The URL keeps the forward link and gains a query string.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").startsWith("https://fbapps.example/event?"));
    }

    @Test
    public void aLoginAsksForNotificationsWhenTheyAreOffAndUploadsTheDevicesToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the player has turned the game's notifications off
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        File data = startGame();
        // Firebase, started with the app, gave the game's messaging service the device's new token
        Intent newToken = shadowOf(app).getNextStartedService();
        // Skips the app's other started services until the messaging service's start, whose intent
        // carries the token extra.
        while (!newToken.getComponent().getClassName().equals(SdkFirebaseMessagingService.class.getName())) {
            newToken = shadowOf(app).getNextStartedService();
        }
        // Runs that start through create and startCommand, so the service handles the new token
        // before anyone logs in; the upload checked at the end follows the login.
        Robolectric.buildService(SdkFirebaseMessagingService.class, newToken).create().startCommand(0, 1);

        // 371001 starts the login activity, which becomes the next started activity.
        lua(371001, "");
        Activity login = Host.startNextActivity(activity);
        ShadowDialog.getLatestDialog().findViewById(id(login, "btnConfirm")).performClick(); // the privacy dialog
        login.findViewById(id(login, "ivDirect")).performClick(); // as a guest
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticePermissionDialog, Duration.ofSeconds(20));
        Dialog notice = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        String turnOn = activity.getString(ResourceUtils.getStringId(activity, "a1_sdk_notice_permission_dialog_btn_text"));
        assertTrue(notice.isShowing());
        // Searches the dialog's view tree for the localized turn-on text and clicks the first
        // Button that holds it.
        notice.getWindow().getDecorView().findViewsWithText(views, turnOn, View.FIND_VIEWS_WITH_TEXT);
        views.stream().filter(v -> v instanceof android.widget.Button).findFirst().get().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Skips other started activities until the one for the app's notification settings; its
        // package extra must name this app.
        while (settings != null && !Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        File uploaded = new File(new File(data, "push"), "collect_token.txt");
        Host.runUntil(uploaded::isFile, Duration.ofSeconds(20));
        // The expected line is the login account, a space, the token in Base64 without line breaks
        // (NO_WRAP), then a newline; getBytes uses the default charset.
        assertEquals(AccountManager.getInstance().getLoginAccount() + " "
                + Base64.encodeToString(newToken.getStringExtra("token").getBytes(), Base64.NO_WRAP) + "\n", Files.readString(uploaded.toPath()));
    }

    /** The views that show the text on the screen, laid out. */
    private static java.util.List<View> found(Activity screen, String text) {
        // Measures and lays out the decor at exactly 1280 by 720 first, so list rows and other
        // views that exist only after layout can be searched.
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // A TextView matches when its text contains the searched text, ignoring case, so "Ann Lee"
        // is found inside a longer line.
        decor.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private static boolean shows(Activity screen, String text) {
        return !found(screen, text).isEmpty();
    }

    private static int id(Activity activity, String name) {
        // Looks the id up by name in this app's package; getIdentifier gives 0 when there is no
        // such id.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void theLogIsUploadedInChunksWhenTheServerAsksForIt() throws Exception {
        File data = tmp.getRoot();
        // SECRETKEY is read through reflection. The token is the MD5 of "log-1" followed by that
        // key, printed as 32 lowercase hex digits; %032x restores a leading zero, since a digest
        // starting with byte 0x0a would otherwise print as 31 digits.
        String key = (String) Class.forName("com.lanrato.sylador.core.config.SDKConfig").getField("SECRETKEY").get(null);
        String token = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("log-1" + key).getBytes("UTF-8"))));
        // The same data/sdk folder that startGame uses, so sdkInit.json is in place before the
        // server starts.
        File sdk = new File(new File(data, "data"), "sdk");
        sdk.mkdirs();
        // the SDK's log of an earlier run, 3 KiB that don't compress, to go in chunks of 1 KiB
        File sdkLogs = FileLogger.getLogDir().isEmpty()
                ? new File(RuntimeEnvironment.getApplication().getFilesDir(), "river_logs") : new File(FileLogger.getLogDir());
        // FileLogger's own log dir if it has one, otherwise river_logs under the app's files dir.
        sdkLogs.mkdirs();
        // Random(1) gives the same 3 KiB on every run, and random bytes barely compress, so the
        // zip stays over 3 KiB.
        byte[] noise = new byte[3 * 1024];
        new java.util.Random(1).nextBytes(noise);
        Files.write(new File(sdkLogs, "earlier.log").toPath(), noise);
        // The server's answer to the SDK's log config: uploads allowed, the signed token, upload
        // id log-1, and a nested JSON config string asking for 1 KiB chunks, so 3 KiB of log takes
        // several chunks.
        Files.writeString(new File(sdk, "sdkInit.json").toPath(), "{\"SDK_LOG\":{\"code\":1,\"data\":{\"isAllowed\":1,"
                + "\"token\":\"" + token + "\",\"uploadId\":\"log-1\",\"config\":\"{\\\"chunkSizeKb\\\":1}\"}}}");
        startGame();
        // The server puts the joined upload at data/logs/<uploadId>.zip.
        File upload = new File(new File(new File(data, "data"), "logs"), "log-1.zip");
        // Waits for either outcome, so a failure ends the wait early and the next assertion
        // reports it.
        Host.runUntil(() -> logged("LogStrategy", "onFinished") || logged("LogStrategy", "onError"), Duration.ofSeconds(30));
        assertTrue(logged("LogStrategy", "onFinished"));
        // more than one chunk, put together in their order into the zip the game made
        assertTrue(upload.length() > 3 * 1024);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(upload)) {
            // ZipFile throws on bytes that don't form a zip, so opening the file also checks that
            // the chunks were joined into one archive.
            assertTrue(zip.size() > 0);
        }
    }
}
