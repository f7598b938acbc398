/*
 * Starts the app as Robolectric does from the manifest and checks several things. The launcher
 * activity comes up with a splash image. The user SDK holds the channel API and reports the
 * platform name "google". The data-report module holds its three adapters, and the ad module can
 * create a reward ad. AppsFlyer recorded exactly one launch. The class-level setup clears
 * AppsFlyer's recorded events, so the launch counted is the one from this start. findSplashImage
 * walks the decor view tree depth first to find the splash.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.appsFlyer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.cybenia.channel.SDKApi;
import com.cybenia.common.MainModule;
import com.cybenia.modules.adrevenue.adapter.AdInfo;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;
import com.cybenia.modules.datareport.IDataReportModule;
import com.cybenia.user.AldUserSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

/** J1: the manifest's application and launcher activity start; splash, modules and channel are in place. */
@RunWith(RobolectricTestRunner.class)
public class QianxiStartTest {

    /** Runs before the test's application starts. */
    @BeforeClass
    public static void noLaunchYet() {
        // The event list is static and shared, so without this step events left by an earlier test
        // class would be counted by appsFlyer("launch").
        AppsFlyerLib.sentEvents.clear();
    }

    @Test
    public void launcherComesUpWithSplashModulesAndGoogleChannelAndLaunchesAppsFlyerOnce() throws Exception {
        // Robolectric creates the manifest's application class before the test body runs, so this
        // checks which class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof QianxiApplication);
        QianxiActivity activity = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        // Waiting for first_open gives the asynchronous startup reporting time to finish before
        // the launch count is checked at the end.
        Await.until(() -> !appsFlyer("first_open").isEmpty());

        ImageView splash = findSplashImage(activity.getWindow().getDecorView());
        assertNotNull("splash image shown", splash);
        // findSplashImage only returns views whose drawable is a BitmapDrawable, so this cast
        // holds. The real check is that the bitmap is not null.
        assertNotNull(((BitmapDrawable) splash.getDrawable()).getBitmap());

        assertTrue(AldUserSDK.getInstance().mThird instanceof SDKApi);
        assertEquals("google", AldUserSDK.getInstance().getPlatformName());

        // The adapters field is not public, so the test reads it by reflection.
        Field adapters = IDataReportModule.class.getDeclaredField("adapters");
        adapters.setAccessible(true);
        // The keys go into a TreeSet, so the string is in sorted order whatever order the map
        // iterates in.
        assertEquals("[appsflyer, firebase, wanxiang]",
                new TreeSet<>(((Map<?, ?>) adapters.get(MainModule.getInstance().getDataReportModule())).keySet()).toString());
        // NoAdListener only fills the listener parameter. The test checks that a reward ad object
        // is returned, not that any callback fires.
        assertNotNull(MainModule.getInstance().getAdModule().createRewardAd(activity, new NoAdListener()));
        // Exactly one launch event means starting the activity did not launch AppsFlyer a second
        // time.
        assertEquals(1, appsFlyer("launch").size());
    }

    /**
     * A depth-first search in child order that returns the first ImageView holding a bitmap
     * drawable, or null when the tree has none.
     */
    private static ImageView findSplashImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findSplashImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every callback is empty, because the test that uses this listener only checks that an ad
     * object is created.
     */
    private static class NoAdListener implements OnAdRevenueFullInfoListener {
        @Override public void onAdLoadFailed(String errorCode, String errorMessage) { }
        @Override public void onAdLoadedSuccess(AdInfo adInfo) { }
        @Override public void onAdShow(AdInfo adInfo) { }
        @Override public void onAdRevenuePaid(AdInfo adInfo) { }
        @Override public void onAdClick(AdInfo adInfo) { }
        @Override public void onAdVideoEnd(AdInfo adInfo) { }
        @Override public void onAdShowClosed(AdInfo adInfo, boolean isRewarded) { }
        @Override public void onAdShowFailed(String errorCode, String errorMessage) { }
    }
}
