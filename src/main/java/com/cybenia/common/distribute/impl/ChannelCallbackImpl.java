/*
 * Bridges a channel implementation's events to the game's SDKCallback, using the activity, channel
 * and callback fixed in the constructor. A successful channel login is exchanged through
 * ApiClient.loginOnThird for session data, which is decrypted when needed, stored in the
 * AldUserData singleton and then reported. Order creation forwards to ApiClient using the user id
 * stored at login, so login has to finish first.
 */
package com.cybenia.common.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.distribute.IOrderCreateDelay;
import com.cybenia.common.distribute.IPayNotifyBack;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道回调接口
 */

public class ChannelCallbackImpl implements IChannelCallback,IOrderCreateDelay {
    /**
     * Keys read from the channel's login JSON to get the open id and token passed to loginOnThird.
     */
    public static String KEY_OPEN_ID = "open_id";
    public static String KEY_TOKEN = "third_token";


    Activity mActivity;
    IChannel mImpl;
    AldGameManger.SDKCallback mBack;

    /**
     * Every result handled here goes to back, so it must be non-null before any callback arrives.
     */
    public ChannelCallbackImpl(Activity act,AldGameManger.SDKCallback back, IChannel impl){
        mActivity = act;
        mImpl = impl;
        mBack = back;
    }

    @Override
    public void onInit(String result,HashMap<String,String> params) {

    }

    @Override
    public void onInitFinished(boolean result) {
        mBack.onInitFinished(result);
    }

    @Override
    public void onLoginFinish(boolean result, JSONObject map,Handler handler) {
        if(!result) {
            mBack.onLoginFinished(false, null);
        }else {
            // Both strings stay empty when their keys are missing, and type stays 0 unless the
            // platform number is 12, 14 or 16.
            String openId = "";
            String token = "";
            int type =0;
            if(map.has(KEY_OPEN_ID)) {
                // Going through opt and toString turns non-string values, such as numbers, into
                // text.
                openId = map.opt(KEY_OPEN_ID).toString();
            }
            if(map.has(KEY_TOKEN)) {
                token = map.opt(KEY_TOKEN).toString();
            }
            if(mImpl.getPlatformNum()==12) {
                type = 12;
            }
            if(mImpl.getPlatformNum()==14) {
                // For platform 14 the token is replaced by the "tokenkey" field; optString gives
                // an empty string if that field is absent.
                token = map.optString("tokenkey");
                type = 14;
            }
            if(mImpl.getPlatformNum() ==16) {
                type = 16;
            }
            ApiClient.getInstance().loginOnThird(type, openId, token, new ApiCallBack() {
                @Override
                public void onFinish(String msg) {
                    FLogger.d("第三方登录");
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int code = jsonObject.optInt("code");
                        // Any non-zero code shows the server's msg as a toast and fails the login
                        // without reading data.
                        if (code != 0) {
                            Utils.ToastUtil.show(mActivity, jsonObject.optString("msg"));
                            mBack.onLoginFinished(false, null);
                            return;
                        }
                        // "data" may carry an encrypted payload in field "d"
                        String dString = jsonObject.optString("data");
                        String decry = dString;
                        // Building a JSONObject from data throws when data is not an object; the
                        // catch below turns that into a failed login. When "d" is present, the
                        // whole response is decrypted, not just dString.
                        if (!TextUtils.isEmpty(new JSONObject(dString).optString("d"))) {
                            decry = decryptResponseResult(msg);
                        }

                        JSONObject data = new JSONObject(decry);
                        AldUserData userData = AldUserData.getInstance();
                        userData.setSign(data.optString("sign"));
                        userData.setToken(data.optString("token"));
                        userData.setTimestamp(data.optString("timestamp"));
                        userData.setUserId(data.optString("user_id"));
                        userData.setUserName(data.optString("user_name"));
                        userData.setUserName(data.optString("user_name"));
                        userData.setOpen_id(data.optString("open_id"));
                        userData.setChannel(mImpl.getPlatformName());
                        userData.setExt(data.optString("ext"));
                        userData.setOpenType(0);
                        // The channel name comes from the channel implementation, not from the
                        // server response.
                        mBack.onLoginFinished(true, userData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mBack.onLoginFinished(false, null);
                    }
                }
            });

        }

    }

    /**
     * Expects the full response text with a "data" object; getJSONObject throws if that object is
     * missing. The key comes from "ts": its MD5 digest is concatenated with itself and passed
     * through StrUtil.getEvenStr, and the result is used to decrypt "d".
     */
    public String decryptResponseResult(String dataString) throws JSONException {
        JSONObject result = new JSONObject(dataString).getJSONObject("data");
        String data = result.optString("d");
        String ts = EncoderUtil.encodeByMD5(result.optString("ts"));
        String keyStr = ts + ts;
        String decrypt = Encryption.decrypt(data, StrUtil.getEvenStr(keyStr));
        FLogger.d("decrypt result received");
        return decrypt;
    }

    @Override
    public void onLogout() {
        mBack.onLogout();
    }

    @Override
    public void onExit(boolean isExist) {
        mBack.onExit(isExist);
    }

    @Override
    public void onPayFinish(boolean result, OrderInfo order) {
        if(result) {
            mBack.onPayFinished(true,order);
        }else {
            mBack.onPayFinished(false,null);
        }
    }

    @Override
    public void getOrderId(JSONObject map,OrderInfo info, ApiCallBack back) {
        // String.valueOf yields the text "null" for a null map. The user id is whatever
        // AldUserData holds from the last successful login.
        ApiClient.getInstance().apiOrderCreate(AldUserData.getInstance().getUserId(),info,mImpl.getPlatformName(),String.valueOf(map),back);

    }



    @Override
    public void noticeOrder(JSONObject info) {
        if(info == null){
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread has no Looper of its own, so prepare must run before loop.
                Looper.prepare();
                Looper.loop();

            }
        });
        thread.start();
    }

    @Override
    public void noticeOrder(JSONObject info, IPayNotifyBack back) {

    }
}
