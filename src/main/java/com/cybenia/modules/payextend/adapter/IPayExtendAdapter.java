package com.cybenia.modules.payextend.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;

import org.json.JSONObject;

/**
 * 支付扩展模块适配器
 */
public interface IPayExtendAdapter {

    /**
     * 获取支付扩展SDK名称
     */
    String getSDKName();

    /**
     * Application onCreate
     */
    void applicationOnCreate(Application application);

    /**
     * 初始化
     */
    void init(Activity activity);

    /**
     * Activity onNewIntent
     */
    void onNewIntent(Intent intent);

    /**
     * 扩展模块预创建订单
     */
    void orderCreateBefore(Activity activity, JSONObject payJson, ResultInfoCallBack callBack);

    /**
     * Activity onResume
     */
    void onResume(Activity activity);

    /**
     * 支付接口
     */
    void pay(Activity activity, JSONObject payJson, ApiNotifyCallBack apiCallBack);

}
