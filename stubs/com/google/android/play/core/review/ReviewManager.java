// Stand-in for Play In-App Review (Play store service; not served): grants a flow and records each launch.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The store grants every request; launching a flow shows no card here. As with the store, the
 * caller never learns whether the player left a review; the number of launched flows is counted.
 */
public class ReviewManager {

    /** How many review flows have been launched in this process. */
    public static final AtomicInteger launchedFlows = new AtomicInteger();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedFlows.incrementAndGet();
        System.out.println("[play] review flow launched over " + activity.getClass().getSimpleName());
        return Task.forResult(null);
    }
}
