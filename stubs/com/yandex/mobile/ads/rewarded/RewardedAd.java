// Stand-in for Yandex Mobile Ads' rewarded ad (ad service; not the real SDK).
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Shows once, as a full-screen dialog playing a VIDEO_MS "video": the reward comes when it has
 * played through; tapping is a click; closing the dialog dismisses it (with no reward if early).
 */
public class RewardedAd {
    public static final long VIDEO_MS = 5000;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdFailedToShow(new AdError(shown ? "ad was already shown" : "no activity to show in"));
            }
            return;
        }
        shown = true;
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // A fixed reward of 1 here, whereas the real SDK gives the reward set up for
                    // the ad unit.
                    listener.onRewarded(new Reward(1, "reward"));
                }
            }
        };
        // Unlike the real SDK, which plays a served video, this stub shows a text in a full-screen
        // dialog and times the reward at VIDEO_MS.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText("Yandex rewarded video " + adUnitId + "\n\nWatch to the end for the reward; tap to open, Back to close");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        dialog.setContentView(ad);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onAdShown();
                    listener.onAdImpression(new ImpressionData());
                }
                handler.postDelayed(reward, VIDEO_MS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(reward);
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
        dialog.show();
    }
}
