/*
 * Implements IPayExtendAdapter with no behavior: every lifecycle and payment method returns at
 * once, and getSDKName returns an empty string.
 */
package com.cybenia.modules.payextend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import org.json.JSONObject;

/**
 * 空支付扩展模块，所有方法均不做处理
 */

public class EmptyModule implements IPayExtendAdapter {

    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void orderCreateBefore(Activity activity, JSONObject payInfo, ResultInfoCallBack callBack) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void pay(Activity activity, JSONObject payInfo, ApiNotifyCallBack callBack) {

    }

}
