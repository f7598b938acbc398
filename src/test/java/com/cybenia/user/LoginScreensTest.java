/*
 * Opens LoginActivity directly, with an optional "type" extra, and checks the decisions it makes
 * locally. These are which screen shows with and without saved credentials, and the toasts for
 * missing privacy consent, an empty field and a mismatched password confirmation. No servers are
 * started, and each test begins with the in-memory session cleared.
 */
package com.cybenia.user;

import static com.minedor.impl.TestKit.string;
import static com.minedor.impl.TestKit.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screens' own rules, before any request reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * The Robolectric application context, used both for the intents and for the shared
     * preferences the screen reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noSession() {
        AldUserInitData.getInstance().mSession = null;
    }

    private LoginActivity open(String type) {
        Intent intent = new Intent(app, LoginActivity.class);
        // A null type leaves the extra out, so the activity picks its screen on its own.
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void savedAccountLogsInAutomaticallyAndNoneShowsTheChoices() {
        LoginActivity none = open(null);
        // With nothing saved, the choice screen is shown and the auto-login welcome is absent.
        assertNotNull(view(none, "ald_login_account_pw_login"));
        assertNull(view(none, "gowan_login_auto_username"));

        // Cleared again before the second launch so only the stored preferences decide which
        // screen appears.
        AldUserInitData.getInstance().mSession = null;
        Utils.SpUtils.setStringValue(app, AldUserInitData.USER_NAME, "player1");
        Utils.SpUtils.setStringValue(app, AldUserInitData.PWD, "secret1");
        Utils.SpUtils.setIntValue(app, AldUserInitData.LOGIN_TYPE, 1);
        LoginActivity saved = open(null);
        TextView welcome = view(saved, "gowan_login_auto_username");
        // The welcome line ends with the saved user name, and the choice screen is not shown
        // alongside it.
        assertTrue(welcome.getText().toString().endsWith("player1"));
        assertNull(view(saved, "ald_login_account_pw_login"));
    }

    @Test
    public void accountFormRejectsAnEmptyFieldWithItsMessage() {
        LoginActivity activity = open(LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.name());
        // With consent unchecked and both fields empty, the consent message comes first; it is two
        // resource strings joined.
        view(activity, "ald_login_pwd_confirm").performClick();
        // Runs the posted work so the toast has been shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(string("lp_pleas_check") + string("lp_privacy_policy"), ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(activity, "ald_privacy_policy_checkbox")).setChecked(true);
        ((EditText) view(activity, "ald_login_account_username")).setText("player1");
        // Once consent is given and a username is filled in, the empty password produces the
        // empty-field message instead.
        view(activity, "ald_login_pwd_confirm").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string("ald_user_and_pwd_cant_be_empty"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerPrefillsAnAccountAndChecksTheConfirmation() {
        LoginActivity activity = open(LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.name());
        view(activity, "ald_login_account_fast_register").performClick();
        EditText name = view(activity, "ald_register_account_username");
        EditText password = view(activity, "ald_register_account_password");
        EditText confirm = view(activity, "ald_register_account_cpw");
        assertFalse(name.getText().toString().isEmpty());
        assertFalse(password.getText().toString().isEmpty());
        // Registration pre-fills the name and password but leaves the confirmation empty.
        assertEquals("", confirm.getText().toString());

        ((CheckBox) view(activity, "ald_privacy_policy_checkbox")).setChecked(true);
        // Appending one character makes the confirmation differ from the password, so the mismatch
        // toast appears.
        confirm.setText(password.getText() + "x");
        view(activity, "ald_register_account_register").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string("ald_password_toast"), ShadowToast.getTextOfLatestToast());
    }
}
