package com.minedor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The lookups and steps the test classes share. */
public final class TestKit {

    private TestKit() {
    }

    /** What the app sent the game's AndroidToUnity for `method` (arguments joined by |||), oldest first. */
    public static List<String> messages(String method) {
        // The list is read under its own lock, so a message added from another thread during the
        // read does not break the stream. Each entry is read as [1] the method and [2] the joined
        // arguments.
        synchronized (UnityPlayer.sentMessages) {
            return UnityPlayer.sentMessages.stream().filter(m -> m[1].equals(method)).map(m -> m[2]).collect(Collectors.toList());
        }
    }

    /** The first of messages(method), or null. */
    public static String message(String method) {
        List<String> all = messages(method);
        // Gives null rather than throwing when nothing was sent, so a caller can assert that a
        // message is absent.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The values of each AppsFlyer event (or launch) of that name, oldest first. */
    public static List<Map<String, Object>> appsFlyer(String name) {
        synchronized (AppsFlyerLib.sentEvents) {
            return AppsFlyerLib.sentEvents.stream().filter(e -> e.first.equals(name)).map(e -> e.second).collect(Collectors.toList());
        }
    }

    /** The values of each Firebase event of that name, oldest first. */
    public static List<Bundle> firebase(String name) {
        synchronized (FirebaseAnalytics.loggedEvents) {
            return FirebaseAnalytics.loggedEvents.stream().filter(e -> e.first.equals(name)).map(e -> e.second).collect(Collectors.toList());
        }
    }

    /**
     * Resolves an id by its resource name in the application under test.
     */
    public static int id(String name) {
        return Utils.ResUtil.getResId(RuntimeEnvironment.getApplication(), "id", name);
    }

    /**
     * The return type is taken from the caller's assignment; a view of another class fails there
     * with a ClassCastException.
     */
    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(id(id));
    }

    public static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(Utils.ResUtil.getResId(app, "string", name));
    }

    /** What `from` started last. */
    public static Intent startedIntent(Activity from) {
        // Runs the main looper first, so a start posted to the main thread is recorded before the
        // check.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        return intent;
    }

    /** The activity that `from` started last, created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = startedIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new account on the game API stand-in (password secret88): the server's answer. */
    public static String register(String name) {
        // A one-element array, because a lambda may only capture effectively final locals but the
        // callback has to hand back a value.
        String[] answer = new String[1];
        ApiClient.getInstance().register(name, "secret88", result -> answer[0] = result);
        // Blocks until the callback has stored the answer.
        Await.until(() -> answer[0] != null);
        return answer[0];
    }
}
