// Stand-in for Firebase Analytics (analytics service; not served): records and prints the events it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    /** Every logged event in order: its name and parameters. */
    public static final List<Pair<String, Bundle>> loggedEvents = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Firebase drops events with invalid names, but this stub records any name.
        loggedEvents.add(new Pair<>(name, params == null ? new Bundle() : new Bundle(params)));
        System.out.println("[firebase] " + name + " " + params);
    }
}
