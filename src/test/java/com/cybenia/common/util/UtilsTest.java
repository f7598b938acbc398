/*
 * Robolectric test of saved accounts. It stores logins through ApiClient.saveDataInDB and polls
 * the user file store until the names appear. It then checks that autoLoadUser restores the latest
 * non-guest login into the session.
 */
package com.cybenia.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The decrypted login answer, with the keys User.parseJson reads. */
    private static String answer(int uid, String name) throws Exception {
        // Token and sign derive from uid, so uid 2 gives t2 and s2; the password is empty and the
        // timestamp fixed.
        return new JSONObject().put("user_id", uid).put("user_name", name).put("password", "")
                .put("token", "t" + uid).put("sign", "s" + uid).put("timestamp", "1700000000").toString();
    }

    /** saveDataInDB stores accounts on a worker thread: wait until the store shows the expected names. */
    private List<String> namesOnceStored(String... expected) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Polls up to 200 times, 10 ms apart, about two seconds. On timeout it returns the last
        // list it read, so the failing assertion shows the actual names.
        for (int i = 0; i < 200 && !names.equals(List.of(expected)); i++) {
            Thread.sleep(10);
            names.clear();
            for (UserInfo u : Utils.UserFileUtil.getInstance(ctx).getUsers()) {
                names.add(u.getUserName());
            }
        }
        return names;
    }

    @Test
    public void loginsFillTheSavedAccountsGuestsStayOutAndAutoLoginRestoresTheLastLogin() throws Exception {
        // Gives the SDK singleton the test application context before the first save.
        GameSdkImpl.getInstance().mApplicationContext = ctx;
        ApiClient api = ApiClient.getInstance();
        api.saveDataInDB(1, "alpha01", "pass11", answer(1, "alpha01"));
        assertEquals(List.of("alpha01"), namesOnceStored("alpha01"));
        // a guest login (type 9) is not offered in the drop-down; the account saved after it is
        api.saveDataInDB(9, null, "", answer(3, "guest03"));
        api.saveDataInDB(2, "beta@mail.com", "pass22", answer(2, "beta@mail.com"));
        // The later login is listed first, and the guest account is absent.
        assertEquals(List.of("beta@mail.com", "alpha01"), namesOnceStored("beta@mail.com", "alpha01"));

        // Clearing the session first makes the checks below show only what autoLoadUser set.
        AldUserInitData.getInstance().mSession = null;
        AldUserInitData.getInstance().autoLoadUser(ctx);
        assertEquals("beta@mail.com", AldUserInitData.getInstance().mSession.userName);
        // 2 is the type passed with that save, not the guest's 9.
        assertEquals(2, AldUserInitData.getInstance().mSession.loginType);
    }
}
