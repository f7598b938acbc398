package com.cybenia.common.distribute;

import android.os.Handler;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * What a channel (IChannel) reports back to the SDK core: init, login, pay, exit, logout and orders.
 */
public interface IChannelCallback {

    void onInit(String result, HashMap<String, String> params);

    /**
     * result tells whether the channel's init succeeded; SDKApi always passes true.
     */
    void onInitFinished(boolean result);

    void onLoginFinish(boolean result, JSONObject map, Handler handler);

    void onLogout();

    void onExit(boolean isExist);

    void onPayFinish(boolean result, OrderInfo order);

    void getOrderId(JSONObject map, OrderInfo info, ApiCallBack back);

    void noticeOrder(JSONObject info);

    /**
     * back is told of the notice's outcome; see IPayNotifyBack.
     */
    void noticeOrder(JSONObject info, IPayNotifyBack back);
}
