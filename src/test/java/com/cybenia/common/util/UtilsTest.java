package com.cybenia.common.util;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cybenia.api.ApiClient;
import com.cybenia.channel.GoogleApi;
import com.cybenia.channel.GoogleReviewActivity;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        GameSdkImpl.getInstance().mApplicationContext = ctx;
    }

    /** The decrypted login answer, with the keys User.parseJson reads. */
    private static String answer(int uid, String name) throws Exception {
        return new JSONObject().put("user_id", uid).put("user_name", name).put("password", "")
                .put("token", "t" + uid).put("sign", "s" + uid).put("timestamp", "1700000000").toString();
    }

    /** saveDataInDB stores accounts on a worker thread: wait until the store shows the expected names. */
    private List<String> namesOnceStored(String... expected) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            names.clear();
            for (UserInfo u : Utils.UserFileUtil.getInstance(ctx).getUsers()) {
                names.add(u.getUserName());
            }
            if (names.equals(java.util.Arrays.asList(expected))) {
                break;
            }
            Thread.sleep(10);
        }
        return names;
    }

    @Test
    public void loginsFillTheSavedAccountsNewestFirstAndGuestsStayOut() throws Exception {
        ApiClient api = ApiClient.getInstance();
        api.saveDataInDB(1, "alpha01", "pass11", answer(1, "alpha01"));
        assertEquals(List.of("alpha01"), namesOnceStored("alpha01"));
        api.saveDataInDB(2, "beta@mail.com", "pass22", answer(2, "beta@mail.com"));
        assertEquals(List.of("beta@mail.com", "alpha01"), namesOnceStored("beta@mail.com", "alpha01"));
        // logging in again with a new password moves the account up and replaces its entry
        api.saveDataInDB(1, "alpha01", "pass33", answer(1, "alpha01"));
        assertEquals(List.of("alpha01", "beta@mail.com"), namesOnceStored("alpha01", "beta@mail.com"));
        assertEquals("pass33", Utils.UserFileUtil.getInstance(ctx).getUsers().get(0).getUserPassword());

        // a guest login (type 9) is not offered in the drop-down
        api.saveDataInDB(9, null, "", answer(3, "guest03"));
        assertEquals(List.of("alpha01", "beta@mail.com"), namesOnceStored("alpha01", "beta@mail.com"));

        // the last login is the one auto login restores
        AldUserInitData.getInstance().mSession = null;
        AldUserInitData.getInstance().autoLoadUser(ctx);
        assertEquals("guest03", AldUserInitData.getInstance().mSession.userName);
        assertEquals(9, AldUserInitData.getInstance().mSession.loginType);

        // the drop-down's delete removes the stored account
        Utils.UserFileUtil.getInstance(ctx).deleteUser(new UserInfo("alpha01", ""), ctx);
        assertEquals(List.of("beta@mail.com"), namesOnceStored("beta@mail.com"));
    }

    /** GoogleReviewActivity (base.tools imports) writes the flag GoogleApi (common.util imports) reads. */
    @Test
    public void aReviewSubmittedOnTheReviewScreenIsNotAskedForAgainAfterAnUpdate() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the game was updated since the last prompt, which was less than 7 days ago
        Utils.SpUtils.setIntValue(game, "google_review_version", -1);
        Utils.SpUtils.setLongValue(game, "google_review_TimeKey", System.currentTimeMillis());
        GoogleApi.getInstance().review(false, game);
        Intent prompt = shadowOf(game).getNextStartedActivity();
        assertEquals(GoogleReviewActivity.class.getName(), prompt.getComponent().getClassName());

        GoogleReviewActivity review = Robolectric.buildActivity(GoogleReviewActivity.class, prompt).setup().get();
        review.findViewById(Utils.ResUtil.getResId(review, "id", "google_review_submit")).performClick();

        Utils.SpUtils.setIntValue(game, "google_review_version", -1);
        GoogleApi.getInstance().review(false, game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
