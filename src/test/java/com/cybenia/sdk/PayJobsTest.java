/*
 * Drives the payment path end to end against a stub game API server under Robolectric, with
 * Conscrypt off. Before each test, startAndLogIn gives the emulated device a fresh Android ID,
 * clears ApiSpace's init flag, launches QianxiActivity, waits for init and logs in a newly
 * registered account. It then clears the UnityPlayer, AppsFlyer and Firebase recorders so that
 * assertions see only the test's own output. Purchases go through order or pay, which send a Pay
 * call into the game activity. Outcomes are read from the OnPayResult messages, the order id saved
 * in preferences, the stub server's order status and the af_purchase and purchase analytics
 * events.
 */
package com.cybenia.sdk;

import static com.minedor.impl.TestKit.appsFlyer;
import static com.minedor.impl.TestKit.firebase;
import static com.minedor.impl.TestKit.messages;
import static com.minedor.impl.TestKit.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.stub.server.GameApiServer;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.presenter.login.BaseLoginPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minedor.impl.Await;
import com.minedor.impl.QianxiActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** J5 pay, J18 order polling and pay-success report (with its AppsFlyer and Firebase revenue), J20 device activation. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final GameApiServer server = StubServers.api();
    /**
     * Unique per run, so j20 can check that the server activated this device and not one left from
     * an earlier test.
     */
    private final String device = "dev" + System.nanoTime();
    private ActivityController<QianxiActivity> controller;
    private QianxiActivity game;

    /** The game starts (init runs on create) and a freshly registered account logs in. */
    @Before
    public void startAndLogIn() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Resetting the flag makes the await below wait for this activity's init instead of
        // passing on a value left by an earlier test.
        ApiSpace.getInstance().isInit = false;
        controller = Robolectric.buildActivity(QianxiActivity.class).setup();
        game = controller.get();
        Await.until(() -> ApiSpace.getInstance().isInit);
        // The modulo keeps the suffix to at most eight digits, e.g. 123456789012 % 100000000 =
        // 56789012 gives "payer56789012".
        String name = "payer" + System.nanoTime() % 100000000L;
        // Login must succeed before the recorders are cleared; clearing after it keeps login
        // output out of the tests' counts.
        assertTrue(new BaseLoginPresenter().dealLoginOrRegisterResult(1, true, name, "secret88", register(name), null));
        UnityPlayer.sentMessages.clear();
        AppsFlyerLib.sentEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    /** The game's Pay event for one product. */
    private void order(String product) {
        // The second element is made unique per call so each order has its own cp id; the price
        // 0.99 is what the revenue assertions expect.
        game.OnRuqxCallMethod(new String[]{"Pay", "cp" + System.nanoTime(), "", "info", "0.99", product, "60 gems", "s1", "Server 1", "r1", "Hero", "10"});
    }

    /** The game's Pay event for one product; answers the first OnPayResult. */
    private String pay(String product) {
        order(product);
        // Only the first OnPayResult is returned; later ones stay in the recorder for tests that
        // count them.
        Await.until(() -> !messages("OnPayResult").isEmpty());
        return messages("OnPayResult").get(0);
    }

    private String currentOrder() {
        // The paid test expects this value to become "" once its order has been reported.
        return Utils.SpUtils.getStringValue(app, "REPORT_SP_ORDERID");
    }

    private long purchaseReports(String orderId) {
        // Counts af_purchase events for this one order id, so a repeated report of the same order
        // would show as 2.
        return appsFlyer("af_purchase").stream().filter(e -> orderId.equals(e.get("af_order_id"))).count();
    }

    @Test
    public void j5UnpaidPurchaseTellsTheGameFalseAndPollingLeavesItsOrderUnpaid() throws Exception {
        assertEquals("false|||", pay("gem60"));
        String orderId = currentOrder();
        // The server still holds the order at status 0 after the game was told false.
        assertEquals(0, server.orderStatus(orderId));

        // Pausing and resuming, then sleeping and idling the main looper, gives the order check
        // time to run and deliver; it must neither report nor forget the unpaid order.
        controller.pause().resume();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, purchaseReports(orderId));
        assertEquals(orderId, currentOrder());
        assertEquals(1, messages("OnPayResult").size());
    }

    @Test
    public void j5OrderTheServerRefusesTellsTheGameFalse() {
        assertEquals("false|||", pay("gem1"));
        assertEquals(1, messages("OnPayResult").size());
    }

    @Test
    public void j5j18PaidPurchaseIsNotifiedConsumedAndReportedOnce() throws Exception {
        BillingClient.setTestPurchaseApproved(true);
        String paid = pay("gem60");
        assertTrue(paid, paid.startsWith("true|||OrderInfo{"));
        // Pulls aldOrderId out of the OrderInfo text, e.g. "true|||OrderInfo{aldOrderId='A1',
        // ...}" gives "A1".
        String orderId = paid.replaceFirst(".*aldOrderId='([^']*)'.*", "$1");

        // notify/goole turns the order paid; the poll that follows reports it once, with its revenue, and forgets it.
        Await.until(() -> purchaseReports(orderId) == 1 && !firebase("purchase").isEmpty());
        Map<String, Object> af = appsFlyer("af_purchase").get(0);
        // Revenue, currency and order id are joined so one assertion compares all three, e.g.
        // "0.99 USD A1".
        assertEquals("0.99 USD " + orderId, af.get("af_revenue") + " " + af.get("af_currency") + " " + af.get("ald_orderid"));
        Bundle fb = firebase("purchase").get(0);
        assertEquals("0.99 USD " + orderId, fb.getString("price") + " " + fb.getString("currency") + " " + fb.getString("ald_orderid"));
        // Status 1 here, against 0 in the unpaid test, and the saved order id is cleared.
        assertEquals(1, server.orderStatus(orderId));
        assertEquals("", currentOrder());
        // The game hears of it at the purchase, at the notify and at the poll, each time with the order.
        assertTrue(messages("OnPayResult").stream().allMatch(r -> r.startsWith("true|||") && r.contains("aldOrderId='" + orderId + "'")));

        // The purchase was consumed: the same product can be bought again.
        BillingClient.setTestPurchaseApproved(true);
        // Clearing messages makes the second pay read this purchase's result and not the first
        // one's.
        UnityPlayer.sentMessages.clear();
        assertTrue(pay("gem60").startsWith("true|||"));
        controller.pause().resume();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        // After the second purchase, another check must not report the first order again: its
        // count stays 1.
        assertEquals(1, purchaseReports(orderId));
    }

    @Test
    public void j5ServerCutPayOpensTheWebCheckout() throws Exception {
        JSONObject cfg = server.initConfig.getJSONObject("cfg");
        // The config is changed while holding the server's monitor; finally turns cut_pay back to
        // 0 so later tests get the normal store flow.
        synchronized (server) {
            cfg.put("cut_pay", 1);
        }
        try {
            order("gem300");
            Intent[] tab = new Intent[1];
            Await.until(() -> {
                // Drains every started activity and keeps the last ACTION_VIEW one, since other
                // activities may be started before the checkout page.
                for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
                    tab[0] = Intent.ACTION_VIEW.equals(started.getAction()) ? started : tab[0];
                }
                return tab[0] != null;
            });
            // The base URL is quoted so its dots match literally; lang must be word characters,
            // the order id must be the one saved in preferences and version_code numeric.
            assertTrue(tab[0].getDataString(), tab[0].getDataString().matches(
                    java.util.regex.Pattern.quote(server.baseUrl() + "Wap/index?lang=") + "\\w+&order_id=" + currentOrder() + "&version_code=\\d+"));
            // Opening the page pays nothing: the game hears of the order once the check finds it paid.
            assertTrue(messages("OnPayResult").isEmpty());
        } finally {
            synchronized (server) {
                cfg.put("cut_pay", 0);
            }
        }
    }

    @Test
    public void j5OrderMadeThroughTheChannelCallbackIsThePlayers() throws Exception {
        OrderInfo order = new OrderInfo();
        order.setProducId("gem60");
        String[] reply = new String[1];
        // Calls the channel callback directly with empty params; the reply is JSON whose code must
        // be 0, and on failure the assertion message shows the whole reply.
        AldUserSDK.getInstance().mChannelCallback.getOrderId(new JSONObject(), order, result -> reply[0] = result);
        Await.until(() -> reply[0] != null);
        assertEquals(reply[0], 0, new JSONObject(reply[0]).optInt("code"));
    }

    @Test
    public void j20StartActivatesTheDevice() {
        Await.until(() -> server.activated(device));
    }
}
