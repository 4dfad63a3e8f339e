/*
 * Drives purchases through the game's own entry point and checks what reaches the game and
 * PurchaseHosts. Each test launches a logged-in game in a fresh folder and gives the SDK
 * FakePlayStore's public key. pay() sends Lua 373001 with the product and role. purchaseScreen(),
 * result() and order() then poll, for up to 20 seconds each, for the started purchase activity,
 * the 373002 answer and the recorded order. Both FakePlayStore and PurchaseFlowManager are
 * singletons or statics, so the test resets them before and after every test.
 */
package com.lanrato.sylador.gm99.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.lanrato.sylador.core.login.view.UpdateDialog;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.sylador.core.purchase.business.PurchaseFlowManager;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.lanrato.sylador.gm99.purchase.view.GM99ThirdPaymentDialog;
import com.prirotor.abroad.manager.component.YinSdkProxy;
import com.prirotor.hunter.util.LuaCmdUtil;
import com.prirotor.lib.Natives;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Optional;

import standin.PurchaseHosts;

/**
 * A purchase as the game asks for it: Lua 373001 handed in where the engine hands it, the game's
 * pay-sign server and the SDK's shop host answered by the stand-in server, and the result reaching
 * the game as Lua 373002 (code 0 paid, else 1). Without a Play Store the purchase ends unpaid;
 * FakePlayStore (test code) stands for a store that takes payments.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * A new folder for each test, so SDK files written by one test, such as third_payment.txt,
     * never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameActivity game;
    private File data;

    @Before
    public void startGame() throws Exception {
        // Reset before launching, so a store left open or pre-filled by another test class cannot
        // affect this one.
        FakePlayStore.reset();
        // Clears purchase-flow state the singleton kept from an earlier test.
        PurchaseFlowManager.getInstance().clear();
        data = tmp.newFolder();
        game = LoggedInGame.launch(data, null);
        // the store's key, which the SDK checks its purchases with
        SdkContext.getInstance().getConfig().putStringData("GOOGLE_API_KEY", FakePlayStore.publicKey());
    }

    /** The other tests' billing client is the served one again. */
    @After
    public void closeStore() {
        FakePlayStore.reset();
        PurchaseFlowManager.getInstance().clear();
    }

    /** Lua 373001: the game's order of the product for role roleId on server 7. */
    private void pay(String productId, String roleId) {
        // Emptied first, so a 373002 left over from an earlier purchase cannot be read as this
        // purchase's answer.
        LuaCmdUtil.getInstance().getCacheNativeMsgQueue().clear();
        // For example, pay("gem_60", "r1") orders gem_60 for role r1 on server 7, at price 99,
        // signed through paySignUrl.
        Natives.showLoadingView(373001, "", "{\"uid\":\"1001\",\"gameName\":\"kof\",\"roleId\":\"" + roleId + "\",\"roleLevel\":10,"
                + "\"roleName\":\"Alice\",\"serverId\":7,\"serverName\":\"S7\",\"productId\":\"" + productId + "\",\"productName\":\"gems\","
                + "\"productDesc\":\"gems\",\"ratio\":10,\"buyNum\":1,\"coinNum\":60,\"price\":99,"
                + "\"paySignUrl\":\"http://pay.kof.example:17080/paySign\",\"privateField\":\"note-1\"}");
        // Runs the work the command posted to the main thread before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The purchase screen the game starts, once started. */
    private Activity purchaseScreen() {
        Activity[] screen = new Activity[1];
        // A one-element array holds the activity because the lambda cannot assign a local; polling
        // continues until the game starts an activity or 20 seconds pass.
        Host.runUntil(() -> (screen[0] = Host.startNextActivity(game)) != null, Duration.ofSeconds(20));
        assertTrue(screen[0] instanceof GooglePlayV3Activity);
        return screen[0];
    }

    /** The purchase's result as the game receives it, once received. */
    private static String result() {
        // The answer is read again once present, because runUntil returns nothing.
        Host.runUntil(() -> sentToGame().isPresent(), Duration.ofSeconds(20));
        return sentToGame().get();
    }

    private static Optional<String> sentToGame() {
        return LoggedInGame.sentToGame(LuaCmdUtil.CMD_37_PAY);
    }

    /** The stand-in's order of the product, once issued. */
    private static PurchaseHosts.Order order(String productId) {
        Host.runUntil(() -> PurchaseHosts.orders().stream().anyMatch(o -> o.productId.equals(productId)), Duration.ofSeconds(20));
        // reduce((a, b) -> b) keeps the last matching order; if PurchaseHosts held two gem_60
        // orders, the second would be returned.
        return PurchaseHosts.orders().stream().filter(o -> o.productId.equals(productId)).reduce((a, b) -> b).get();
    }

    @Test
    public void withoutAPlayStoreTheOrderIsRequestedAndThePurchaseEndsUnpaid() {
        pay("gem_60", "r1");
        Activity screen = purchaseScreen();
        String result = result();
        // With no store, the purchase stops at its InitAction step and answers code 1, yet the
        // order has already been requested.
        assertTrue(result, result.contains("\"code\":1") && result.contains("\"purchaseStep\":\"InitAction\""));
        PurchaseHosts.Order order = order("gem_60");
        assertEquals("7", order.serverId);
        assertEquals("r1", order.roleId);
        assertEquals(AccountManager.getInstance().getUserId(), order.userId);
        assertTrue(!order.delivered);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidPurchaseIsDeliveredAndConsumed() {
        // Opened before pay(), so the billing client built during this purchase is the fake one.
        FakePlayStore.open = true;
        pay("gem_120", "r2");
        purchaseScreen();
        String result = result();
        assertTrue(result, result.contains("\"code\":0"));
        assertTrue(order("gem_120").delivered);
        // Exactly one consumption and nothing left owned: the delivered purchase was consumed
        // once.
        assertEquals(1, FakePlayStore.consumed.size());
        assertTrue(FakePlayStore.owned.isEmpty());
    }

    @Test
    public void anUnconsumedPurchaseIsDeliveredAgainAtTheNextStartsRoleReport() {
        FakePlayStore.open = true;
        // The store records the purchase but never answers the SDK, so it stays unconsumed.
        FakePlayStore.answer = FakePlayStore.Answer.NONE;
        pay("gem_300", "r3");
        purchaseScreen();
        PurchaseHosts.Order order = order("gem_300");
        Host.runUntil(() -> FakePlayStore.owned.size() == 1, Duration.ofSeconds(20));
        // the game closed before the store answered: the next start finds the purchase unconsumed
        ShadowLog.clear();
        // Initialising the SDK again acts as the next start; the DeliverTask log shows that it
        // found the pending purchase.
        YinSdkProxy.getInstance().init(game, null);
        Host.runUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("] DeliverTask:")), Duration.ofSeconds(20));
        LoggedInGame.reportRole(game);
        // The role report is what shows the resupply prompt; confirming it delivers the old order.
        AlertDialog resupply = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the resupply dialog", resupply);
        resupply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> order.delivered, Duration.ofSeconds(20));
        assertEquals(1, FakePlayStore.consumed.size());
        // The queue was emptied in pay() and the store never answered, so an empty result shows
        // redelivery sends the game no 373002.
        assertTrue(sentToGame().isEmpty());
    }

    @Test
    public void closingThePaymentChooserCancelsThePurchase() throws Exception {
        // With this file under the game's data folder, pay() ends in the payment chooser instead
        // of the purchase screen.
        File sdk = new File(data, "sdk");
        assertTrue(sdk.mkdirs());
        Files.writeString(new File(sdk, "third_payment.txt").toPath(), "7\n");
        pay("gem_60", "r4");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof GM99ThirdPaymentDialog, Duration.ofSeconds(20));
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(id("ivClose")).performClick();
        String result = result();
        assertTrue(result, result.contains("\"code\":1"));
        // Closing the chooser answers code 1 without starting any purchase activity.
        assertTrue(shadowOf(game).getNextStartedActivity() == null);
    }

    @Test
    public void aRefusedOrderLeavesThePaidPurchaseUndelivered() {
        FakePlayStore.open = true;
        // An empty roleId: PurchaseHosts records no order for gem_600. The store still takes and
        // consumes one paid purchase, while the game is told "no such order".
        pay("gem_600", "");
        purchaseScreen();
        String result = result();
        assertTrue(result, result.contains("\"code\":1") && result.contains("no such order"));
        assertTrue(PurchaseHosts.orders().stream().noneMatch(o -> o.productId.equals("gem_600")));
        assertEquals(1, FakePlayStore.consumed.size());
    }

    @Test
    public void aGuestIsAskedToUpgradeTheAccountBeforeBuying() {
        // a guest account, as the login screen's guest login makes it
        Natives.showLoadingView(371002, "", "");
        Host.runUntil(() -> !AccountManager.getInstance().isLogin(), Duration.ofSeconds(10));
        Activity login = LoggedInGame.loginScreen(game);
        login.findViewById(id("ivDirect")).performClick();
        Host.runUntil(() -> LoggedInGame.sentToGame(LuaCmdUtil.CMD_37_LOGIN_SUCCESS).isPresent(), Duration.ofSeconds(20));

        pay("gem_60", "r5");
        Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, Duration.ofSeconds(20));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt is identified by its title, compared with the a1_dialog_upgrade_account
        // string from the game's resources.
        assertEquals(game.getString(id("a1_dialog_upgrade_account", "string")), ((TextView) prompt.findViewById(id("title"))).getText().toString());
        // Declining the upgrade answers code 1, and PurchaseHosts records no order for r5.
        prompt.findViewById(id("negativeButton")).performClick();
        assertTrue(result(), result().contains("\"code\":1"));
        assertTrue(PurchaseHosts.orders().stream().noneMatch(o -> o.roleId.equals("r5")));
    }

    private int id(String name) {
        return id(name, "id");
    }

    /**
     * Looks the resource up by name in the game's package; getIdentifier returns 0 if nothing of
     * that name and type exists.
     */
    private int id(String name, String type) {
        return game.getResources().getIdentifier(name, type, game.getPackageName());
    }
}
