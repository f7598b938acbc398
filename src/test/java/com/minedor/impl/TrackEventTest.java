/*
 * Sends TrackEvent calls through the game and counts how many reach Firebase. A last argument of
 * "0" logs every call, while "1" logs only the first. logged() counts the events of a name whose
 * bundle holds the given value under that same name as key.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.firebase;
import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J10: TrackEvent reaches the report adapters through the data-report module; an event marked
 * once (last argument > 0) is sent only once per install, any other every time.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {

    private static long logged(String name, String value) {
        // The value is stored in the bundle under the event's own name as its key.
        return firebase(name).stream().filter(e -> value.equals(e.getString(name))).count();
    }

    private static void track(QianxiActivity game, String name, String value, String once) {
        game.OnRuqxCallMethod(new String[]{"TrackEvent", name, value, once});
        // Idling lets reporting queued on the main looper finish before anything is counted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trackEventReachesTheReportAdaptersOnceOrEveryTime() {
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        // Cleared after startup, so only the calls below are counted.
        FirebaseAnalytics.loggedEvents.clear();

        track(game, "level_clear", "{\"lv\":3}", "0");
        track(game, "level_clear", "{\"lv\":3}", "0");
        assertEquals(2, logged("level_clear", "{\"lv\":3}"));

        track(game, "tutorial_done", "ok", "1");
        track(game, "tutorial_done", "ok", "1");
        // The second call marked "1" is not logged, so the count stays at one.
        assertEquals(1, logged("tutorial_done", "ok"));
    }
}
