/*
 * Loads and shows each ad format through the mediation core's public API on a bare Activity. The
 * listener callbacks are recorded in events as strings, one entry per callback. log() turns an
 * event and its TUAdInfo into "event:network", adding ":bid" when the source is header bidding, so
 * each test compares events.toString() with the exact sequence expected for a placement. The tests
 * loop over placements and clear events for each one. idle() moves simulated time forward so
 * delayed loads, plays and closes fire. The @Before method initializes TUSDK on a fresh activity
 * for every test.
 */
package com.torvolia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvolia.banner.api.TUBannerListener;
import com.torvolia.banner.api.TUBannerView;
import com.torvolia.core.api.AdError;
import com.torvolia.core.api.TUAdInfo;
import com.torvolia.core.api.TUNetworkConfig;
import com.torvolia.core.api.TUNetworkConfirmInfo;
import com.torvolia.core.api.TUSDK;
import com.torvolia.core.api.TUShowConfig;
import com.torvolia.interstitial.api.TUInterstitialAutoAd;
import com.torvolia.interstitial.api.TUInterstitialAutoEventListener;
import com.torvolia.nativead.api.TUNative;
import com.torvolia.nativead.api.TUNativeEventListener;
import com.torvolia.nativead.api.TUNativeNetworkListener;
import com.torvolia.nativead.api.TUNativePrepareInfo;
import com.torvolia.nativead.unitgroup.api.CustomNativeAd;
import com.torvolia.rewardvideo.api.TURewardVideoAutoAd;
import com.torvolia.rewardvideo.api.TURewardVideoAutoEventListener;
import com.torvolia.splashad.api.TUSplashAd;
import com.torvolia.splashad.api.TUSplashAdExtraInfo;
import com.torvolia.splashad.api.TUSplashExListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J25-J28: each network adapter format, reached through the mediation core's API as ToponAutoApi
 * uses it: placement id -> configured adapter -> network stand-in -> the core's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdNetworkFormatsTest {

    /**
     * Shared by every listener class, and cleared at the start of each placement loop.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialized before any placement object is created, with null passed as the
        // last argument.
        TUSDK.init(activity, "a_local_app", "local_app_key", new TUNetworkConfig.Builder().build(), null);
    }

    private static void idle(long seconds) {
        // Advances the main looper by simulated seconds, running every task that falls due within
        // that window.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private String log(String event, TUAdInfo info) {
        // For example, network name N with a bidding flag of 1 gives "show:N:bid", and any other
        // flag gives "show:N". The entry is returned as well as stored.
        String entry = event + ":" + info.getNetworkName() + (info.isHeaderBiddingAdsource() == 1 ? ":bid" : "");
        events.add(entry);
        return entry;
    }

    @Test
    public void huaweiNativeAndYandexNativeLoadBindReportImpressionAndClick() {
        for (String placement : new String[]{"b_native_huawei", "b_native_yandex"}) {
            events.clear();
            // The load result goes into events as "loaded" or as "fail" plus the error info.
            // Impressions and clicks come through NativeEvents.
            TUNative tuNative = new TUNative(activity, placement, new TUNativeNetworkListener() {
                @Override public void onNativeAdLoaded() { events.add("loaded"); }
                @Override public void onNativeAdLoadFail(AdError adError) { events.add("fail " + adError.getFullErrorInfo()); }
            });
            tuNative.setNativeEventListener(new NativeEvents());
            tuNative.makeAdRequest();
            idle(1);
            // The placement is used as the assertion message, so a failure names its case.
            assertEquals(placement, "[loaded]", events.toString());

            CustomNativeAd ad = tuNative.getNativeAd();
            // The title view is added to the ad's own container before prepare binds the ad to it.
            ViewGroup container = ad.getCustomAdContainer();
            TextView title = new TextView(activity);
            container.addView(title);
            TUNativePrepareInfo info = new TUNativePrepareInfo();
            info.setTitleView(title);
            ad.prepare(container, info);
            // Attaching the container and idling lets the impression fire before the click, which
            // keeps the expected order.
            activity.setContentView(container);
            idle(1);
            title.performClick();

            // prepare filled the title view with the ad's title.
            assertEquals(ad.getTitle(), title.getText().toString());
            String network = placement.contains("huawei") ? "Huawei" : "Yandex";
            assertEquals("[loaded, impressed:" + network + ", clicked:" + network + "]", events.toString());
        }
    }

    @Test
    public void huaweiSplashLoadsShowsIsClickedAndDismissesInBothModesAndBids() {
        for (String placement : new String[]{"b_splash", "b_splash_huawei_show", "b_splash_huawei_bid"}) {
            events.clear();
            final List<TUAdInfo> shown = new ArrayList<>();
            // The anonymous subclass overrides onAdShow so it also keeps the TUAdInfo for the eCPM
            // check.
            TUSplashAd splash = new TUSplashAd(activity, placement, new SplashEvents() {
                @Override public void onAdShow(TUAdInfo info) { shown.add(info); log("show", info); }
            });
            splash.loadAd();
            idle(1);
            assertTrue(placement, splash.isAdReady());

            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            splash.show(activity, container);
            idle(1);
            // The click goes to the view the network placed in the container.
            container.getChildAt(0).performClick();
            // Four simulated seconds let the splash dismiss after the click.
            idle(4);

            String bid = placement.endsWith("bid") ? ":bid" : "";
            assertEquals(placement, "[loaded, show:Huawei" + bid + ", click:Huawei" + bid + ", dismiss:Huawei" + bid + "]",
                    events.toString());
            // The bidding placement reports an eCPM of 1.5 and the others 2.0, compared within
            // 0.001.
            assertEquals(placement.endsWith("bid") ? 1.5 : 2.0, shown.get(0).getEcpm(), 0.001);
        }
    }

    @Test
    public void ironSourceAndYandexBannersLoadWithAndWithoutABidAndReportShowAndClick() {
        // Each row holds the placement id, the network name the callbacks carry, and the simple
        // class name of the network's view.
        String[][] cases = {
                {"b_banner", "Ironsource", "ISDemandOnlyBannerLayout"},
                {"b_banner_ironsource_bid", "Ironsource", "BannerAdView"},
                {"b_banner_yandex", "Yandex", "BannerAdView"},
                {"b_banner_yandex_bid", "Yandex", "BannerAdView"}};
        for (String[] c : cases) {
            events.clear();
            TUBannerView banner = new TUBannerView(activity);
            banner.setPlacementId(c[0]);
            banner.setBannerAdListener(new BannerEvents());
            activity.setContentView(banner);
            banner.loadAd();
            idle(1);
            // The banner's first child is the network's own view, and the click goes to that
            // view's first child.
            ViewGroup networkView = (ViewGroup) banner.getChildAt(0);
            networkView.getChildAt(0).performClick();

            String bid = c[0].endsWith("bid") ? ":bid" : "";
            // The class name tells the plain and bidding rows of the same network apart.
            assertEquals(c[0], c[2], networkView.getClass().getSimpleName());
            assertEquals(c[0], "[loaded, show:" + c[1] + bid + ", click:" + c[1] + bid + "]", events.toString());
        }
    }

    @Test
    public void xiaomiRewardedPlaysThroughToRewardAndClose() {
        for (String placement : new String[]{"b_reward", "b_reward_xiaomi_bid"}) {
            events.clear();
            // Initializing the auto ad for a placement starts its load, so it is ready after one
            // second.
            TURewardVideoAutoAd.init(activity, new String[]{placement}, null);
            idle(1);
            assertTrue(placement, TURewardVideoAutoAd.isAdReady(placement));

            TURewardVideoAutoAd.show(activity, placement, new TUShowConfig.Builder().scenarioId("s1").build(), new RewardEvents(), null);
            // Six simulated seconds cover the whole play through to the close.
            idle(6);

            String n = "Xiaomi" + (placement.endsWith("bid") ? ":bid" : "");
            // The reward arrives after the video end and before the close.
            assertEquals(placement, "[start:" + n + ", end:" + n + ", reward:" + n + ", closed:" + n + "]", events.toString());
            assertTrue("next ad loads after the show", TURewardVideoAutoAd.isAdReady(placement));
        }
    }

    @Test
    public void yandexRewardedRewardsOnlyAfterTheVideoAndReportsClickAndClose() {
        for (String placement : new String[]{"b_reward_yandex", "b_reward_yandex_bid"}) {
            events.clear();
            TURewardVideoAutoAd.init(activity, new String[]{placement}, null);
            idle(1);
            TURewardVideoAutoAd.show(activity, placement, new TUShowConfig.Builder().build(), new RewardEvents(), null);
            idle(1);
            // The ad is shown as a dialog, and its content's first child receives the click.
            Dialog ad = ShadowDialog.getLatestDialog();
            ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // The test waits for the video to end before dismissing, because dismissing the dialog
            // is what produces the close.
            idle(6);
            ad.dismiss();
            idle(1);

            String n = "Yandex" + (placement.endsWith("bid") ? ":bid" : "");
            // The click is logged first, and the reward only follows the video end.
            assertEquals(placement, "[start:" + n + ", clicked:" + n + ", end:" + n + ", reward:" + n + ", closed:" + n + "]",
                    events.toString());
        }
    }

    @Test
    public void yandexInterstitialShowsIsClickedAndCloses() {
        for (String placement : new String[]{"b_interstitial", "b_interstitial_yandex_bid"}) {
            events.clear();
            TUInterstitialAutoAd.init(activity, new String[]{placement}, null);
            idle(1);
            TUInterstitialAutoAd.show(activity, placement, new TUShowConfig.Builder().build(), new InterstitialEvents(), null);
            idle(1);
            Dialog ad = ShadowDialog.getLatestDialog();
            ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
            // Dismissed right after the click with no wait, so no video events come before the
            // close.
            ad.dismiss();
            idle(1);

            String n = "Yandex" + (placement.endsWith("bid") ? ":bid" : "");
            assertEquals(placement, "[show:" + n + ", clicked:" + n + ", closed:" + n + "]", events.toString());
        }
    }

    @Test
    public void yandexExpressNativeLoadsThroughABidderToken() {
        TUNative tuNative = new TUNative(activity, "b_native_yandex_bid", new TUNativeNetworkListener() {
            @Override public void onNativeAdLoaded() { events.add("loaded"); }
            @Override public void onNativeAdLoadFail(AdError adError) { events.add("fail " + adError.getFullErrorInfo()); }
        });
        tuNative.setNativeEventListener(new NativeEvents());
        tuNative.makeAdRequest();
        idle(1);
        CustomNativeAd ad = tuNative.getNativeAd();
        // The express ad's media view is attached directly, with no prepare step.
        activity.setContentView(ad.getAdMediaView());
        idle(1);

        assertTrue(ad.isNativeExpress());
        // Only the load and the impression are expected, because nothing is clicked.
        assertEquals("[loaded, impressed:Yandex:bid]", events.toString());
    }

    /**
     * Every callback goes through log(). The video and dislike entries are never expected by the
     * asserts above.
     */
    private class NativeEvents implements TUNativeEventListener {
        @Override public void onAdImpressed(TUAdInfo info) { log("impressed", info); }
        @Override public void onAdClicked(TUAdInfo info) { log("clicked", info); }
        @Override public void onAdVideoStart(TUAdInfo info) { log("videoStart", info); }
        @Override public void onAdVideoEnd(TUAdInfo info) { log("videoEnd", info); }
        @Override public void onAdDislikeClick(TUAdInfo info) { log("dislike", info); }
    }

    private class SplashEvents implements TUSplashExListener {
        @Override public void onAdLoaded(boolean isTimeout) { events.add("loaded"); }
        /**
         * A failed load records only the error code, with no network name.
         */
        @Override public void onNoAdError(AdError adError) { events.add("fail " + adError.getCode()); }
        @Override public void onAdShow(TUAdInfo info) { log("show", info); }
        @Override public void onAdClick(TUAdInfo info) { log("click", info); }
        @Override public void onAdDismiss(TUAdInfo info, TUSplashAdExtraInfo extraInfo) { log("dismiss", info); }
        /**
         * A load timeout records a plain "timeout" entry.
         */
        @Override public void onAdLoadTimeout() { events.add("timeout"); }
        @Override public void onDeeplinkCallback(TUAdInfo info, boolean isSuccess) { }
        @Override public void onDownloadConfirm(android.content.Context context, TUAdInfo info, TUNetworkConfirmInfo confirmInfo) { }
    }

    private class BannerEvents implements TUBannerListener {
        @Override public void onBannerLoaded() { events.add("loaded"); }
        @Override public void onBannerFailed(AdError adError) { events.add("fail " + adError.getFullErrorInfo()); }
        @Override public void onBannerClicked(TUAdInfo info) { log("click", info); }
        @Override public void onBannerShow(TUAdInfo info) { log("show", info); }
        @Override public void onBannerClose(TUAdInfo info) { log("close", info); }
        /**
         * Auto-refresh callbacks record nothing, so a refresh would not change the expected
         * sequence.
         */
        @Override public void onBannerAutoRefreshed(TUAdInfo info) { }
        @Override public void onBannerAutoRefreshFail(AdError adError) { }
    }

    private class RewardEvents implements TURewardVideoAutoEventListener {
        @Override public void onRewardedVideoAdPlayStart(TUAdInfo info) { log("start", info); }
        @Override public void onRewardedVideoAdPlayEnd(TUAdInfo info) { log("end", info); }
        /**
         * A failed play records the full error info with no network name.
         */
        @Override public void onRewardedVideoAdPlayFailed(AdError adError, TUAdInfo info) { events.add("fail " + adError.getFullErrorInfo()); }
        @Override public void onRewardedVideoAdClosed(TUAdInfo info) { log("closed", info); }
        @Override public void onRewardedVideoAdPlayClicked(TUAdInfo info) { log("clicked", info); }
        @Override public void onReward(TUAdInfo info) { log("reward", info); }
    }

    private class InterstitialEvents implements TUInterstitialAutoEventListener {
        @Override public void onInterstitialAdClicked(TUAdInfo info) { log("clicked", info); }
        @Override public void onInterstitialAdShow(TUAdInfo info) { log("show", info); }
        @Override public void onInterstitialAdClose(TUAdInfo info) { log("closed", info); }
        /**
         * Video callbacks record nothing, so the interstitial sequence stays show, clicked,
         * closed.
         */
        @Override public void onInterstitialAdVideoStart(TUAdInfo info) { }
        @Override public void onInterstitialAdVideoEnd(TUAdInfo info) { }
        @Override public void onInterstitialAdVideoError(AdError adError) { events.add("fail " + adError.getFullErrorInfo()); }
    }
}
