/*
 * Exercises the personal popup and the floating button for a logged-in player who has entered a
 * role, under Robolectric against the stub servers. The stub servers start once per class. Before
 * each test, enterGame resets the session, logout and init state and launches QianxiActivity. It
 * saves a freshly registered account's name, password and login type so the Login call signs in
 * automatically, then uploads the same role twice, the second at least half a second after the
 * first. Tests take the popup as the latest dialog and the float button as the window-manager view
 * holding the red dot. They step the main looper with idle so delayed work runs without real
 * waiting.
 */
package com.cybenia.user;

import static com.minedor.impl.TestKit.id;
import static com.minedor.impl.TestKit.message;
import static com.minedor.impl.TestKit.register;
import static com.minedor.impl.TestKit.started;
import static com.minedor.impl.TestKit.startedIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.AldWebViewInterface;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.GiftCodeActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.minedor.impl.Await;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** J19 personal popup and J22 float button, for a player logged in with a role. */
@RunWith(RobolectricTestRunner.class)
public class PopupAndFloatTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private QianxiActivity game;

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    /** Starts the game, logs a new saved account in automatically (Login event), then enters a role. */
    @Before
    public void enterGame() {
        // Clearing session, logout flag and init flag keeps state from an earlier test in the same
        // process from leaking in; the init await then waits for this activity.
        AldUserInitData.getInstance().mSession = null;
        AldTempData.getInstance().isLogout = false;
        ApiSpace.getInstance().isInit = false;
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        Await.until(() -> ApiSpace.getInstance().isInit, 100);

        String name = "pop" + System.nanoTime() % 100000000L;
        register(name);
        // The saved name, password and login type are what the Login call below uses for the
        // automatic login.
        Utils.SpUtils.setStringValue(app, AldUserInitData.USER_NAME, name);
        Utils.SpUtils.setStringValue(app, AldUserInitData.PWD, "secret88");
        Utils.SpUtils.setIntValue(app, AldUserInitData.LOGIN_TYPE, 1);
        game.OnRuqxCallMethod(new String[]{"Login"});
        started(game, LoginActivity.class);
        Await.until(() -> message("OnLoginResult") != null, 100);
        assertTrue(message("OnLoginResult").startsWith("true|||"));

        // Both uploads name role r1 on server s1, which the float menu URL later carries as
        // server_id=s1&role_id=r1.
        game.OnRuqxCallMethod(new String[]{"UploadRole", "1", "r1", "Hero", "1", "0", "s1", "Server 1", "0"});
        long created = System.currentTimeMillis();
        Await.until(() -> System.currentTimeMillis() - created > 500, 100); // the server holds the new role before it is entered
        game.OnRuqxCallMethod(new String[]{"UploadRole", "2", "r1", "Hero", "1", "0", "s1", "Server 1", "0"});
    }

    /** The logout of J22 stays in the process-wide state; the next start begins without it. */
    @After
    public void leaveGame() {
        AldTempData.getInstance().isLogout = false;
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of emulated time, so the popup's and the button's
        // delayed steps happen at once.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void j19ReviewPopupLeadsToTheGiftCode() {
        // Waits for a dialog that holds good_common_img, since another dialog may be the latest
        // one first.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("good_common_img")) != null, 100);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        ImageView image = popup.findViewById(id("good_common_img"));
        // The cast expects a BitmapDrawable; a non-null bitmap shows the server's picture was
        // loaded.
        assertNotNull("the server's picture", ((BitmapDrawable) image.getDrawable()).getBitmap());

        image.performClick(); // the first tap asks for the review
        assertTrue(popup.isShowing());
        image.performClick(); // the next one closes the popup and opens the gift code
        idle(300);
        assertFalse(popup.isShowing());
        GiftCodeActivity gift = started(game, GiftCodeActivity.class);
        String code = ((TextView) gift.findViewById(id("ald_gift_code_tv"))).getText().toString();
        assertTrue(code, code.startsWith("GIFT"));
        // Tapping the code row must copy the GIFT code, so the clipboard's first item equals it.
        gift.findViewById(id("ald_gift_code_lin")).performClick();
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    private View floatButton() {
        // The shadow lists every view added to the window manager; the float button is the one
        // containing ald_float_red_dot_l.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id("ald_float_red_dot_l")) != null) {
                return view;
            }
        }
        return null;
    }

    private static int x(View window) {
        // Horizontal position of the floating window; the edge test expects it below 0 when the
        // button rests half hidden.
        return ((WindowManager.LayoutParams) window.getLayoutParams()).x;
    }

    @Test
    public void j22FloatButtonFollowsASidewaysDrag() {
        Await.until(() -> floatButton() != null && floatButton().getVisibility() == View.VISIBLE, 100);
        View button = floatButton();
        int start = x(button);
        long now = SystemClock.uptimeMillis();
        // Moves of 30 and then 30 px in x (60 in all), with y drifting by only 2, must shift the
        // window by exactly 60 px.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 330, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 360, 302, 0));
        assertEquals(start + 60, x(button));
    }

    @Test
    public void j22FloatButtonOpensTheH5MenuWhoseBridgeActs() {
        Await.until(() -> floatButton() != null && floatButton().getVisibility() == View.VISIBLE, 100);
        View button = floatButton();
        // Either red dot may show, depending on which side the button sits.
        Await.until(() -> button.findViewById(id("ald_float_red_dot_l")).getVisibility() == View.VISIBLE
                || button.findViewById(id("ald_float_red_dot_r")).getVisibility() == View.VISIBLE, 100);
        // After 3 s the button has slid partly off the edge; the first click only brings it back
        // to x 0 and starts no activity, and the second opens the menu.
        idle(3000);
        assertTrue("rests half hidden at the edge", x(button) < 0);
        button.performClick(); // slides back out
        idle(500);
        assertEquals(0, x(button));
        assertNull(shadowOf(game).getNextStartedActivity());

        button.performClick();
        Intent menu = startedIntent(game);
        assertEquals(WebviewPageActivity.class.getName(), menu.getComponent().getClassName());
        String url = menu.getStringExtra("webview_url");
        // The menu URL must carry the session token, game_id 2001 and the entered role's server
        // and role ids.
        assertTrue(url, url.startsWith(StubServers.api().baseUrl() + "float/index?token=" + AldUserInitData.getInstance().mSession.token + "&game_id=2001&server_id=s1&role_id=r1&"));
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class, menu).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(id("gowan_webview_container"))).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // gowanWebview is the name under which the page registers its bridge; calling it here acts
        // as the page's script would.
        AldWebViewInterface bridge = (AldWebViewInterface) shadowOf(web).getJavascriptInterface("gowanWebview");

        // Code 62 must open the given URL in an ACTION_VIEW intent; code 16 with a product must
        // leave the page open.
        bridge.commonNativeMethod("62", "{\"url\":\"https://localhost/news\"}", "");
        Intent browser = startedIntent(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://localhost/news", browser.getDataString());
        bridge.commonNativeMethod("16", "{\"product\":\"gem60\"}", "");
        assertFalse(page.isFinishing());

        // Code 61 must open AccountBindActivity from the game and finish the page.
        bridge.commonNativeMethod("61", "{}", "");
        started(game, AccountBindActivity.class);
        assertTrue(page.isFinishing());

        // Code 4 logs out; idle(0) runs the tasks already due so the game hears OnLogoutResult,
        // the session is cleared and the button is hidden.
        bridge.commonNativeMethod("4", "{}", "");
        idle(0);
        assertNotNull(message("OnLogoutResult"));
        assertNull(AldUserInitData.getInstance().mSession);
        assertEquals(View.GONE, button.getVisibility());
    }}
