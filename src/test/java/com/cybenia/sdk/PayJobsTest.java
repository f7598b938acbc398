package com.cybenia.sdk;

import com.minedor.impl.Await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.stub.server.GameApiServer;
import com.cybenia.stub.server.StubServers;
import com.cybenia.user.presenter.login.BaseLoginPresenter;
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

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** J5 pay, J18 order polling and pay-success report, J20 device activation: the game's events against the stand-ins. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final GameApiServer server = StubServers.api();
    private final String device = "dev" + System.nanoTime();
    private ActivityController<QianxiActivity> controller;
    private QianxiActivity game;

    /** The game starts (init runs on create) and a freshly registered account logs in. */
    @Before
    public void startAndLogIn() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        ApiSpace.getInstance().isInit = false;
        controller = Robolectric.buildActivity(QianxiActivity.class).setup();
        game = controller.get();
        Await.until(() -> ApiSpace.getInstance().isInit);
        String name = "payer" + System.nanoTime() % 100000000L;
        String[] answer = new String[1];
        ApiClient.getInstance().register(name, "secret88", (ApiCallBack) result -> answer[0] = result);
        Await.until(() -> answer[0] != null);
        assertTrue(new BaseLoginPresenter().dealLoginOrRegisterResult(1, true, name, "secret88", answer[0], null));
        UnityPlayer.sentMessages.clear();
        AppsFlyerLib.sentEvents.clear();
    }


    private static List<String> payResults() {
        synchronized (UnityPlayer.sentMessages) {
            return UnityPlayer.sentMessages.stream().filter(m -> m[1].equals("OnPayResult")).map(m -> m[2]).collect(Collectors.toList());
        }
    }

    /** The game's Pay event for one product; answers the first OnPayResult. */
    private String pay(String product) {
        game.OnRuqxCallMethod(new String[]{"Pay", "cp" + System.nanoTime(), "", "info", "0.99", product, "60 gems", "s1", "Server 1", "r1", "Hero", "10"});
        Await.until(() -> !payResults().isEmpty());
        return payResults().get(0);
    }

    private String currentOrder() {
        return Utils.SpUtils.getStringValue(app, "REPORT_SP_ORDERID");
    }

    private long purchaseReports(String orderId) {
        synchronized (AppsFlyerLib.sentEvents) {
            return AppsFlyerLib.sentEvents.stream().filter(e -> e.first.equals("af_purchase")
                    && orderId.equals(e.second.get("af_order_id"))).count();
        }
    }

    @Test
    public void j5UnpaidPurchaseTellsTheGameFalseAndPollingLeavesItsOrderUnpaid() throws Exception {
        assertEquals("false|||", pay("gem60"));
        String orderId = currentOrder();
        assertEquals(0, server.orderStatus(orderId));

        controller.pause().resume();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, purchaseReports(orderId));
        assertEquals(orderId, currentOrder());
        assertEquals(1, payResults().size());
    }

    @Test
    public void j5j18PaidPurchaseIsNotifiedConsumedAndReportedOnce() throws Exception {
        BillingClient.setTestPurchaseApproved(true);
        String paid = pay("gem60");
        assertTrue(paid, paid.startsWith("true|||OrderInfo{"));
        String orderId = paid.replaceFirst(".*aldOrderId='([^']*)'.*", "$1");

        // notify/goole turns the order paid; the poll that follows reports it once and forgets it.
        Await.until(() -> purchaseReports(orderId) == 1);
        assertEquals(1, server.orderStatus(orderId));
        assertEquals("", currentOrder());
        // The game hears of it at the purchase, at the notify and at the poll, each time with the order.
        assertTrue(payResults().stream().allMatch(r -> r.startsWith("true|||") && r.contains("aldOrderId='" + orderId + "'")));

        // The purchase was consumed: the same product can be bought again.
        BillingClient.setTestPurchaseApproved(true);
        UnityPlayer.sentMessages.clear();
        assertTrue(pay("gem60").startsWith("true|||"));
        controller.pause().resume();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, purchaseReports(orderId));
    }

    @Test
    public void j5ServerCutPayOpensTheWebCheckout() throws Exception {
        JSONObject cfg = server.initConfig.getJSONObject("cfg");
        synchronized (server) {
            cfg.put("cut_pay", 1);
        }
        try {
            String result = pay("gem300");
            assertTrue(result, result.startsWith("true|||"));
            Intent tab;
            do {
                tab = shadowOf(game).getNextStartedActivity();
            } while (tab != null && !Intent.ACTION_VIEW.equals(tab.getAction()));
            assertTrue(tab.getDataString(), tab.getDataString().matches(
                    java.util.regex.Pattern.quote(server.baseUrl() + "Wap/index?lang=") + "\\w+&order_id=" + currentOrder() + "&version_code=\\d+"));
        } finally {
            synchronized (server) {
                cfg.put("cut_pay", 0);
            }
        }
    }

    @Test
    public void j20StartActivatesTheDevice() {
        Await.until(() -> server.activated(device));
    }
}
