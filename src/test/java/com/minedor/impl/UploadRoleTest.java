package com.minedor.impl;

import static com.minedor.impl.TestKit.firebase;
import static com.minedor.impl.TestKit.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.personal_popup.GoodCommentInfo;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.User;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J9: UploadRole 1..3 create, log in and level up a role on the game server and in the reports;
 * after a role login the personal popup check finds the server's popup for that role.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRoleTest {

    @BeforeClass
    public static void servers() {
        // Started once for the class, before any activity asks the servers for settings.
        StubServers.start();
    }

    @Test
    public void rolesReachTheServerAndTheReportsAndRoleLoginChecksThePopup() throws Exception {
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        FirebaseAnalytics.loggedEvents.clear();
        // The name is "role" plus up to 8 digits from the clock, e.g. "role12345678", so each run
        // registers a name unlikely to be taken already.
        String name = "role" + System.nanoTime() % 100000000L;
        // The register answer is decrypted before parsing; its uid becomes the report user id, so
        // later events carry this account.
        User user = User.parseJson(ApiClient.getInstance().decryptResponseResult(register(name)));
        AldUserData.getInstance().setUserId(String.valueOf(user.getUid()));
        // Clears the gift code, so the final wait only passes on an answer that arrives during
        // this test.
        GoodCommentInfo.getInstance().setGiftCode(null);

        // Kind 1 creates the role. Each later call waits for the previous call's report, so the
        // server holds the role before it is levelled up or logged in.
        game.OnRuqxCallMethod(new String[]{"UploadRole", "1", "r1", "Hero", "1", "0", "s1", "Server 1", "100"});
        Await.until(() -> !firebase("sign_up").isEmpty());
        game.OnRuqxCallMethod(new String[]{"UploadRole", "3", "r1", "Hero", "2", "0", "s1", "Server 1", "100"});
        Await.until(() -> !firebase("level_up").isEmpty());
        // Login comes last because it is the call after which the popup check is expected.
        game.OnRuqxCallMethod(new String[]{"UploadRole", "2", "r1", "Hero", "2", "0", "s1", "Server 1", "100"});
        Await.until(() -> !firebase("login").isEmpty());

        // The server answers the popup only for a role it holds for this account.
        Await.until(() -> GoodCommentInfo.getInstance().getGiftCode() != null);
        assertTrue(GoodCommentInfo.getInstance().getGiftCode().startsWith("GIFT"));
        assertEquals("positive_reviews", GoodCommentInfo.getInstance().getType());
    }
}
