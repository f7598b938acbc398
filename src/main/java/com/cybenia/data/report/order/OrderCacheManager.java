/*
 * Records, for each order ID, whether that order has already been sent, in a private
 * SharedPreferences file. Each order is one boolean entry whose key is the fixed prefix plus the
 * ID, and the mark, lookup and removal methods all build the same key.
 */
package com.cybenia.data.report.order;

import android.content.Context;
import android.content.SharedPreferences;

public class OrderCacheManager {

    private static final String PREF_NAME = "order_send_cache";
    private static final String KEY_ORDER_PREFIX = "order_";

    private SharedPreferences sharedPreferences;

    public OrderCacheManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 标记订单已发送
    public void markOrderAsSent(String orderId) {
        sharedPreferences.edit().putBoolean(KEY_ORDER_PREFIX + orderId, true).apply();
    }

    // 判断订单是否已经发送过
    public boolean isOrderSent(String orderId) {
        return sharedPreferences.getBoolean(KEY_ORDER_PREFIX + orderId, false);
    }

    // 从缓存中移除某个订单
    public void clearOrder(String orderId) {
        sharedPreferences.edit().remove(KEY_ORDER_PREFIX + orderId).apply();
    }

    // 清空所有订单缓存
    public void clearAll() {
        // Removes every entry in this preferences file, not only the prefixed order keys; apply()
        // writes the change asynchronously.
        sharedPreferences.edit().clear().apply();
    }
}
