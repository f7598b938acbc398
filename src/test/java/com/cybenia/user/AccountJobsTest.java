/*
 * Runs login, registration, logout, email binding, account deletion and web-page screens from the
 * game's events against the https stub game API. The servers start once per class. Before each
 * test, the saved session and messages are cleared, a new game activity is built, and the test
 * waits for its init. registerNewAccount is the path the other tests share: it walks the login
 * screens, copies the pre-filled password into the confirmation field, and keeps that password in
 * a field for the logout test.
 */
package com.cybenia.user;

import static com.minedor.impl.TestKit.id;
import static com.minedor.impl.TestKit.message;
import static com.minedor.impl.TestKit.started;
import static com.minedor.impl.TestKit.string;
import static com.minedor.impl.TestKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.stub.server.GameApiServer;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.AccountSecurityActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.minedor.impl.Await;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J3 login, J4 logout, J23 account binding and J24 web pages: the game's events against the game API stand-in. */
// The JDK's own TLS serves and reaches the https stand-in (Robolectric's Conscrypt provider breaks its server side).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private QianxiActivity game;
    /**
     * Set only by registerNewAccount, so it holds a value only after that ran in the same test.
     */
    private String password;

    @BeforeClass
    public static void servers() {
        // Started once for the whole class, so all tests share the same server state.
        StubServers.start();
    }

    @Before
    public void startGame() {
        // Drops the in-memory session a previous test left behind.
        AldUserInitData.getInstance().mSession = null;
        UnityPlayer.sentMessages.clear();
        // Reset before the activity is built so the wait below ends on this activity's own init.
        ApiSpace.getInstance().isInit = false;
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        Await.until(() -> ApiSpace.getInstance().isInit);
    }

    /** The game's Login -> main screen -> account login -> register with the pre-filled account. */
    private LoginActivity registerNewAccount() {
        game.OnRuqxCallMethod(new String[]{"Login"});
        LoginActivity login = started(game, LoginActivity.class);
        view(login, "ald_login_account_pw_login").performClick();
        view(login, "ald_login_account_fast_register").performClick();
        // The register form arrives with a generated password; reading it here lets the
        // confirmation match and lets the logout test log in with it later.
        password = ((EditText) view(login, "ald_register_account_password")).getText().toString();
        ((EditText) view(login, "ald_register_account_cpw")).setText(password);
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        // Registration goes over HTTP off the main thread, so the test waits for the game callback
        // instead of asserting at once.
        Await.until(() -> message("OnLoginResult") != null);
        return login;
    }

    @Test
    public void j3RegisterLogsTheNewAccountIn() {
        LoginActivity login = registerNewAccount();
        // The login screen finishes asynchronously after the result is sent.
        Await.until(login::isFinishing);
        String name = AldUserInitData.getInstance().mSession.userName;
        // The result is fields joined by "|||": "true", a numeric uid, the session's user name,
        // and then any rest, e.g. true|||42|||name|||...
        assertTrue(message("OnLoginResult").matches("true\\|\\|\\|\\d+\\|\\|\\|" + name + "\\|\\|\\|.*"));
        // The user name is also persisted in shared preferences under USER_NAME.
        assertEquals(name, Utils.SpUtils.getStringValue(game, AldUserInitData.USER_NAME));
    }

    @Test
    public void j4LogoutReturnsToTheLoginScreenWhereTheSavedAccountLogsInWithItsPasswordOnly() {
        registerNewAccount();
        String loggedIn = message("OnLoginResult");
        // Split on "|||", index 0 is "true", 1 the uid and 2 the user name.
        String uid = loggedIn.split("\\|\\|\\|")[1];
        // Clearing here matters: otherwise the wait for OnLoginResult below would match the
        // registration's result at once.
        UnityPlayer.sentMessages.clear();
        game.OnRuqxCallMethod(new String[]{"Logout"});

        LoginActivity again = started(game, LoginActivity.class);
        assertEquals("true|||" + uid, message("OnLogoutResult"));
        view(again, "ald_login_account_pw_login").performClick();
        // After logout, the account screen pre-fills the username with the name from the earlier
        // login result.
        assertEquals(loggedIn.split("\\|\\|\\|")[2], ((EditText) view(again, "ald_login_account_username")).getText().toString());
        ((CheckBox) view(again, "ald_privacy_policy_checkbox")).setChecked(true);
        EditText typed = view(again, "ald_login_account_password");
        typed.setText("wrongpass");
        view(again, "ald_login_pwd_confirm").performClick();
        // The wrong password is only rejected by the server, so the test waits for the toast
        // carrying its text.
        Await.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast())); // the server's message

        // The same field is reused with the real password, and the new login must report the same
        // uid.
        typed.setText(password);
        view(again, "ald_login_pwd_confirm").performClick();
        Await.until(() -> message("OnLoginResult") != null);
        assertTrue(message("OnLoginResult").startsWith("true|||" + uid + "|||"));
    }

    @Test
    public void j23BindEmailThenDeleteTheAccountFromTheSecurityCentre() {
        registerNewAccount();
        GameApiServer server = StubServers.api();
        // Builds the address from the new account's name, which ties it to this account.
        String email = AldUserInitData.getInstance().mSession.userName + "@example.com";
        AldUserSDK.getInstance().bindAccount(game);
        AccountBindActivity bind = started(game, AccountBindActivity.class);
        view(bind, "ald_user_email_bind").performClick();
        // Lets the click's posted work run so the email form's views exist before they are looked
        // up.
        ShadowLooper.idleMainLooper();
        ((EditText) view(bind, "ald_email_email")).setText(email);
        view(bind, "ald_email_getcode").performClick();
        // The stub server records each mailed code by address, and the test reads it from there
        // rather than from a mailbox.
        Await.until(() -> server.lastMailCode(email) != null);
        ((EditText) view(bind, "ald_email_code")).setText(server.lastMailCode(email));
        view(bind, "ald_email_enter").performClick();
        // The status view can be missing until the bind screen returns to its list, so it is
        // null-checked before its text is compared with the bound-status string.
        Await.until(() -> view(bind, "ald_user_email_bind_txt") != null
                && string("ald_bind_status").equals(((TextView) view(bind, "ald_user_email_bind_txt")).getText().toString()));

        view(bind, "ald_account_security").performClick();
        AccountSecurityActivity security = started(bind, AccountSecurityActivity.class);
        view(security, "ald_security_delete_account").performClick();
        // The delete button opens a confirmation dialog, and the latest dialog is that one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id("ald_delete_confirm")).performClick();
        // Account deletion is reported to the game as a logout.
        Await.until(() -> message("OnLogoutResult") != null);
        assertTrue(security.isFinishing());
    }

    @Test
    public void j24PrivacyPolicyAndWebPages() {
        // No account is registered here, so the privacy policy is reached from the logged-out
        // login screen.
        game.OnRuqxCallMethod(new String[]{"Login"});
        LoginActivity login = started(game, LoginActivity.class);
        view(login, "ald_login_account_pw_login").performClick();
        view(login, "ald_privacy_policy").performClick();
        PrivacyPolicyActivity policy = started(login, PrivacyPolicyActivity.class);
        assertTrue(((TextView) view(policy, "ald_privacy_policy_txt")).getText().toString().startsWith("Privacy Policy\n"));

        String url = StubServers.api().baseUrl() + "help";
        // The web page activity is built directly with the "webview_url" extra instead of being
        // reached through the game.
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebviewPageActivity.class).putExtra("webview_url", url)).setup().get();
        // The WebView is taken as the first child of the container.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) view(page, "gowan_webview_container")).getChildAt(0);
        // Robolectric's shadow records the URL passed to the WebView, so it can be compared
        // without loading the page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
