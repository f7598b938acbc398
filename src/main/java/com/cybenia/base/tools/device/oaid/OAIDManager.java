/*
 * Each getOaId call first runs the one-time request and then returns whatever the callback has
 * stored so far. The first callers usually get "" and later callers get the answer.
 */
package com.cybenia.base.tools.device.oaid;

import android.content.Context;

import com.cybenia.base.callback.ResultCallBack;
import com.cybenia.common.module.oaid.OaidSdkManager;
import com.cybenia.sdk.GameSdkImpl;

/**
 * The device's OAID for synchronous readers: asked once through OaidSdkManager (asynchronous), and
 * "" until (or unless) it answers.
 */
public class OAIDManager {

    private static OAIDManager instance;
    /**
     * Volatile, so a value the callback writes is seen by readers on other threads.
     */
    private volatile String oaid = "";
    private boolean requested;

    public static synchronized OAIDManager getInstance() {
        if (instance == null) {
            instance = new OAIDManager();
        }
        return instance;
    }

    public String getOaId() {
        request();
        return oaid;
    }

    private synchronized void request() {
        Context context = GameSdkImpl.getInstance().mApplicationContext;
        // A call made before GameSdkImpl has an application context returns without setting
        // requested, so a later call can still make the request.
        if (requested || context == null) {
            return;
        }
        requested = true;
        OaidSdkManager.getInstance().getOAID(context, new ResultCallBack() {
            @Override
            public void onSuccess(String msg) {
                // A null answer is stored as "", so getOaId never returns null. onFailed keeps "",
                // and since requested stays true, the request is never retried.
                oaid = msg == null ? "" : msg;
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }
}
