/*
 * Builds the game activity with the stub servers running and checks what reaches the AppsFlyer and
 * Firebase recorders that TestKit's appsFlyer and firebase lookups read by event name. It covers
 * the launch sent when the application starts, a role upload and a custom tracked event.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.appsFlyer;
import static com.minedor.impl.TestKit.firebase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.stub.server.StubServers;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J16 AppsFlyer and J17 Firebase reporting, fed by the data-report fan-out from the game's events (a paid order: PayJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void launchRoleLoginAndTrackEventReachBoth() {
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        // The application's start launches AppsFlyer in the background.
        Await.until(() -> !appsFlyer("launch").isEmpty() && !appsFlyer("first_open").isEmpty());
        Map<String, Object> launch = appsFlyer("launch").get(0);
        // The launch must carry the dev key the test build configures.
        assertEquals("localAppsFlyerDevKey", launch.get("dev_key"));
        assertNotNull("launched under the device's customer id", launch.get("customer_user_id"));
        // Both recorders are emptied so the counts below only see events from the two calls that
        // follow.
        AppsFlyerLib.sentEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();

        game.OnRuqxCallMethod(new String[]{"UploadRole", "2", "r1", "Hero", "5", "0", "s1", "Server 1", "100"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "tutorial_done", "{\"step\":3}", "1"});
        // The wait needs both the tracked event in AppsFlyer and a login event in Firebase, since
        // the two arrive from background work.
        Await.until(() -> !appsFlyer("tutorial_done").isEmpty() && !firebase("login").isEmpty());

        // The role upload must produce exactly one loginRole event.
        assertEquals(1, appsFlyer("loginRole").size());
        // The tracked event's JSON value is stored unchanged under the event's own name.
        assertEquals("{\"step\":3}", appsFlyer("tutorial_done").get(0).get("tutorial_done"));
    }
}
