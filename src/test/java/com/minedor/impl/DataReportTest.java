package com.minedor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.presenter.login.BaseLoginPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J16 AppsFlyer and J17 Firebase reporting, fed by the data-report fan-out from the game's events and a paid order. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    private QianxiActivity game;

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    /** The application's start (before each test) launches AppsFlyer in the background. */
    @Before
    public void start() {
        game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
        Await.until(() -> appsFlyer("launch") != null && appsFlyer("first_open") != null);
    }


    private static List<Map<String, Object>> appsFlyerAll(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (AppsFlyerLib.sentEvents) {
            for (Pair<String, Map<String, Object>> e : AppsFlyerLib.sentEvents) {
                if (e.first.equals(name)) {
                    found.add(e.second);
                }
            }
        }
        return found;
    }

    private static Map<String, Object> appsFlyer(String name) {
        List<Map<String, Object>> all = appsFlyerAll(name);
        return all.isEmpty() ? null : all.get(0);
    }

    private static Bundle firebase(String name) {
        synchronized (FirebaseAnalytics.loggedEvents) {
            for (Pair<String, Bundle> e : FirebaseAnalytics.loggedEvents) {
                if (e.first.equals(name)) {
                    return e.second;
                }
            }
        }
        return null;
    }

    @Test
    public void launchRoleLoginAndTrackEventReachBoth() {
        Map<String, Object> launch = appsFlyer("launch");
        assertEquals("localAppsFlyerDevKey", launch.get("dev_key"));
        assertNotNull("launched under the device's customer id", launch.get("customer_user_id"));
        AppsFlyerLib.sentEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();

        game.OnRuqxCallMethod(new String[]{"UploadRole", "2", "r1", "Hero", "5", "0", "s1", "Server 1", "100"});
        game.OnRuqxCallMethod(new String[]{"TrackEvent", "tutorial_done", "{\"step\":3}", "1"});
        Await.until(() -> appsFlyer("tutorial_done") != null && firebase("login") != null);

        assertNotNull(appsFlyer("loginRole"));
        assertEquals("{\"step\":3}", appsFlyer("tutorial_done").get("tutorial_done"));
    }

    @Test
    public void aPaidOrderReachesBothWithItsRevenue() {
        String name = "rev" + System.nanoTime() % 100000000L;
        String[] answer = new String[1];
        ApiClient.getInstance().register(name, "secret88", (ApiCallBack) result -> answer[0] = result);
        Await.until(() -> answer[0] != null);
        assertTrue(new BaseLoginPresenter().dealLoginOrRegisterResult(1, true, name, "secret88", answer[0], null));
        AppsFlyerLib.sentEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();

        BillingClient.setTestPurchaseApproved(true);
        game.OnRuqxCallMethod(new String[]{"Pay", "cp1", "", "info", "0.99", "gem60", "60 gems", "s1", "Server 1", "r1", "Hero", "10"});
        Await.until(() -> appsFlyer("af_purchase") != null && firebase("purchase") != null);

        Map<String, Object> af = appsFlyer("af_purchase");
        assertEquals("0.99", af.get("af_revenue"));
        assertEquals("USD", af.get("af_currency"));
        assertEquals(af.get("af_order_id"), af.get("ald_orderid"));
        Bundle fb = firebase("purchase");
        assertEquals("0.99", fb.getString("price"));
        assertEquals("USD", fb.getString("currency"));
        assertEquals(af.get("af_order_id"), fb.getString("ald_orderid"));
    }
}
