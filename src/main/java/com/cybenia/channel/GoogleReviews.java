package com.cybenia.channel;

import android.app.Activity;

import com.cybenia.common.util.futils.Logger;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Play in-app review: asks Play for a review flow and shows it over the game.
 */
public class GoogleReviews {

    private static GoogleReviews instance;
    private ReviewManager reviewManager;

    public static GoogleReviews getInstance() {
        if (instance == null) {
            instance = new GoogleReviews();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Also run on demand by launchReviewFlow when init was never called.
        reviewManager = ReviewManagerFactory.create(activity);
    }

    /**
     * A review flow is asked for on every call and launched when Play grants it; Play alone
     * decides whether the card is shown, so nothing is reported back.
     */
    public void launchReviewFlow(final Activity activity) {
        if (reviewManager == null) {
            init(activity);
        }
        // The listener is tied to the activity, so it is not called once that activity has
        // stopped; a stopped game gets no review card.
        reviewManager.requestReviewFlow().addOnCompleteListener(activity, task -> {
            if (!task.isSuccessful()) {
                Logger.d("requestReviewFlow failed");
                return;
            }
            ReviewInfo reviewInfo = task.getResult();
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(activity,
                    done -> Logger.d("launchReviewFlow finished: " + done.isSuccessful()));
        });
    }
}
