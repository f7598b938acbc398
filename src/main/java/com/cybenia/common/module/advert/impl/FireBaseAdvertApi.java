/*
 * Adapts the data-report interface to Firebase Analytics. Status events map to fixed Firebase
 * event names, and string events pass through under their own name. The Firebase handle is
 * obtained only when an SDK_INIT event arrives. That event must therefore come before the login,
 * role, level and payment events, whose branches use the handle without a null check. The default
 * branch and reportStringEvent simply skip logging while the handle is null.
 */
package com.cybenia.common.module.advert.impl;

import android.content.Context;
import android.os.Bundle;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseAdvertApi implements IDataReportAdapter {


    private String TAG = "FireBase";
    private Context mContext;

    private static FireBaseAdvertApi advertImpl;
    IDataPostReportListener mDataPostReportListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Private, so instances come only from getInstance.
     */
    private FireBaseAdvertApi() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static com.cybenia.common.module.advert.impl.FireBaseAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new com.cybenia.common.module.advert.impl.FireBaseAdvertApi();
        }
        return advertImpl;
    }

    @Override
    public void initSDK(Context context) {

    }

    @Override
    public void initAcSDK(Context context) {
    }

    /**
     * 事件上报
     */
    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum reportStatus, Object data) {
        // Keeps the most recent context passed in.
        this.mContext = context;
        Bundle bundle = new Bundle();
        switch (reportStatus) {
            // Explicitly logs nothing, unlike the default branch, which would log an event under
            // the enum name.
            case APPLICATION_INIT:
                break;
            case SDK_INIT:
                this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Logger.d(TAG + "设置SDk初始化");
                break;
            case GAME_LOGIN_ROLE:
                // Sends Firebase's standard "login" event with an empty bundle.
                mFirebaseAnalytics.logEvent("login", bundle);
                sendEventToWanXiang(context, "login", null);
                break;
            case GAME_CREATE_ROLE:
                mFirebaseAnalytics.logEvent("sign_up", bundle);
                sendEventToWanXiang(context, "sign_up", null);
                break;
            case GAME_UPDATE_LEVEL:
                mFirebaseAnalytics.logEvent("level_up", bundle);
                sendEventToWanXiang(context, "level_up", null);
                break;
            case SDK_PAY_FINISH:
                // For this status the payload must be a JSONObject. Another type fails the cast,
                // and null fails on the first optString call.
                JSONObject resultJSON = (JSONObject) data;
                // optString returns an empty string for a missing key, so a payload without
                // "amountUsd" sends price "" while currency is still USD.
                bundle.putString("price", "" + resultJSON.optString("amountUsd"));
                bundle.putString("currency", "USD");
                bundle.putString("af_pay", "ald");
                bundle.putString("amount_real", resultJSON.optString("amountReal"));
                bundle.putString("currency_real", resultJSON.optString("currency"));
                bundle.putString("ald_orderid", resultJSON.optString("ald_orderid"));
                mFirebaseAnalytics.logEvent("purchase", bundle);
                FLogger.d(TAG + " 上报充值:" + data.toString());
                try {
                    // Rebuilds the same six values as a JSONObject, because the second channel
                    // takes JSON rather than a Bundle.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("price", "" + resultJSON.optString("amountUsd"));
                    jsonObject.put("currency", "USD");
                    jsonObject.put("af_pay", "ald");
                    jsonObject.put("amount_real", resultJSON.optString("amountReal"));
                    jsonObject.put("currency_real", resultJSON.optString("currency"));
                    jsonObject.put("ald_orderid", resultJSON.optString("ald_orderid"));
                    sendEventToWanXiang(context, "purchase", jsonObject);
                } catch (JSONException e) {
                    // put only throws for invalid names or numbers, so the checked exception is
                    // rethrown unchecked rather than declared.
                    throw new RuntimeException(e);
                }
                break;
            default:
                // Any other status is logged under its enum constant name. For example, a status
                // named APPLICATION_INIT reaching this branch would log an event called
                // "APPLICATION_INIT".
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(reportStatus.name(), bundle);
                }

                break;

        }
    }
    /**
     * 事件上报
     */
    @Override
    public void reportStringEvent(Context context, String eventName, String data) {
        Bundle bundle = new Bundle();
        // The bundle's key is the event name itself, so logging ("share", "ok") sends event
        // "share" carrying the entry share=ok.
        bundle.putString(eventName,data);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * 注册上报监听
     */
    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
        // Only one listener is held, and each call replaces the previous one.
        this.mDataPostReportListener = listener;
    }

    private void sendEventToWanXiang(Context context, String rechargeSucess, Object data) {
    }


}
