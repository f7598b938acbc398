package com.minedor.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvolia.rewardvideo.api.TURewardVideoAutoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * J11: the game's ShowRewardAdview goes through ToponAutoApi and the mediation core to the
 * placement's network adapter (Xiaomi rewarded, stand-in SDK), and the game hears how it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdJobTest {

    @Test
    public void j11ShowRewardAdviewPlaysTheNetworkAdAndTheGameGetsARewardedClose() {
        UnityPlayer.sentMessages.clear();
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the SDK start auto-loads the rewarded placement", TURewardVideoAutoAd.isAdReady("b_reward"));

        game.OnRuqxCallMethod(new String[]{"ShowRewardAdview"});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("no result while the video plays", UnityPlayer.sentMessages.stream().anyMatch(m -> "OnAdviewResult".equals(m[1])));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(UnityPlayer.sentMessages.stream().anyMatch(m ->
                Arrays.equals(new String[]{"AndroidToUnity", "OnAdviewResult", "true|||1"}, m)));
        assertTrue("the next ad is loaded for the next show", TURewardVideoAutoAd.isAdReady("b_reward"));
    }
}
