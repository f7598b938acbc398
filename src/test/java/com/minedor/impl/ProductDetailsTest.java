/*
 * Checks that a ProductDetails call returns the store's prices for the server's products. Prices
 * are seeded in a system property read by BillingClient, the activity runs against StubServers,
 * and the test waits for the OnProductDetailsResult message. The answer is split on
 * AndroidToUnity.SEPARATOR into a success flag and a JSON body. The body holds the currency code
 * and one id/money entry for each product that has a price.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.message;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.cybenia.stub.server.StubServers;
import com.unity3d.player.AndroidToUnity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J14: ProductDetails sends the store's prices of the server's channel products to the game. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    @BeforeClass
    public static void servers() {
        // The stub servers start once, before any test in the class runs.
        StubServers.start();
    }

    @Test
    public void productDetailsAnswersTheStorePricesOfTheChannelProducts() throws Exception {
        // Each comma-separated entry reads id:price:currency. The price is in millionths, so
        // 990000 becomes "0.99" and 4990000 becomes "4.99", as the asserts below expect.
        System.setProperty(BillingClient.PRICES_PROPERTY, "com.minedor.qianxi.gem60:990000:USD,com.minedor.qianxi.gem300:4990000:USD");
        try {
            QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // Clearing after startup leaves only the messages produced by the call below.
            UnityPlayer.sentMessages.clear();

            game.OnRuqxCallMethod(new String[]{"ProductDetails"});
            // The answer comes back asynchronously, so the test polls until the message exists
            // instead of reading it right away.
            Await.until(() -> message("OnProductDetailsResult") != null);
            // Pattern.quote makes split treat the separator as literal text, so characters such as
            // | in it are not read as regex operators.
            String[] answer = message("OnProductDetailsResult").split(java.util.regex.Pattern.quote(AndroidToUnity.SEPARATOR));

            assertEquals("true", answer[0]);
            JSONObject json = new JSONObject(answer[1]);
            assertEquals("USD", json.getString("code"));
            // gem980 has no store price, so only the two priced products come back.
            JSONArray products = json.getJSONArray("products");
            assertEquals(2, products.length());
            assertEquals("{\"id\":\"com.minedor.qianxi.gem60\",\"money\":\"0.99\"}", products.get(0).toString());
            assertEquals("{\"id\":\"com.minedor.qianxi.gem300\",\"money\":\"4.99\"}", products.get(1).toString());
        } finally {
            // The finally block clears the property, so later tests in the same JVM see no seeded
            // prices even if an assert fails.
            System.clearProperty(BillingClient.PRICES_PROPERTY);
        }
    }
}
