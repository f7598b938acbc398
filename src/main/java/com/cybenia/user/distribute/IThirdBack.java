/*
 * Callbacks an SDK adapter uses to report back into the core: the init outcome, login user data
 * with a Handler, payment and exit results, logout, order-id requests answered through
 * ApiCallBack, order notices, and named init parameters.
 */
package com.cybenia.user.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

public interface IThirdBack {

    void onInitFinished(boolean initResult);

    void onLoginFinish(boolean isCallbackException, JSONObject userInfo, Handler handler);

    void onPayFinish(boolean isCallbackException, OrderInfo orderInfo);

    void onExit(boolean isCallbackException);

    void onLogout();

    void getOrderId(JSONObject object, OrderInfo orderInfo, ApiCallBack callBack);

    void noticeOrder(JSONObject object);

    void onInit(String sdkName, HashMap<String,String> maps);
    
}
