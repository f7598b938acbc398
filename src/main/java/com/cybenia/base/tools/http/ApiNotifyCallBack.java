/*
 * One hook taking an order id, params, JSON pay info and a result callback.
 */
package com.cybenia.base.tools.http;

import com.cybenia.base.callback.ResultInfoCallBack;

import org.json.JSONObject;

public interface ApiNotifyCallBack {

    void onPay(String orderId, String params, JSONObject payInfo, ResultInfoCallBack callBack);

}
