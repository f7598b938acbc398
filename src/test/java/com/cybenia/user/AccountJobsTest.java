package com.cybenia.user;

import com.minedor.impl.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.stub.server.GameApiServer;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.AccountSecurityActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.cybenia.user.view.activity.WebviewPageActivity;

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

import java.util.function.BooleanSupplier;

/** Login, logout, account binding and the web pages, against the game API stand-in. */
// The JDK's own TLS serves and reaches the https stand-in (Robolectric's Conscrypt provider breaks its server side).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Activity game;
    private boolean loggedIn, loggedOut;
    private AldUserData user;

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Before
    public void initSdk() {
        AldUserInitData.getInstance().mSession = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdkImpl.getInstance().init(game, new AldGameManger.SDKCallback() {
            public void onInitFinished(boolean ret) {
            }

            public void onLoginFinished(boolean ret, AldUserData data) {
                loggedIn = ret;
                user = data;
            }

            public void onExit(boolean ret) {
            }

            public void onPayFinished(boolean ret, OrderInfo orderInfo) {
            }

            public void onLogout() {
                loggedOut = true;
            }
        });
        Await.until(() -> com.cybenia.sdk.ApiSpace.getInstance().isInit);
    }


    private <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(Utils.ResUtil.getResId(app, "id", id));
    }

    private String string(String name) {
        return app.getString(Utils.ResUtil.getResId(app, "string", name));
    }

    /** The activity that `from` started last, created and shown. */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Game login -> main screen -> account login -> register with the pre-filled account. */
    private LoginActivity registerNewAccount() {
        GameSdkImpl.getInstance().login(game);
        LoginActivity login = started(game, LoginActivity.class);
        view(login, "ald_login_account_pw_login").performClick();
        view(login, "ald_login_account_fast_register").performClick();
        EditText password = view(login, "ald_register_account_password");
        ((EditText) view(login, "ald_register_account_cpw")).setText(password.getText());
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        Await.until(() -> loggedIn);
        return login;
    }

    @Test
    public void j3RegisterLogsTheNewAccountIn() {
        LoginActivity login = registerNewAccount();
        Await.until(login::isFinishing);
        assertEquals(AldUserInitData.getInstance().mSession.userName, user.getUserName());
        assertEquals(user.getUserName(), Utils.SpUtils.getStringValue(app, AldUserInitData.USER_NAME));
    }

    @Test
    public void j4LogoutReturnsToTheLoginScreenWhereTheSavedAccountLogsInAgain() {
        registerNewAccount();
        String name = user.getUserName();
        loggedIn = false;
        GameSdkImpl.getInstance().logout(game);
        assertTrue(loggedOut);

        LoginActivity again = started(game, LoginActivity.class);
        view(again, "ald_login_account_pw_login").performClick();
        assertEquals(name, ((EditText) view(again, "ald_login_account_username")).getText().toString());
        ((CheckBox) view(again, "ald_privacy_policy_checkbox")).setChecked(true);
        view(again, "ald_login_pwd_confirm").performClick();
        Await.until(() -> loggedIn);
        assertEquals(name, user.getUserName());
    }

    @Test
    public void j23BindEmailThenDeleteTheAccountFromTheSecurityCentre() {
        registerNewAccount();
        GameApiServer server = StubServers.api();
        String email = user.getUserName() + "@example.com";
        AldUserSDK.getInstance().bindAccount(game);
        AccountBindActivity bind = started(game, AccountBindActivity.class);
        view(bind, "ald_user_email_bind").performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) view(bind, "ald_email_email")).setText(email);
        view(bind, "ald_email_getcode").performClick();
        Await.until(() -> server.lastMailCode(email) != null);
        ((EditText) view(bind, "ald_email_code")).setText(server.lastMailCode(email));
        view(bind, "ald_email_enter").performClick();
        Await.until(() -> view(bind, "ald_user_email_bind_txt") != null
                && string("ald_bind_status").equals(((TextView) view(bind, "ald_user_email_bind_txt")).getText().toString()));

        view(bind, "ald_account_security").performClick();
        AccountSecurityActivity security = started(bind, AccountSecurityActivity.class);
        view(security, "ald_security_delete_account").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(Utils.ResUtil.getResId(app, "id", "ald_delete_confirm")).performClick();
        Await.until(() -> loggedOut);
        assertTrue(security.isFinishing());
    }

    @Test
    public void j24PrivacyPolicyAndWebPages() {
        GameSdkImpl.getInstance().login(game);
        LoginActivity login = started(game, LoginActivity.class);
        view(login, "ald_login_account_pw_login").performClick();
        view(login, "ald_privacy_policy").performClick();
        PrivacyPolicyActivity policy = started(login, PrivacyPolicyActivity.class);
        assertTrue(((TextView) view(policy, "ald_privacy_policy_txt")).getText().toString().startsWith("Privacy Policy\n"));

        String url = StubServers.api().baseUrl() + "help";
        WebviewPageActivity page = Robolectric.buildActivity(WebviewPageActivity.class,
                new Intent(app, WebviewPageActivity.class).putExtra("webview_url", url)).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) view(page, "gowan_webview_container")).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
