/*
 * Thin static wrappers over one private SharedPreferences file, named by USER_INFO, that hold
 * string, long and int values. Each call fetches the preferences from the given Context and writes
 * with commit, so a write finishes before the call returns. IapManager keeps pending orders here
 * as JSON strings keyed by order id. Because getAllString returns every entry, any long or int
 * stored through this class sits beside those orders.
 */
package com.cybenia.user.iap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderSharePreferencesUtil {

    /**
     * File name shared by every method, so orders and any numeric values live in one store.
     */
    private static final String USER_INFO = "game_order";

	/**
	 * Public key name constant; the methods here take their keys as arguments instead.
	 */
	public final static String UUID = "UUID";


    /**
     * 将单个字符串数据存储至xml文件中
     * @param context
     *            上下文
     * @param key
     *            key值
     * @param value
     *            保存的值
     * @return 成功标志
     */
    public static boolean setString(final Context context, final String key,
                                    final String value) {
        // 取得SHARED_PREFERENCES_NAME文件用于存取数据，只能被本应用程序读、写
        final SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean is returned, so false means the value was
        // not written to storage.
        final SharedPreferences.Editor editor = prefences.edit();
        // 存入数据
        editor.putString(key, value);
        // 提交修改
        return editor.commit();
    }

    /**
     * Returns the raw map from getAll with every key in the file, non-string values included;
     * callers should read it, not change it.
     */
    public static Map getAllString(final Context context) {
        // 取得SHARED_PREFERENCES_NAME文件用于存取数据，只能被本应用程序读、写
        final SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        return prefences.getAll();
    }


    /**
     * 从xml文件中读取单个字符串数据
     *
     * @param context 上下文
     * @param key     key值
     */
    public static String getString(final Context context, final String key) {
        // 取得SHARED_PREFERENCES_NAME文件用于存取数据，只能被本应用程序读、写
        final SharedPreferences prefences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // 取出数据
        return prefences.getString(key, "");
    }

    /**
     * 从xml文件中删除单个字符串数据
     *
     * @param context 上下文
     * @param key     key值
     */
    public static void removeString(final Context context, final String key) {
        // 取得SHARED_PREFERENCES_NAME文件用于存取数据，只能被本应用程序读、写
        final SharedPreferences prefences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // 删除数据
        prefences.edit().remove(key).commit();
    }

    /**
     * 将单个长整型数据存储至xml文件中
     *
     * @param context 上下文
     * @param key     key值
     * @param value   保存的值
     */
    public static void setLong(final Context context, final String key,
                               final long value) {
        final SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefences.edit();
        editor.putLong(key, value);
        // Unlike setString, the commit result is not returned to the caller.
        editor.commit();
    }

    /**
     * 从xml文件中读取单个长整型数据
     *
     * @param context 上下文
     * @param key     key值
     */
    public static long getLong(final Context context, final String key) {
        final SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, the same value a stored zero gives.
        return prefences.getLong(key, 0L);
    }

    /**
     * 将单个整型数据存储至xml文件中
     *
     * @param context 上下文
     * @param key     key值
     * @param value   保存的值
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefences.edit();
        editor.putInt(key, value);
        // Writes synchronously; like setLong it does not return the commit result.
        editor.commit();
    }

    /***
     * 从xml文件中读取单个整型数据
     * @param context
     * @param key
     */

    public static int getInt(Context context, String key) {
        final SharedPreferences prefences = context.getSharedPreferences(
                USER_INFO, Context.MODE_PRIVATE);
        // An absent key reads as 0, so zero and missing cannot be told apart.
        return prefences.getInt(key,0);
    }
}
