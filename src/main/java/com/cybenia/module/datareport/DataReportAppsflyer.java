/*
 * Adapts the reporting interface to the AppsFlyer SDK. reportAdvertEvent first passes each event
 * through isReportAdverEvent, then maps it to an AppsFlyer event name and parameter map and sends
 * it through logEvent. logEvent also forwards a summary of every event it sends to the registered
 * IDataPostReportListener. APPLICATION_INIT initialises the SDK with a key from the config file
 * and starts it on a background thread. The single instance keeps the latest context in mContext,
 * which both the filter and the start task read.
 */
package com.cybenia.module.datareport;

import android.content.Context;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.device.ManifestUtils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.base.tools.thread.ThreadManager;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportAppsflyer implements IDataReportAdapter {
    /**
     * Latest context from init, initAcSDK or reportAdvertEvent. The event filter and the
     * background start task both read it, so it must be set before the first event is reported.
     */
    private Context mContext;

    /**
     * Filled on the start thread from DeviceUtils and then passed to AppsFlyer as the customer
     * user ID.
     */
    private String customerId = "";
    private static DataReportAppsflyer advertImpl;
    /**
     * Receives a summary of every logged event. It is dereferenced without a null check, so
     * addPostReportListener must be called before any event reaches logEvent.
     */
    IDataPostReportListener mDataPostReportListener;
    ExecutorService executorService = Executors.newCachedThreadPool();

    private DataReportAppsflyer() {
    }

    public static DataReportAppsflyer getInstance() {
        if (advertImpl == null) {
            advertImpl = new DataReportAppsflyer();
        }
        return advertImpl;
    }

    /**
     * Preferences key holding an int. Login-flow events are reported only while it reads 0.
     */
    public static final String appsFlyerTag = "ald_sdk_first_open";

    @Override
    public void initSDK(Context context) {

    }

    /**
     * Sorts events into three groups: some are always reported, login-flow events are gated by
     * stored flags, and all others pass once. For example, the first GAME_CREATE_ROLE finds its
     * flag false, stores true and returns true; a second call finds true and returns false.
     */
    private boolean isReportAdverEvent(AdvertStatusEnum ase) {

        switch (ase) {
            case SDK_CREATE_ORDER:
            case SDK_PAY_FINISH:
            case SDK_LOGIN:
            case APPLICATION_INIT:
            case SDK_INIT:
            case GAME_LOGIN_ROLE:
            case GAME_LOGOUT_ROLE:
            case AD_OPEN_CLICK:
            case AD_SHOW:
            case AD_REVENUE_PAID:
            case AD_SHOW_CLICK:
            case AD_SHOW_COMPILE:
            case AD_REWARDED:
            case AD_CLOSE:
                return true;
            // 登录流程事件：仅当首次打开标记为0且登录数据尚未发送时上报
            case SDK_CLICK_REGISTER_BUTTON:
            case SDK_GOOGLE_LOGIN:
            case SDK_Guest_LOGIN:
            case SDK_FACEBOOK_LOGIN:
            case SDK_SELECT_REGISTER:
            case SDK_INITIALIZATION_START:
            case SDK_INITIALIZATION_COMPLETE:
            case SDK_POPUP_LOGIN:
            case SDK_OPEN_LOGIN:
            case SDK_SERVER_TO_LOGIN:
            case SDK_SUCCESSFUL_LOGIN:
            case SDK_LOGIN_PAGE:
            case SDK_SUCCESSFUL_REGISTER:
            case SDK_CLICK_LOGIN_BUTTON:
            case SDK_SEND_LOGIN_DATA:
                int credit = Utils.SpUtils.getIntValue(mContext, appsFlyerTag);
                // Worked case: with the counter at 0 and no SDK_SEND_LOGIN_DATA flag, every
                // login-flow event passes. Once SDK_SEND_LOGIN_DATA is reported its branch stores
                // that flag, and from then on every login-flow event, including
                // SDK_SEND_LOGIN_DATA itself, is rejected.
                if (credit == 0 && !Utils.SpUtils.getBooleanValue(mContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name())) {
                    return true;
                }

                return false;
            default:
                if (Utils.SpUtils.getBooleanValue(mContext, ase.name())) {
                    return false;
                }else {
                // The flag is stored before the event is sent, so the event is not offered again
                // even if AppsFlyer later reports an error.
                Utils.SpUtils.setBooleanValue(mContext, ase.name(), true);
                return true;
                }

        }
    }

    //接口上报方法
    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum ase, Object object) {
        //不在上报事件列表，则不上报
        if (!isReportAdverEvent(ase)) {
            return;
        }
        // Assigned only after filtering, so the filter call above used the context stored by an
        // earlier call.
        mContext = context;
        // 自定义事件属性
        Map<String, String> eventValues = new HashMap<>();
        // Events the filter allows but that have no case here, such as SDK_LOGIN and SDK_INIT,
        // send nothing.
        switch (ase) {
            case SDK_CREATE_ORDER:
                logEvent(context,"initiated_checkout",eventValues);
                break;
            case SDK_PAY_FINISH:
                // For this event, object must be a JSONObject; the optString reads do not throw
                // when a field is absent.
                JSONObject purchase = (JSONObject) object;
                //收入以 USD 上报
                eventValues.put("af_revenue", "" + purchase.optString("amountUsd"));
                eventValues.put("af_currency", "USD");
                eventValues.put("af_pay", "ald");
                eventValues.put("amount_real",purchase.optString("amountReal"));
                eventValues.put("currency_real",purchase.optString("currency"));
                // The same order ID is sent under two keys, af_order_id and ald_orderid.
                eventValues.put("af_order_id", purchase.optString("ald_orderid"));
                eventValues.put("ald_orderid",purchase.optString("ald_orderid"));
                Logger.d("af上报充值"+ eventValues.toString());
                logEvent(context.getApplicationContext(), "af_purchase", eventValues);


                break;
            case APPLICATION_INIT:
                // 一系列的回调监听
                AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {

                        // Throws NullPointerException if the conversion data has no af_status
                        // entry.
                        String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                        if (status.equals("Organic")) {
                            // Log Organic
                            Logger.d("AppsFlyerConversionListener Organic");

                        } else {
                            // Log Non-Organic
                            Logger.d("AppsFlyerConversionListener Non-Organic");
                        }
                        for (String attrName : conversionData.keySet()) {
                            Logger.d("AppsFlyerConversionListener Success attribute: " + attrName + " = " + conversionData.get(attrName));
                            // The cast assumes is_first_launch holds a Boolean; when it is true, a
                            // first_open event is logged through the same logEvent path.
                            if (attrName.equals("is_first_launch") && (Boolean) conversionData.get(attrName)) {
                                logEvent(context,"first_open", eventValues);
                                Logger.d("AF first_open");

                            }
                        }
                    }

                    @Override
                    // only called when attribute conversion fails
                    public void onConversionDataFail(String errorMessage) {
                        Logger.d("AppsFlyerConversionListener error getting conversion data: " + errorMessage);
                    }

                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {
                        for (String attrName : conversionData.keySet()) {
                            Logger.d("AppsFlyerConversionListener attribute: " + attrName + " = " + conversionData.get(attrName));
                        }
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        Logger.d("AppsFlyerConversionListener Failure onAttributionFailure : " + errorMessage);

                    }
                };
                Logger.d("初始化 af");
                // Makes the SDK hold its session until setCustomerIdAndLogSession supplies the ID
                // at the end of the start task below.
                AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                // An empty string is the default when the config file has no key; init must run
                // before start.
                String appsflyerKey = ConfigINIUtil.getConfigValue(context, ConfigKey.APPSFLYER_KEY, "");
                Logger.d("AFID是" + appsflyerKey + " 包名是" + ManifestUtils.getPackageName(context));
                AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, context);
                // SDK debug logging follows the SDK_LOG_SWITCH dynamic config and is off by
                // default.
                AppsFlyerLib.getInstance().setDebugLog(ConfigINIUtil.getBooleanDynamicConfig(context, ConfigKey.SDK_LOG_SWITCH, false));
                // 异步执行 start() 方法
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        customerId = DeviceUtils.getCustomerId(mContext.getApplicationContext());
                        Logger.d("AF reportAdvertEvent active customerId = " + customerId);
                        AppsFlyerLib.getInstance().start(mContext, appsflyerKey, new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                Logger.d("AppsFlyer:start--> onSuccess");
                            }

                            @Override
                            public void onError(int i, String s) {
                                Logger.d("AppsFlyer:start--> onError code:" + i + "  msg:" + s);

                            }
                        });
                        // Comes after start so the held session is released and logged with this
                        // customer ID.
                        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, mContext);
                    }
                });
                break;
            case GAME_LOGIN_ROLE:
                logEvent(context,"loginRole",eventValues);
                break;
            case GAME_LOGOUT_ROLE:
                logEvent(context,"logoutRole",eventValues);
                break;
            // GAME_CREATE_ROLE and SDK_REGISTER reach this switch only through the filter's
            // default branch, so each one is sent at most once until preferences are cleared.
            case GAME_CREATE_ROLE:
                logEvent(context,"createdRole",eventValues);
                break;
            case SDK_REGISTER:
                logEvent(context,"registration",eventValues);
                Logger.d("AppsFlyer设置SDk注册");
                break;
            ///广告的几个事件
            case AD_OPEN_CLICK:
                // Each ad event reads fields from a JSONObject whose keys are the listed names, so
                // object must be a JSONObject here.
                eventValues.put("Scene Name", ((JSONObject) object).optString("getScenarioId"));
                logEvent(context,"ad_result_click",eventValues);
                break;
            case AD_SHOW:
                JSONObject revenueObj = (JSONObject) object;
                // Locale.US fixes the decimal separator as a dot, and ten decimals are kept; for
                // example, 0.0012 becomes "0.0012000000".
                String revenue = String.format(Locale.US, "%.10f", revenueObj.optDouble("getPublisherRevenue"));
                Logger.d("report_revenue:" + revenue);
                eventValues.put("af_revenue", revenue);
                eventValues.put("af_currency", revenueObj.optString("getCurrency"));
                eventValues.put("Scene Name", revenueObj.optString("getScenarioId"));
                eventValues.put("af_ad_network_name", revenueObj.optString("getNetworkName"));
                eventValues.put("af_ad_source_type", revenueObj.optString("getAdSourceAdType"));
                logEvent(context,"ad_result_start",eventValues);
                break;
            case AD_SHOW_CLICK:
                JSONObject clickObj = (JSONObject) object;
                eventValues.put("Scene Name", clickObj.optString("getScenarioId"));
                eventValues.put("af_ad_source_type", clickObj.optString("getAdSourceAdType"));
                eventValues.put("af_ad_network_name", clickObj.optString("getNetworkName"));
                logEvent(context,"ad_jump_click",eventValues);
                break;
            case AD_SHOW_COMPILE:
                JSONObject compileObj = (JSONObject) object;
                eventValues.put("Scene Name", compileObj.optString("getScenarioId"));
                eventValues.put("af_ad_source_type", compileObj.optString("getAdSourceAdType"));
                eventValues.put("af_ad_network_name", compileObj.optString("getNetworkName"));
                logEvent(context,"ad_result_compile",eventValues);
                break;
            //激励视频完成观看的事件
            case AD_REWARDED:
                JSONObject completeObj = (JSONObject) object;
                eventValues.put("Scene Name", completeObj.optString("getScenarioId"));
                eventValues.put("af_ad_source_type", completeObj.optString("getAdSourceAdType"));
                eventValues.put("af_ad_network_name", completeObj.optString("getNetworkName"));
                logEvent(context,"rewarded",eventValues);
                break;
            case AD_CLOSE:
                JSONObject closeObj = (JSONObject) object;
                eventValues.put("Scene Name", closeObj.optString("getScenarioId"));
                eventValues.put("af_ad_source_type", closeObj.optString("getAdSourceAdType"));
                eventValues.put("af_ad_network_name", closeObj.optString("getNetworkName"));
                logEvent(context,"ad_result",eventValues);
                break;

            case SDK_CLICK_REGISTER_BUTTON:
                logEvent(context,"sdk confirm register",eventValues);
                break;
            case SDK_GOOGLE_LOGIN:
                logEvent(context,"sdk google",eventValues);
                break;
            case SDK_Guest_LOGIN:
                logEvent(context,"sdk tourist",eventValues);
                break;
            case SDK_FACEBOOK_LOGIN:
                logEvent(context,"sdk fb",eventValues);
                break;
            case SDK_SELECT_REGISTER:
                logEvent(context,"im register",eventValues);
                break;
            case SDK_INITIALIZATION_START:
                logEvent(context,"sdk initialization start",eventValues);
                break;
            case SDK_INITIALIZATION_COMPLETE:
                logEvent(context,"sdk initialization complete",eventValues);
                break;
            case SDK_POPUP_LOGIN:
                logEvent(context,"sdk popup login",eventValues);
                break;
            case SDK_OPEN_LOGIN:
                logEvent(context,"sdk open login",eventValues);
                break;
            case SDK_SERVER_TO_LOGIN:
                logEvent(context,"sdk server to login",eventValues);
                break;
            case SDK_SUCCESSFUL_LOGIN:
                logEvent(context,"sdk successful login",eventValues);
                break;
            case SDK_LOGIN_PAGE:
                logEvent(context,"sdk login page",eventValues);
                break;
            case SDK_SUCCESSFUL_REGISTER:
                logEvent(context,"sdk successful register",eventValues);
                break;
            case SDK_CLICK_LOGIN_BUTTON:
                logEvent(context,"sdk click login button",eventValues);
                break;
            case SDK_SEND_LOGIN_DATA:
                // Storing this flag closes the login-flow gate in isReportAdverEvent for every
                // later call.
                Utils.SpUtils.setBooleanValue(mContext, AdvertStatusEnum.SDK_SEND_LOGIN_DATA.name(), true);
                logEvent(context,"sdk send login data",eventValues);
                break;
        }
    }

    /**
     * Sends the event to AppsFlyer with a listener that only logs the outcome, then forwards it
     * straight away, without waiting for AppsFlyer's answer.
     */
    private void logEvent(Context context,String eventName, Map eventValues){
        Logger.d("logEvent:"+eventName);
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues,new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d("AppsFlyerRequestListener:"+eventName+" --> onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Logger.d("AppsFlyerRequestListener:"+eventName+" --> onError:code:" + i + "  msg:" + s);
            }
        });
        sendEventToWanXiang(context,eventName, eventValues);
    }

    @Override
    public void reportStringEvent(Context context, String eventID, String eventInfo) {
        // The event ID is both the event name and the single parameter key; for example, ("level",
        // "5") sends event level with {level=5}.
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put(eventID, eventInfo);
        logEvent(context,eventID, eventValues);
    }
    /**
     * Builds the summary passed to the post-report listener. report_status is always "success"
     * because this runs before AppsFlyer responds, and a null or empty map is sent as the text
     * "null".
     */
    private void sendEventToWanXiang(Context context,String eventName, final Map eventValues) {
        Logger.d("sendEventToWanXiang. AppsFlyerRequestListener:"+eventName);
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("report_platform", "appsflyer");
            eventObj.put("report_status", "success");
            eventObj.put("report_event", eventName);
            if (eventValues != null && !eventValues.isEmpty())
                eventObj.put("report_content", eventValues.toString());
            else
                eventObj.put("report_content", "null");
        } catch (JSONException e) {
            Logger.d("sendEventToWanXiang failed. AppsFlyerRequestListener:"+eventName);
            // Turns the checked JSON error into an unchecked one, which ends the report call for
            // the caller.
            throw new RuntimeException(e);
        }

        mDataPostReportListener.onPostReport(context, AdvertStatusEnum.EVENT_REPORT, eventObj);
    }

    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
        mDataPostReportListener = listener;
    }


    private int getTime(long nowTime, long loginDate) {
        String dateFormatString = "dd";
        SimpleDateFormat format = new SimpleDateFormat(dateFormatString);

        String nowDate = format.format(new Date(nowTime - loginDate));

        return Integer.parseInt(nowDate);
    }

    /**
     * Only stores the context; the AppsFlyer SDK itself is set up when APPLICATION_INIT is
     * reported.
     */
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void initAcSDK(Context context) {
        mContext = context;
    }
}
