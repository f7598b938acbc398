/*
 * Broadcasts analytics reports to every registered adapter and also acts as their post-report
 * listener. It relays those callbacks to the "wanxiang" adapter alone, when one is registered.
 */
package com.cybenia.modules.datareport;

import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

import java.util.HashMap;
import java.util.Map;

public class IDataReportModule implements IModule, IDataPostReportListener {
    // 创建 HashMap
    private final Map<String, IDataReportAdapter> adapters = new HashMap<>();
    public String appsFlyerTag = "ald_sdk_first_open";

    public IDataReportModule() {
    }

    private Context mContext;

    @Override
    public void init(Context applicationContext) {
        // Stored for the notify overloads that take no context, which pass null if called before
        // init.
        mContext = applicationContext;
        if (adapters.isEmpty()) return;
        // Each adapter is initialised and given this module as its post-report listener; adapters
        // registered after init receive neither.
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.initAcSDK(applicationContext);
            adapter.addPostReportListener(this);
        }
    }

    @Override
    public void destroy() {
        // 清理数据报告资源
        adapters.clear();
    }

    public void registerAdapter(String productName, IDataReportAdapter adapter) {
        adapters.put(productName, adapter);
    }

    public void notifyAdvertReport(Context activity, AdvertStatusEnum advertStatus, Object mItem) {
        if (adapters.isEmpty()) return;
        // Unlike DataReportModule, every adapter is called, in unspecified HashMap order, with no
        // fixed key required.
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.reportAdvertEvent(activity, advertStatus, mItem);
        }
    }

    public void notifyAdvertReport(AdvertStatusEnum advertStatus, Object mItem) {
        if (adapters.isEmpty()) return;
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.reportAdvertEvent(mContext, advertStatus, mItem);
        }
    }

    public void notifyAdvertReport(String eventName, String eventValue) {
        if (adapters.isEmpty()) return;
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.reportStringEvent(mContext, eventName, eventValue);
        }
    }

    /**
     * The mContext parameter shadows the field, so the forwarded report carries the callback's
     * context. Without a "wanxiang" adapter the callback is dropped.
     */
    @Override
    public void onPostReport(Context mContext, AdvertStatusEnum advertStatus, Object mItem) {
        if (adapters.isEmpty()) return;
        if (adapters.containsKey("wanxiang")) {
            adapters.get("wanxiang").reportAdvertEvent(mContext, advertStatus, mItem);
        }
    }

}
