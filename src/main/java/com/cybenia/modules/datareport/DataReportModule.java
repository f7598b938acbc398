/*
 * Forwards analytics reports to exactly two registered adapters, "appsflyer" and "firebase", in
 * that order; adapters under any other name are stored but never called.
 */
package com.cybenia.modules.datareport;

import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

import java.util.HashMap;
import java.util.Map;

public class DataReportModule implements IModule {
    // 创建 HashMap
    private final Map<String, IDataReportAdapter> adapters = new HashMap<>();
    public String appsFlyerTag = "ald_sdk_first_open";

    public DataReportModule() {
    }

    /**
     * Set by init; the overloads without a Context pass it on, so calling them before init passes
     * null.
     */
    private Context mContext;

    @Override
    public void init(Context applicationContext) {
        mContext = applicationContext;
        if (adapters.isEmpty()) return;
        // Once any adapter is registered, both keys must be present. A missing one makes get
        // return null, and the call throws NullPointerException.
        adapters.get("appsflyer").initAcSDK(applicationContext);
        adapters.get("firebase").initAcSDK(applicationContext);
    }

    @Override
    public void destroy() {
        // 清理数据报告资源
        adapters.clear();
    }

    public void registerAdapter(String productName, IDataReportAdapter adapter) {
        adapters.put(productName, adapter);
    }

    /**
     * Uses the caller's context instead of mContext.
     */
    public void notifyAdvertReport(Context activity, AdvertStatusEnum advertStatus, Object mItem) {
        if (adapters.isEmpty()) return;
        adapters.get("appsflyer").reportAdvertEvent(activity, advertStatus, mItem);
        adapters.get("firebase").reportAdvertEvent(activity, advertStatus, mItem);
    }

    public void notifyAdvertReport(AdvertStatusEnum advertStatus, Object mItem) {
        if (adapters.isEmpty()) return;
        adapters.get("appsflyer").reportAdvertEvent(mContext, advertStatus, mItem);
        adapters.get("firebase").reportAdvertEvent(mContext, advertStatus, mItem);
    }

    /**
     * Reports a plain name and value pair to both adapters.
     */
    public void notifyAdvertReport(String eventName, String eventValue) {
        if (adapters.isEmpty()) return;
        adapters.get("appsflyer").reportStringEvent(mContext, eventName, eventValue);
        adapters.get("firebase").reportStringEvent(mContext, eventName, eventValue);
    }
}
