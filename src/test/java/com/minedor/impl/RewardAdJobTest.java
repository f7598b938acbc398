/*
 * Plays a rewarded ad from the game's ShowRewardAdview call and checks the result the game is
 * sent. The main looper is advanced by simulated time so the ad's delayed callbacks fire. The
 * second test first loads and shows the splash ad through QianxiSdk. It then checks that the
 * reward ad still plays and reports a rewarded close afterwards.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvolia.rewardvideo.api.TURewardVideoAutoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * J11: the game's ShowRewardAdview goes through ToponAutoApi and the mediation core to the
 * placement's network adapter (Xiaomi rewarded, stand-in SDK), and the game hears how it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdJobTest {

    @Test
    public void j11ShowRewardAdviewPlaysTheNetworkAdAndTheGameGetsARewardedClose() {
        // Cleared before the activity is built, so every message read later comes from this test.
        UnityPlayer.sentMessages.clear();
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        // One simulated second lets the startup auto-load of placement b_reward finish before the
        // ready check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the SDK start auto-loads the rewarded placement", TURewardVideoAutoAd.isAdReady("b_reward"));

        game.OnRuqxCallMethod(new String[]{"ShowRewardAdview"});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // No OnAdviewResult exists after one second, which shows the result is sent when the ad
        // closes, not when it shows.
        assertNull("no result while the video plays", message("OnAdviewResult"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // The fields are joined by |||. The rewarded close sends "1" in the second field, where
        // the splash close below sends "0".
        assertEquals("true|||1", message("OnAdviewResult"));
        // The placement is ready again after the show, so a new ad was loaded once this one
        // closed.
        assertTrue("the next ad is loaded for the next show", TURewardVideoAutoAd.isAdReady("b_reward"));
    }

    @Test
    public void aClosedSplashAdLeavesTheRewardAdFree() {
        UnityPlayer.sentMessages.clear();
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first call only loads the splash ad; the second shows it.
        QianxiSdk.getInstance().ShowSpalshAdview();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        QianxiSdk.getInstance().ShowSpalshAdview();
        // Ten simulated seconds are enough for the splash to play and close.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("the loaded splash ad played and closed", "true|||0", message("OnAdviewResult"));

        // message() returns the oldest match, so clearing here makes it read the reward result and
        // not the splash one.
        UnityPlayer.sentMessages.clear();
        game.OnRuqxCallMethod(new String[]{"ShowRewardAdview"});
        // Six seconds covers the one plus five seconds the first test advanced in two steps.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("true|||1", message("OnAdviewResult"));
    }
}
