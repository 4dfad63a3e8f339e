/*
 * Logs a player in with a server answer holding one menu function, reports the role, and waits
 * until a FloatView shows over the game. It then sends touch events to the window: a drag must
 * leave the CircleMenu shut and a tap must open it. Tapping the function's slice must start
 * WebViewActivity with the role id in the URL, clear the item's red point, and make the server
 * write the function's config id to a per-account file. touch and tap build the MotionEvents, and
 * field reads the menu's private centre by reflection.
 */
package com.lanrato.sylador.gm99.floatview;

import static com.lanrato.sylador.gm99.LoggedInGame.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanrato.sylador.common.utils.DisPlayUtil;
import com.lanrato.sylador.core.webveiew.WebViewActivity;
import com.lanrato.sylador.gm99.LoggedInGame;
import com.lanrato.sylador.gm99.floatview.view.CircleMenu;
import com.lanrato.sylador.gm99.floatview.view.FloatView;
import com.lanrato.sylador.gm99.floatview.view.MenuItemView;
import com.tencent.tmgp.kof.GameActivity;
import com.tencent.tmgp.kof.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The float ball: after the role report, the server's enterServer answer ("sylaDor" section) has
 * it shown over the game with a circle menu of the functions; tapping an item opens its page and
 * clears its red point on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theRoleReportShowsTheBallAndItsMenuOpensThePageTapped() throws Exception {
        File data = tmp.newFolder();
        // One function with HAS_RED_POINT "1" and FUNCTION_CONFIG_ID "11". The last asserts read
        // these back as red point "0" and file contents "11".
        GameActivity game = LoggedInGame.launch(data, "{\"sylaDor\":{\"result\":1,\"data\":{"
                + "\"sdk_state\":\"1\",\"function_lists\":[{\"FUNCTION_NAME\":\"Events\",\"FUNCTION_TYPE\":\"event\","
                + "\"FUNCTION_OPEN\":\"webview\",\"FORWARD_LINK\":\"https://events.example/list\","
                + "\"HAS_RED_POINT\":\"1\",\"FUNCTION_CONFIG_ID\":\"11\"}]}}}");
        LoggedInGame.reportRole(game);
        // Waits up to 20 seconds for any FloatView under the decor view to become VISIBLE.
        Host.runUntil(() -> find(game.getWindow().getDecorView(), FloatView.class).stream()
                .anyMatch(v -> v.getVisibility() == View.VISIBLE), Duration.ofSeconds(20));

        CircleMenu menu = find(game.getWindow().getDecorView(), CircleMenu.class).get(0);
        // a drag moves the ball and leaves the menu shut; a tap opens it
        FloatView ball = find(game.getWindow().getDecorView(), FloatView.class).get(0);
        // Screen position plus half the size gives the ball's centre; for example, at (0, 200)
        // with a 100 by 100 ball the finger goes to (50, 250).
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        float x = at[0] + ball.getWidth() / 2f, y = at[1] + ball.getHeight() / 2f;
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        // Two moves of 30 px each carry the finger 60 px along both axes. The next assert shows
        // the ball treats this as a drag, not a tap.
        touch(game, MotionEvent.ACTION_MOVE, x + 30, y + 30);
        touch(game, MotionEvent.ACTION_MOVE, x + 60, y + 60);
        touch(game, MotionEvent.ACTION_UP, x + 60, y + 60);
        assertEquals("the drag leaves the menu shut", View.GONE, menu.getVisibility());
        // The drag moved the ball, so its position is read again and the tap lands 5 px inside its
        // new top-left corner.
        ball.getLocationOnScreen(at);
        touch(game, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(game, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        assertEquals("a tap opens it", View.VISIBLE, menu.getVisibility());

        List<MenuItemView> items = find(menu, MenuItemView.class);
        // Only views with a function attached count, so the assert expects exactly one for the one
        // function in the answer.
        items.removeIf(v -> v.getMenuFunctionInfo() == null);
        assertEquals("one item for the one function", 1, items.size());
        MenuItemView item = items.get(0);
        assertEquals("Events", item.getMenuFunctionInfo().getFUNCTION_NAME());
        // Lifts the finger at the middle of the item's arc; for example, start 90 and sweep 60
        // give 120 degrees.
        tap(menu, item.getStartAngle() + item.getSweepAngle() / 2);

        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra(WebViewActivity.URL));
        assertTrue(url.toString(), url.toString().startsWith("https://events.example/list"));
        // The role id comes from reportRole and is added to the page's URL as a query parameter.
        assertEquals("r1", url.getQueryParameter("roleId"));
        assertEquals("0", item.getMenuFunctionInfo().getHAS_RED_POINT());
        // the server keeps the function read for the player
        File read = new File(data, "sdk/read/" + LoggedInGame.ACCOUNT);
        // The file appears only once the read request reaches the server, so the test polls for it
        // before reading.
        Host.runUntil(read::isFile, Duration.ofSeconds(20));
        assertEquals("11", Files.readString(read.toPath()).trim());
    }

    /** A finger at x, y on the game's window, which sits under the status bar. */
    private static void touch(GameActivity game, int action, float x, float y) {
        View screen = game.getWindow().getDecorView();
        int bar = DisPlayUtil.getStatusHeight(game);
        long now = SystemClock.uptimeMillis();
        // The event is built at y plus the status bar height, then its local location is shifted
        // back by the bar. getY is then y while the raw screen position stays lower by the bar;
        // for example, bar 60 and y 250 give raw 310 and local 250.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y + bar, 0);
        e.offsetLocation(0, -bar);
        screen.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger lifted on the menu at the given angle from its centre. */
    private static void tap(CircleMenu menu, float degrees) throws Exception {
        float cx = field(menu, "mCenterX");
        float cy = field(menu, "mCenterY");
        double r = Math.toRadians(degrees);
        // A third of the measured height puts the point between the centre and the edge. For
        // example, height 600 and 120 degrees give (cx - 100, cy + 173.2).
        float radius = menu.getMeasuredHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, with no ACTION_DOWN before it, and the menu acts on this lift.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                cx + (float) (radius * Math.cos(r)), cy + (float) (radius * Math.sin(r)), 0));
        Host.runUntil(() -> true, Duration.ofSeconds(1));
    }

    private static float field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is absent; setAccessible is needed to read a
        // private field.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(o);
    }
}
