package com.cybenia.common;

import android.app.Activity;
import android.app.Application;

import com.cybenia.admonetize.ToponAutoApi;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.module.datareport.DataReportAppsflyer;
import com.cybenia.module.datareport.DataReportFirebase;
import com.cybenia.module.datareport.DataReportWanXiang;
import com.cybenia.modules.adrevenue.AdModule;
import com.cybenia.modules.datareport.IDataReportModule;
import com.cybenia.modules.payextend.PayExtendModule;

/**
 * Holds the SDK's modules and registers their adapters: the report adapters and the ad adapter,
 * each as the ini switches allow.
 */
public class MainModule {

    private static MainModule instance;

    private final IDataReportModule dataReportModule = new IDataReportModule();
    private final AdModule adModule = new AdModule();
    private final PayExtendModule payExtendModule = new PayExtendModule();

    public static MainModule getInstance() {
        if (instance == null) {
            instance = new MainModule();
        }
        return instance;
    }

    /**
     * Registers the adapters before the modules start, so every adapter is started and gets the
     * report module as its post-report listener.
     */
    public void init(Application application) {
        if (ConfigINIUtil.getBooleanConfig(application, ConfigKey.ENABLE_DATA_REPORT_WANXIANG, false)) {
            // Registered only when the ini switch is on; the default is off.
            dataReportModule.registerAdapter("wanxiang", DataReportWanXiang.getInstance());
        }
        // AppsFlyer has no switch and is always registered.
        dataReportModule.registerAdapter("appsflyer", DataReportAppsflyer.getInstance());
        if (ConfigINIUtil.getBooleanConfig(application, ConfigKey.ENABLE_DATA_REPORT_FIREBASE, false)) {
            dataReportModule.registerAdapter("firebase", DataReportFirebase.getInstance());
        }
        if (ConfigINIUtil.getBooleanConfig(application, ConfigKey.ENABLE_ADREVENUE, false)) {
            // Only registered here; the ad module is started later by initAct, which needs an
            // activity.
            adModule.registerAdapter("topon", ToponAutoApi.getInstance());
        }
        // Must stay after every dataReportModule.registerAdapter call; an adapter registered after
        // this line would not be started.
        dataReportModule.init(application);
        payExtendModule.init(application);
    }

    /**
     * The ad SDK starts with the game's activity once the SDK is initialised; a second call finds
     * it started and does nothing.
     */
    public void initAct(Activity activity) {
        adModule.init(activity);
    }

    public IDataReportModule getDataReportModule() {
        return dataReportModule;
    }

    public AdModule getAdModule() {
        return adModule;
    }

    public PayExtendModule getPayExtendModule() {
        return payExtendModule;
    }
}
