/*
 * Lazily creates one shared manager and, only on that first creation, checks by class lookup
 * whether MyOAID can be loaded, caching the answer in hasOaidApi. getOAID then passes the
 * identifier from MyOAID to the callback. When the class is missing, or MyOAID reports the device
 * as unsupported, it calls onSuccess with an empty string instead of reporting an error.
 */
package com.cybenia.common.module.oaid;

import android.content.Context;

import com.cybenia.base.callback.ResultCallBack;
import com.flayone.oaid.MyOAID;

/**
 *
 * 单例的OaidSdkManager 类，存在MyOAID类时通过它获取oaid，否则返回空字符串
 *
 */
public class OaidSdkManager {
    private static OaidSdkManager initSdkManager;
    /**
     * Static and package-visible; it defaults to false until getInstance has run once.
     */
    static boolean hasOaidApi;

    public static OaidSdkManager getInstance() {
        if (initSdkManager == null) {
            initSdkManager = new OaidSdkManager();
            try {
                Class.forName("com.flayone.oaid.MyOAID");
                hasOaidApi = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                hasOaidApi = false;
            }
        }
        return initSdkManager;
    }


    /**
     * When MyOAID is used, the value arrives through its own callback and may come after this
     * method returns.
     */
    public void getOAID(Context context, ResultCallBack callBack) {
        if (hasOaidApi) {
            if(!MyOAID.isSupportOAID(context)){
                callBack.onSuccess("");
                return;
            }
            MyOAID.getOAID(context, new com.flayone.oaid.ResultCallBack() {
                @Override
                public void onResult(String result) {
                    callBack.onSuccess(result);
                }
            });
        } else {
            callBack.onSuccess("");
        }
    }
}
