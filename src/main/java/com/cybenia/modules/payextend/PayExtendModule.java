/*
 * Forwards pay-extension lifecycle and payment calls to adapters registered by name. Adapters sit
 * in a HashMap keyed by SDK name, so registering under an existing name replaces the earlier
 * adapter, and forwarding order follows HashMap iteration rather than registration order.
 * init(Activity), onNewIntent, orderCreateBefore, onResume and pay return early when the map is
 * empty and otherwise call the same method on each adapter with the same arguments. destroy
 * empties the map, so those calls do nothing again until adapters are re-registered.
 */
package com.cybenia.modules.payextend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cybenia.base.IModule;
import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付扩展模块，将调用分发给所有已注册的Adapter
 */

public class PayExtendModule implements IModule, IPayExtendAdapter {

    /**
     * Maps SDK name to adapter; keys come from registerAdapter, not from each adapter's
     * getSDKName.
     */
    private final Map<String, IPayExtendAdapter> adapters = new HashMap<>();
    private Context mContext;

    public PayExtendModule() {

    }

    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
        if (!adapters.isEmpty()) {

        }
    }

    @Override
    public void destroy() {
        // After clearing, each forwarding method takes its isEmpty early return.
        adapters.clear();
    }

    /**
     * 注册Adapter，按名称存储
     */
    public void registerAdapter(String sdkName, IPayExtendAdapter adapter) {
        // A repeated sdkName overwrites the stored adapter, and HashMap accepts one null key, so
        // two null-named registrations also collapse into one entry.
        adapters.put(sdkName, adapter);
    }


    @Override
    public void applicationOnCreate(Application application) {
        if (adapters.isEmpty()) {
            return;
        }
    }

    @Override
    public void init(Activity activity) {
        if (adapters.isEmpty()) {
            return;
        }
        for (IPayExtendAdapter adapter : adapters.values()) {
            adapter.init(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (adapters.isEmpty()) {
            return;
        }
        for (IPayExtendAdapter adapter : adapters.values()) {
            adapter.onNewIntent(intent);
        }
    }

    @Override
    public void orderCreateBefore(Activity activity, JSONObject payInfo, ResultInfoCallBack callBack) {
        if (adapters.isEmpty()) {
            return;
        }
        for (IPayExtendAdapter adapter : adapters.values()) {
            // Every adapter receives the same payInfo and callBack in turn; the loop neither waits
            // for nor combines their results.
            adapter.orderCreateBefore(activity, payInfo, callBack);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adapters.isEmpty()) {
            return;
        }
        for (IPayExtendAdapter adapter : adapters.values()) {
            adapter.onResume(activity);
        }
    }

    @Override
    public void pay(Activity activity, JSONObject payInfo, ApiNotifyCallBack callBack) {
        if (adapters.isEmpty()) {
            return;
        }
        for (IPayExtendAdapter adapter : adapters.values()) {
            adapter.pay(activity, payInfo, callBack);
        }
    }

}
