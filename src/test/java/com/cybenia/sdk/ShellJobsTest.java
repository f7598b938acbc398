/*
 * Drives the game activity's share, app-store and rate-us events under Robolectric and checks the
 * intents that are started and the messages sent back to the game. Each test starts from a newly
 * built game whose init has finished, with earlier messages cleared. The review test edits the
 * stub API's init config in place and restores it in a finally block, so later tests see the
 * default setting again.
 */
package com.cybenia.sdk;

import static com.minedor.impl.TestKit.id;
import static com.minedor.impl.TestKit.message;
import static com.minedor.impl.TestKit.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.channel.GoogleReviewActivity;
import com.cybenia.common.util.Utils;
import com.cybenia.stub.server.StubServers;
import com.google.android.play.core.review.ReviewManager;
import com.minedor.impl.Await;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

/** J7 share and store, J8 review: the game's events, with the server's settings from init. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private QianxiActivity game;

    @Before
    public void start() {
        StubServers.start();
        // The flag is reset before the activity is built so the wait below ends on this activity's
        // own init, not on a flag left set by an earlier test.
        ApiSpace.getInstance().isInit = false;
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        Await.until(() -> ApiSpace.getInstance().isInit);
        // Messages sent during init are dropped so that message() lookups only see answers to the
        // test's own events.
        UnityPlayer.sentMessages.clear();
    }


    private void event(String... params) {
        game.OnRuqxCallMethod(params);
        // Runs the work the event posted to the main thread, so its effects are visible when event
        // returns.
        ShadowLooper.idleMainLooper();
    }

    private static void assertOpensTheStorePage(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next activity
        // started from this same activity.
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected URI is built from the package name of the activity that started the intent.
        assertEquals("market://details?id=" + from.getPackageName(), store.getDataString());
    }

    @Test
    public void j7StoreEventsOpenTheStorePageAndAnswerTheGame() {
        // The support query uses the same function id that is then passed to Share, and the answer
        // comes back as the string "true".
        assertEquals("true", game.OnRuqxGetNativeData(new String[]{"IsFunctionSupported", "105"}));
        event("Share", "105");
        assertOpensTheStorePage(game);
        assertEquals("true", message("OnShareResult"));

        event("GotoAppStore");
        assertOpensTheStorePage(game);
        assertEquals("true", message("OnGotoAppStoreResult"));
    }

    @Test
    public void j8RateUsInAppFollowsTheServersAppraiseSetting() throws Exception {
        // cfg is the stub server's live config object, so edits to it show up in the next Init
        // response.
        JSONObject cfg = StubServers.api().initConfig.getJSONObject("cfg");
        try {
            // show_appraise 1 (the stand-in's default): the 5-star dialog; four or five stars go to the store.
            event("RateUsInApp");
            GoogleReviewActivity review = started(game, GoogleReviewActivity.class);
            review.findViewById(id("google_review_star5")).performClick();
            review.findViewById(id("google_review_submit")).performClick();
            // The store intent is recorded on the review screen's shadow because that screen
            // started it, not the game.
            assertOpensTheStorePage(review);
            assertTrue(review.isFinishing());
            // Once reviewed, the player is not asked again, not even after an update.
            Utils.SpUtils.setIntValue(game, "google_review_version", -1);
            event("RateUsInApp");
            // A null result shows that the second RateUsInApp event started no screen at all.
            assertNull(shadowOf(game).getNextStartedActivity());

            // show_appraise 0: Play's in-app review flow.
            synchronized (StubServers.api()) {
                cfg.put("show_appraise", 0);
            }
            // The flag is cleared and Init re-sent so the app fetches the changed show_appraise
            // value before the next RateUsInApp.
            ApiSpace.getInstance().isInit = false;
            event("Init");
            Await.until(() -> ApiSpace.getInstance().isInit);
            // The counter is read before the event so flows launched earlier do not matter; the
            // event must add exactly one.
            int flows = ReviewManager.launchedFlows.get();
            event("RateUsInApp");
            assertEquals(flows + 1, ReviewManager.launchedFlows.get());
        } finally {
            synchronized (StubServers.api()) {
                // Restores the value of 1 even when an assertion above failed.
                cfg.put("show_appraise", 1);
            }
        }
    }
}
