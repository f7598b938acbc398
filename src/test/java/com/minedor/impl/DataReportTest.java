package com.minedor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.stub.server.StubServers;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J16 AppsFlyer and J17 Firebase reporting, fed by the data-report fan-out from the game's events. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    private QianxiActivity game;

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    /** The application's start (before each test) launches AppsFlyer in the background. */
    @Before
    public void start() {
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        await(() -> appsFlyer("launch") != null && appsFlyer("first_open") != null);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static List<Map<String, Object>> appsFlyerAll(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (AppsFlyerLib.sentEvents) {
            for (Pair<String, Map<String, Object>> e : AppsFlyerLib.sentEvents) {
                if (e.first.equals(name)) {
                    found.add(e.second);
                }
            }
        }
        return found;
    }

    private static Map<String, Object> appsFlyer(String name) {
        List<Map<String, Object>> all = appsFlyerAll(name);
        return all.isEmpty() ? null : all.get(0);
    }

    private static Bundle firebase(String name) {
        synchronized (FirebaseAnalytics.loggedEvents) {
            for (Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) {
                if (e.first.equals(name)) {
                    return e.second;
                }
            }
        }
        return null;
    }

    @Test
    public void launchRoleLoginAndTrackEventReachAppsFlyerAndFirebase() {
        Map<String, Object> launch = appsFlyer("launch");
        assertEquals("localAppsFlyerDevKey", launch.get("dev_key"));
        assertNotNull("launched under the device's customer id", launch.get("customer_user_id"));
        AppsFlyerLib.sentEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();

        game.OnRuqxCallMethod(new String[]{"UploadRole", "2", "r1", "Hero", "5", "0", "s1", "Server 1", "100"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "tutorial_done", "{\"step\":3}", "1"});
        await(() -> appsFlyer("tutorial_done") != null && firebase("tutorial_done") != null);

        assertNotNull(appsFlyer("loginRole"));
        assertEquals("{\"step\":3}", appsFlyer("tutorial_done").get("tutorial_done"));
        assertEquals("{\"step\":3}", firebase("tutorial_done").getString("tutorial_done"));
    }

    @Test
    public void aTrackEventMarkedOnceIsReportedOnlyTheFirstTime() {
        AppsFlyerLib.sentEvents.clear();
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "first_gacha", "1", "0"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "first_gacha", "1", "0"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "every_battle", "1", "1"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "every_battle", "1", "1"});
        await(() -> appsFlyerAll("every_battle").size() == 2);
        assertEquals(1, appsFlyerAll("first_gacha").size());
    }
}
