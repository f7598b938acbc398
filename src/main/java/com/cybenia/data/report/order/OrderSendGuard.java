/*
 * Stops an order from being sent twice. tryLockOrder admits an ID only if it is neither recorded
 * as sent nor already in flight. After a successful lock the caller must call markSent or
 * markFailed to release the ID. Sent state persists through OrderCacheManager, while the in-flight
 * set lives only in memory.
 */
package com.cybenia.data.report.order;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class OrderSendGuard {
    private final OrderCacheManager cacheManager;
    /**
     * Static, so one in-flight set is shared by every guard instance in the process.
     */
    private static final Set<String> inProgressOrders = new HashSet<>();

    public OrderSendGuard(Context context) {
        cacheManager = new OrderCacheManager(context);
    }

    // 🔐 尝试锁定订单
    public synchronized boolean tryLockOrder(String orderId) {
        if (cacheManager.isOrderSent(orderId)) {
            return false; // 已发送
        }
        if (inProgressOrders.contains(orderId)) {
            return false; // 正在发送中
        }
        inProgressOrders.add(orderId);
        return true;
    }

    // ✅ 标记成功发送
    public synchronized void markSent(String orderId) {
        inProgressOrders.remove(orderId);
        cacheManager.markOrderAsSent(orderId);
    }

    // ❌ 标记失败
    public synchronized void markFailed(String orderId) {
        // Failure only drops the in-flight mark, so a later tryLockOrder admits the same ID again.
        inProgressOrders.remove(orderId);
    }
}
