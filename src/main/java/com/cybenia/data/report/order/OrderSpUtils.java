/*
 * Keeps a queue of pending order reports as one JSON array string under a single key in a private
 * SharedPreferences file. Each operation reads the whole string, parses it, changes the array in
 * memory and writes the whole string back with apply(). A missing key is read as an empty array.
 * Text that fails to parse is also treated as empty, so the next write replaces it.
 */
package com.cybenia.data.report.order;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSpUtils {

    private static final String SP_NAME = "pay_cache_sp";
    private static final String KEY_PENDING_ORDERS = "pending_orders";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ✅ 添加待上报订单
    public static void addPendingOrder(Context context, JSONObject orderInfo) {
        SharedPreferences sp = getSp(context);
        String existing = sp.getString(KEY_PENDING_ORDERS, "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(existing);
        } catch (JSONException e) {
            jsonArray = new JSONArray();
        }
        // Appends without checking for an existing entry with the same order_id, so duplicates are
        // kept, and removePendingOrder later drops all of them at once.
        jsonArray.put(orderInfo);
        sp.edit().putString(KEY_PENDING_ORDERS, jsonArray.toString()).apply();
    }

    // ✅ 获取全部待上报订单
    public static JSONArray getPendingOrders(Context context) {
        String data = getSp(context).getString(KEY_PENDING_ORDERS, "[]");
        try {
            return new JSONArray(data);
        } catch (JSONException e) {
            // Callers always get an array, never null, even when the stored text is corrupt.
            return new JSONArray(); // 返回空数组，避免后续报错
        }
    }

    // ✅ 删除已上报订单
    public static void removePendingOrder(Context context, String orderId) {
        SharedPreferences sp = getSp(context);
        String data = sp.getString(KEY_PENDING_ORDERS, "[]");

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException e) {
            jsonArray = new JSONArray(); // 如果解析失败，初始化为空数组
        }

        // Filters into a fresh array because org.json's JSONArray has no remove method before API
        // 19; for example, [A, B, A] with A's ID yields [B].
        JSONArray newArray = new JSONArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // orderId must be non-null. Elements that are not JSON objects are dropped, and
            // objects with a different or absent order_id are kept.
            if (obj != null && !orderId.equals(obj.optString("order_id", ""))) {
                newArray.put(obj);
            }
        }

        sp.edit().putString(KEY_PENDING_ORDERS, newArray.toString()).apply();
    }
}
