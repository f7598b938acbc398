/*
 * Settles in-app purchases with the game server. Each store-specific method runs its server call
 * through ThreadManager, and the reply goes to orderNotifyResultToGameClient, to
 * OrderReportManager, or to both. Pending orders are kept as JSON strings in
 * OrderSharePreferencesUtil, keyed by order id or by keys beginning url_, and queryOrder replays
 * every stored record. orderNotifyResultToGameClient deletes a record on a success reply, and on a
 * failure reply when replaying; it tells the game only when called with isCallbackException true.
 * The Google and Huawei paths also turn the reply into a ResultInfo for the caller and report to
 * OrderReportManager only on code 0.
 */
package com.cybenia.user.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {

    /**
     * 保存订单
     *
     * @param mContext
     * @param orderId
     * @param p
     * @param ts
     * @param pay_type
     */
    public static void saveOrder(Context mContext, String orderId, String p, String ts, String pay_type) {
        // Saved under orderId, so a second save for the same order replaces the first; the field
        // names p, ts and payType must match what queryOrder reads back for keys without the url_
        // prefix.
        JSONObject orderJsonObject = new JSONObject();
        try {
            orderJsonObject.put("p", p);
            orderJsonObject.put("ts", ts);
            orderJsonObject.put("payType", pay_type); // 付费渠道
            FLogger.d("IapManager saveOrder() pay_type " + pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes even if a put failed, storing whatever fields were added before the exception.
        OrderSharePreferencesUtil.setString(mContext, orderId, orderJsonObject.toString());
    }

    /**
     * 根据key值删除对应的value值
     *
     * @param mContext
     * @param orderId
     */
    public static void deleteOrder(Context mContext, String orderId) {
        // Removing a key that is not stored leaves the file unchanged.
        OrderSharePreferencesUtil.removeString(mContext, orderId);
    }

    /**
     * 查询本地保存的订单并重新核销
     */
    public static void queryOrder(Activity mActivity) {
        // Every entry in the order preferences file is treated as a pending order, whatever its
        // key.
        Map<String, String> orderMaps = OrderSharePreferencesUtil.getAllString(mActivity);
        // A null or empty store means no replay and no server calls.
        if (orderMaps != null && orderMaps.size() > 0) {
            final Set<String> keySet = orderMaps.keySet();
            for (final String key : keySet) {
                // Reread through getString; a key without a string value comes back as the
                // default, which is not a JSON object, so the JSONException catch skips that
                // record.
                final String orderInfo = OrderSharePreferencesUtil.getString(mActivity, key);
                // Two record layouts share the store: url_ keys hold url and map_info for a
                // URL-based notify, and other keys hold the p, ts and payType written by
                // saveOrder.
                if (key.startsWith("url_")) {
                    try {
                        JSONObject orderJSON = new JSONObject(orderInfo);
                        String url = orderJSON.optString("url");
                        String p = orderJSON.optString("map_info");
                        // 支付核销
                        ApiClient.getInstance().apiPayNotify(url, p, new ApiCallBack() {
                            @Override
                            public void onFinish(String resultStr) {
                                // With isCallbackException false the game is not told about
                                // replayed orders; the record is deleted on any non-empty reply,
                                // success or not, and kept for a later replay if the reply is
                                // empty.
                                orderNotifyResultToGameClient(false, resultStr, null, key);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject orderJSON = new JSONObject(orderInfo);
                        String p = orderJSON.optString("p");
                        String ts = orderJSON.optString("ts");
                        String pay_type = orderJSON.optString("payType"); // 付费渠道
                        FLogger.d("IapManager queryOrder() pay_type " + pay_type);
                        // 支付核销
                        ApiClient.getInstance().apiPayNotify(p, ts, pay_type, new ApiCallBack() {
                            @Override
                            public void onFinish(String resultStr) {
                                // Same handling as the url_ branch, with the preference key passed
                                // as the order id to delete.
                                orderNotifyResultToGameClient(false, resultStr, null, key);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //当前订单的google通知服务器

    /**
     * 核销此订单
     *
     * @param orderId
     * @param packageName
     * @param productId
     * @param price
     * @param purchaseOrderId
     * @param purchaseToken
     * @param resultInfoCallBack
     */
    public static void apiCurrentGoogleNotify(String orderId, String packageName, String productId, String price, String purchaseOrderId, String purchaseToken, final IResultInfoCallBack resultInfoCallBack) {
        // Example: orderId A1, package pkg, product gem, token T and price 0.99 give
        // A1||pkg||gem||T||0.99; purchaseOrderId is not part of the key.
        final String orderKey = orderId + "||" + packageName + "||" +
                productId + "||" + purchaseToken + "||" + price;
        // Sent before and independently of the notify below; its reply is only logged.
        ApiClient.getInstance().apiReportWX("oversea_sdk_google",
                "pay_apiCurrentGoogleNotify", orderKey, "consume-success",
                new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        Log.d("google---result", resultStr);
                    }
                });
        Logger.d("apiCurrentGoogleNotify()");
        // The config read and the notify request run through ThreadManager.execute instead of
        // inline on the calling thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The GOOGLE_CLIENT_ID config value, empty when missing, is sent as the payload
                // argument.
                String payLoad = ConfigINIUtil.getConfigValue(GameSdkImpl.getInstance().mActivity, ConfigKey.GOOGLE_CLIENT_ID,  "");
                ApiClient.getInstance().apiGooglePayNotify(orderId, packageName, productId, purchaseToken, payLoad, price, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        // The game client is told first, and on a success reply this also deletes
                        // the stored order before the ResultInfo below is built.
                        orderNotifyResultToGameClient(true, resultStr, "google", orderId);
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.code = 0;
                        // Starts at 2, so a reply that is not JSON counts as failure for reporting
                        // while resultInfo.code stays 0; a JSON reply without code reads as 0
                        // through optInt. Example: a reply with code 3 and msg x gives resultInfo
                        // code -1 and msg x, and no report.
                        int responseCode = 2;
                        try {
                            JSONObject orderNotifyJSON = new JSONObject(resultStr);
                            responseCode = orderNotifyJSON.optInt("code");
                            if (responseCode != 0) {
                                resultInfo.code = -1;
                                resultInfo.msg = orderNotifyJSON.optString("msg");
                            }
                        } catch (JSONException e) {
                        }
                        resultInfoCallBack.onResult(resultInfo);
                        // Only a code of 0 saves and reports the order, pairing the game's orderId
                        // with the store's purchaseOrderId.
                        if (responseCode == 0) {
                            OrderReportManager.getInstance().saveOrderInfo(orderId,purchaseOrderId,"google");
                            OrderReportManager.getInstance().checkOrderToReport( GameSdkImpl.getInstance().mActivity, orderId ,purchaseOrderId,"google");
                        }
                    }
                });
            }
        });
    }

    //当前订单的huawei通知服务器

    /**
     * 核销此订单
     *
     * @param mActivity
     * @param orderId
     * @param price
     * @param inAppPurchaseData
     * @param inAppPurchaseDataSignature
     * @param resultInfoCallBack
     */
    public static void apiCurrentHuaWeiNotify(final Activity mActivity, final String orderId, String price, final String inAppPurchaseData, String inAppPurchaseDataSignature, final IResultInfoCallBack resultInfoCallBack) {
        // Runs the Huawei server check through ThreadManager.execute, sending the raw purchase
        // data and its signature.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiHuaweiPay(orderId, price, inAppPurchaseData, inAppPurchaseDataSignature, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        // Same client notification as the Google path, with channel huawei.
                        orderNotifyResultToGameClient(true, resultStr, "huawei", orderId);
                        ResultInfo resultInfo = new ResultInfo();
                        resultInfo.code = 0;
                        // Same rule as Google: 2 marks a reply that is not JSON, so nothing is
                        // reported, while optInt turns a missing code into 0.
                        int responseCode = 2;
                        try {
                            JSONObject orderNotifyJSON = new JSONObject(resultStr);
                            responseCode = orderNotifyJSON.optInt("code");
                            if (responseCode != 0) {
                                resultInfo.code = -1;
                                resultInfo.msg = orderNotifyJSON.optString("msg");
                            }
                        } catch (JSONException e) {
                        }
                        final int finalResponseCode = responseCode;
                        // The callback is optional here; a null one skips only the ResultInfo
                        // delivery.
                        if(resultInfoCallBack != null){
                            resultInfoCallBack.onResult(resultInfo);
                        }
                        // Reporting needs both a zero code and purchase data to read the store
                        // order id from.
                        if (finalResponseCode == 0 && inAppPurchaseData != null) {
                            try {
                                JSONObject json_inAppPurchaseData = new JSONObject(inAppPurchaseData);
                                String purchaseOrderId = null;
                                // Without an orderId field in the purchase data, the report goes
                                // out with a null store order id.
                                if (json_inAppPurchaseData.has("orderId")) {
                                    purchaseOrderId = json_inAppPurchaseData.optString("orderId");
                                }
                                OrderReportManager.getInstance().saveOrderInfo(orderId, purchaseOrderId, "huawei");
                                OrderReportManager.getInstance().checkOrderToReport(GameSdkImpl.getInstance().mActivity, orderId , purchaseOrderId, "huawei");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
            }
        });
    }

    //当前订单的mycard通知服务器

    /**
     * 核销此订单
     *
     * @param orderId
     * @param purchaseToken
     * @param authCode
     */
    public static void apiCurrentMCNotify(final String orderId, final String purchaseToken, final String authCode) {
        // Runs the MyCard notify with only the order id and the purchase token.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiMyCardPayNotify(orderId, purchaseToken, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        // Saved and reported whatever the reply says, with no store order id and
                        // no notification to the game client.
                        OrderReportManager.getInstance().saveOrderInfo(orderId, null, "apiCurrentMC");
                        OrderReportManager.getInstance().checkOrderToReport( GameSdkImpl.getInstance().mActivity, orderId , null, "apiCurrentMC");
                    }
                });
            }
        });

    }

    /**
     * The server check uses only payload, signature and algorithm; orderId and mPurchaseOrderId
     * are used only for the report.
     */
    public static void apiQooNotify(final String orderId, final String mPurchaseOrderId, final String payload, final String signature, final String algorithm) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiQooPay(payload, signature, algorithm, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        // Reported regardless of the reply, and the game client is not told here.
                        OrderReportManager.getInstance().saveOrderInfo(orderId, mPurchaseOrderId, "QooApp");
                        OrderReportManager.getInstance().checkOrderToReport( GameSdkImpl.getInstance().mActivity, orderId , mPurchaseOrderId, "QooApp");

                    }
                });
            }
        });
    }

    //当前订单的paypal通知服务器

    /**
     * 核销此订单
     *
     * @param orderId
     * @param paymentId
     *
     */
    public static void apiPaypalNotify(final String orderId, final String paymentId) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Sends the order id and the PayPal payment id for server verification.
                ApiClient.getInstance().apiPaypalPay(orderId, paymentId, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        // Reported before the reply is examined; the client notification that
                        // follows deletes the stored order on success.
                        OrderReportManager.getInstance().saveOrderInfo(orderId, null, "paypal");
                        OrderReportManager.getInstance().checkOrderToReport( GameSdkImpl.getInstance().mActivity, orderId , null, "paypal");
                        orderNotifyResultToGameClient(true, resultStr, "paypal", orderId);
                    }
                });
            }
        });
    }

    /**
     * Sends orderId and couponCode to the server; mPurchaseOrderId goes only to the report, which
     * runs whatever the reply.
     */
    public static void apiLandieNotify(final String orderId, final String mPurchaseOrderId, final String couponCode) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiLandiePay(orderId,couponCode, new ApiCallBack() {
                    @Override
                    public void onFinish(String resultStr) {
                        OrderReportManager.getInstance().saveOrderInfo(orderId, mPurchaseOrderId, "landie");
                        OrderReportManager.getInstance().checkOrderToReport( GameSdkImpl.getInstance().mActivity, orderId , mPurchaseOrderId, "landie");
                    }
                });
            }
        });
    }

    /**
     * 核销回调后，通知给接入层（无论此笔订单是否能够用于消耗）
     *
     * @param isCallbackException
     * @param resultStr
     * @param pay_channel
     * @param orderId
     */
    public static void orderNotifyResultToGameClient(boolean isCallbackException, String resultStr, String pay_channel, String orderId) {
        // Decides from the server reply whether the purchase succeeded, then notifies the game and
        // clears the stored record depending on isCallbackException.
        FLogger.d("orderNotifyResult:" + resultStr);
        // An empty or null reply returns before any deletion, so the stored order survives for the
        // next queryOrder.
        if (TextUtils.isEmpty(resultStr)) {
            return;
        }
        boolean isSuccess = false;
        String errorMsg = "";
        try {
            JSONObject orderNotifyJSON = new JSONObject(resultStr);
            // optInt gives 0 for a missing code, so an empty JSON object counts as success; a
            // reply that is not JSON leaves isSuccess false and errorMsg empty.
            int responseCode = orderNotifyJSON.optInt("code");
            if (responseCode == 0) {
                isSuccess = true;
            } else {
                errorMsg = orderNotifyJSON.optString("msg");
            }
        } catch (JSONException e) {
        }
        // Success always deletes the stored order; with isCallbackException the game first gets
        // onPayCallBack with the shared InnerOrderInfo instance.
        if (isSuccess) {
            if (isCallbackException) {
                JSONObject extendJSON = new JSONObject();
                try {
                    extendJSON.put("pay_channel", pay_channel);
                    GameSdkImpl.getInstance().onPayCallBack(isSuccess, InnerOrderInfo.getInstance());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            /**
             * 删除核销订单记录
             */
            deleteOrder(GameSdkImpl.getInstance().mApplicationContext, orderId);
        } else {
            // A live failure shows the server message and reports onPayFinished(false) but keeps
            // the record for replay; a replayed failure just deletes it.
            if (isCallbackException) {
                Utils.ToastUtil.show(errorMsg);
                GameSdkImpl.getInstance().mSdkCallback.onPayFinished(isSuccess, InnerOrderInfo.getInstance());
            } else {
                /**
                 * 删除核销订单记录
                 */
                deleteOrder(GameSdkImpl.getInstance().mApplicationContext, orderId);
            }
        }
    }
}
