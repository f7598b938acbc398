/*
 * Tracks one pending payment order and, when asked, queries the server for its status; a confirmed
 * payment leads to ad reports, the game's pay callbacks and clearing of the cached order. The
 * pending order id is kept in a field and in shared preferences, while two local files hold the
 * channel details saved after payment and a JSON copy of the full OrderInfo. checkAndReportOrder
 * and the checkOrderToReport overloads resolve an order id, add channel data from the
 * after-payment file when its order_id matches, and end in checkAldOrderCallBack. The file save
 * and load methods use the mActivity field, which only checkAndReportOrder sets, so they do
 * nothing before it has run. Success handling is gated by OrderSendGuard.tryLockOrder and followed
 * by markSent for that order id.
 */
package com.cybenia.data.report;

import android.app.Activity;
import android.text.TextUtils;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiResultCallBack;
import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.common.util.Utils;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.personal_popup.GoodCommentInfo;
import com.cybenia.common.module.personal_popup.PopPersonal;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.data.report.order.OrderSendGuard;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportManager {

    /**
     * 支付后，保存的orderId、channelOrderId、payChannel
     */
    private String ORDER_INFO_AFTER_PF = "payFinishAfter.txt";

    /**
     * 完整订单信息（用于恢复支付成功回调）
     */
    private String ORDER_INFO_FULL = "orderInfoFull.txt";

    /**
     * Assigned only in checkAndReportOrder; until then the save and load methods return early or
     * return null, and afterwards they keep using the last Activity passed there.
     */
    private Activity mActivity;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile OrderReportManager instance = null;
    /**
     * In-memory pending order id; checkAndReportOrder prefers it over the preference value, and
     * clearCacheCurrentOrder resets it to null.
     */
    private String currentOrderId;
    private String REPORT_SP_ORDERID = "REPORT_SP_ORDERID";

    /**
     * Created with the singleton, so GameSdkImpl's application context is read once, at the first
     * getInstance call.
     */
    private OrderSendGuard guard = new OrderSendGuard(GameSdkImpl.getInstance().mApplicationContext);

    private OrderReportManager() {
    }

    public static OrderReportManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each constructing an instance.
        if (instance == null) {
            synchronized (OrderReportManager.class) {
                if (instance == null) {
                    instance = new OrderReportManager();
                }
            }
        }
        return instance;
    }

    public void setCurrentOrder(Activity mActivity, String currentOrder) {
        Logger.d("设置查单上报数据时机，orderId:" + currentOrder);
        // Kept both in memory and in preferences, so checkAndReportOrder still finds the order
        // when the field is empty, for example in a new process.
        this.currentOrderId = currentOrder;

        Utils.SpUtils.setStringValue(mActivity, REPORT_SP_ORDERID, currentOrder);
    }

    /**
     * 查询 访问接口 查询是否支付完成
     */
    public void checkAndReportOrder(Activity mActivity) {
        this.mActivity = mActivity;
        String order = Utils.SpUtils.getStringValue(mActivity, REPORT_SP_ORDERID);
        // The field wins; otherwise the preference value is used, e.g. field null and preference
        // "A1" gives "A1". If both are empty (nothing pending, or cleared after success), no
        // network call is made.
        if (!TextUtils.isEmpty(currentOrderId)) {
            order = currentOrderId;
        } else if (TextUtils.isEmpty(order)) {
            order = "";
        }
        if (TextUtils.isEmpty(order)) {
            return;
        }

        checkOrderToReport(mActivity, order);
    }


    /**
     * Overwrites the after-payment file with one order's id, channel order id and pay channel; a
     * null channelOrderId is stored as the text "null". JSON or file errors are rethrown
     * unchecked, unlike in saveFullOrderInfo.
     */
    public void saveOrderInfo(String orderId, String channelOrderId, String payChannel) {
        try {
            if (mActivity == null) {
                Logger.d("订单信息存储失败：mActivity == null");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            if (channelOrderId == null) {
                channelOrderId = "null";
            }
            jsonObject.put("channel_order_id", channelOrderId);
            jsonObject.put("pay_channel", payChannel);

            Utils.FileUtil.writeToFile(mActivity, null, ORDER_INFO_AFTER_PF, jsonObject.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 保存完整的订单信息
     * 
     * @param orderInfo 完整的订单信息
     */
    public void saveFullOrderInfo(OrderInfo orderInfo) {
        try {
            if (mActivity == null) {
                Logger.d("完整订单信息存储失败：mActivity == null");
                return;
            }
            
            if (orderInfo == null) {
                Logger.d("完整订单信息存储失败：orderInfo == null");
                return;
            }

            // The keys here must match the ones loadFullOrderInfo reads; isLanscape and
            // clientSecret are written as empty strings rather than taken from orderInfo.
            JSONObject jsonObject = new JSONObject();
            
            // 基础订单信息
            jsonObject.put("uid", orderInfo.getUid());
            jsonObject.put("serverId", orderInfo.getServerId());
            jsonObject.put("serverName", orderInfo.getServerName());
            
            // 角色信息
            jsonObject.put("roleId", orderInfo.getRoleId());
            jsonObject.put("roleName", orderInfo.getRoleName());
            jsonObject.put("roleLevel", orderInfo.getRoleLevel());
            
            // 产品信息
            jsonObject.put("producId", orderInfo.getProducId());
            jsonObject.put("timesTamp", orderInfo.getTimesTamp());
            jsonObject.put("sin", orderInfo.getSin());
            jsonObject.put("callbackURL", orderInfo.getCallbackURL());
            jsonObject.put("callbackInfo", orderInfo.getCallbackInfo());
            
            // 订单ID信息
            jsonObject.put("cpOrderId", orderInfo.getCpOrderId());
            jsonObject.put("aldOrderId", orderInfo.getAldOrderId());
            jsonObject.put("channelProductId", orderInfo.getChannelProductId());
            jsonObject.put("channelProductName", orderInfo.getChannelProductName());
            
            // 金额信息
            jsonObject.put("amount", orderInfo.getAmount());
            jsonObject.put("rate", orderInfo.getRate());
            
            // 商品信息
            jsonObject.put("userName", orderInfo.getUserName());
            jsonObject.put("productName", orderInfo.getProductName());
            jsonObject.put("productDesc", orderInfo.getProductDesc());
            jsonObject.put("isLanscape", "");
            
            // 其他信息
            jsonObject.put("chanleId", orderInfo.getChanleId());
            jsonObject.put("ext", orderInfo.getExt());
            jsonObject.put("clientSecret", "");

            Utils.FileUtil.writeToFile(mActivity, null, ORDER_INFO_FULL, jsonObject.toString());
            Logger.d("完整订单信息已保存：" + orderInfo.getAldOrderId());
        } catch (Exception e) {
            // Failures are only logged, so a failed save just means no recovery copy is available
            // later.
            Logger.e("保存完整订单信息失败：" + e.getMessage());
        }
    }

    /**
     * 加载完整的订单信息（用于恢复成功回调）
     * 
     * @return 恢复的OrderInfo对象，如果失败返回null
     */
    public OrderInfo loadFullOrderInfo() {
        try {
            if (mActivity == null) {
                Logger.d("恢复完整订单信息失败：mActivity == null");
                return null;
            }

            // clearCacheCurrentOrder blanks this file, so empty content means there is no cached
            // order.
            String content = Utils.FileUtil.readFromFile(mActivity, null, ORDER_INFO_FULL);
            if (TextUtils.isEmpty(content)) {
                Logger.d("没有缓存的完整订单信息");
                return null;
            }

            // Malformed content throws here and is caught below, returning null; missing keys fall
            // back to empty strings, 0.0 amount and 0 rate, so a partial file still yields an
            // object.
            JSONObject jsonObject = new JSONObject(content);
            
            OrderInfo orderInfo = new OrderInfo();
            
            // 基础订单信息
            orderInfo.setUid(jsonObject.optString("uid", ""));
            orderInfo.setServerId(jsonObject.optString("serverId", ""));
            orderInfo.setServerName(jsonObject.optString("serverName", ""));
            
            // 角色信息
            orderInfo.setRoleId(jsonObject.optString("roleId", ""));
            orderInfo.setRoleName(jsonObject.optString("roleName", ""));
            orderInfo.setRoleLevel(jsonObject.optString("roleLevel", ""));
            
            // 产品信息
            orderInfo.setProducId(jsonObject.optString("producId", ""));
            orderInfo.setTimesTamp(jsonObject.optString("timesTamp", ""));
            orderInfo.setSin(jsonObject.optString("sin", ""));
            orderInfo.setCallbackURL(jsonObject.optString("callbackURL", ""));
            orderInfo.setCallbackInfo(jsonObject.optString("callbackInfo", ""));
            
            // 订单ID信息
            orderInfo.setCpOrderId(jsonObject.optString("cpOrderId", ""));
            orderInfo.setAldOrderId(jsonObject.optString("aldOrderId", ""));
            orderInfo.setChannelProductId(jsonObject.optString("channelProductId", ""));
            orderInfo.setChannelProductName(jsonObject.optString("channelProductName", ""));
            
            // 金额信息
            orderInfo.setAmount(jsonObject.optDouble("amount", 0.0));
            orderInfo.setRate(jsonObject.optInt("rate", 0));
            
            // 商品信息
            orderInfo.setUserName(jsonObject.optString("userName", ""));
            orderInfo.setProductName(jsonObject.optString("productName", ""));
            orderInfo.setProductDesc(jsonObject.optString("productDesc", ""));
            
            // 其他信息
            orderInfo.setChanleId(jsonObject.optString("chanleId", ""));
            orderInfo.setExt(jsonObject.optString("ext", ""));

            Logger.d("完整订单信息已恢复：" + orderInfo.getAldOrderId());
            return orderInfo;
        } catch (Exception e) {
            Logger.e("恢复完整订单信息失败：" + e.getMessage());
            return null;
        }
    }


    /**
     * Writes the same file and keys as the string overload, but takes the values from a server
     * result; absent keys become empty strings, and any error, including a null result, is
     * rethrown unchecked.
     */
    public void saveOrderInfo(JSONObject result) {
        try {
            if (mActivity == null) {
                Logger.d("订单信息存储失败：mActivity == null");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", result.optString("order_id"));
            jsonObject.put("channel_order_id", result.optString("channel_order_id"));
            jsonObject.put("pay_channel", result.optString("pay_channel"));

            Utils.FileUtil.writeToFile(mActivity, null, ORDER_INFO_AFTER_PF, jsonObject.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Channel details are taken from the after-payment file only when its order_id equals orderId;
     * otherwise both stay null and the later PAY_SUCCESS report is skipped. E.g. a file holding
     * order_id "A1", channel_order_id "C9", pay_channel "gp" gives C9 and gp for "A1", but null
     * and null for "B2".
     */
    public void checkOrderToReport(Activity mActivity, String orderId) {

        String channelOrderId = null;
        String payChannel = null;
        String content = Utils.FileUtil.readFromFile(mActivity, null, ORDER_INFO_AFTER_PF);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("order_id") && jsonObject.getString("order_id").equals(orderId)) {
                    channelOrderId = jsonObject.getString("channel_order_id");
                    payChannel = jsonObject.getString("pay_channel");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        checkOrderToReport(mActivity, orderId, channelOrderId, payChannel);
    }

    /**
     * Same lookup as the String overload, but the order id is read from the result's order_id, or
     * "" if that key is absent.
     */
    public void checkOrderToReport(Activity mActivity, JSONObject result) {

        String orderId = result.optString("order_id");
        String channelOrderId = null;
        String payChannel = null;
        String content = Utils.FileUtil.readFromFile(mActivity, null, ORDER_INFO_AFTER_PF);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("order_id") && jsonObject.getString("order_id").equals(orderId)) {
                    channelOrderId = jsonObject.getString("channel_order_id");
                    payChannel = jsonObject.getString("pay_channel");
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        checkOrderToReport(mActivity, orderId, channelOrderId, payChannel);
    }




    /**
     * Queries the order status through apiCheckStatus and handles the answer in the callback.
     * callBack, if given, gets a copy of the server result when the code is non-zero or when the
     * success path reaches its end; the early returns for unpaid status, a refused lock or a null
     * payChannel never call it.
     */
    public void checkAldOrderCallBack(Activity mActivity, String orderId, String channelOrderId, String payChannel, com.cybenia.base.callback.ResultInfoCallBack callBack) {


        ApiClient.getInstance().apiCheckStatus(orderId, new ApiResultCallBack() {

            @Override
            public void onFinish(ResultInfo resultInfo) {

                // A non-zero code is a failed query, not a failed payment: nothing is reported or
                // cleared, so the order stays pending for the next check.
                if (resultInfo.code != 0) {
                    Logger.d("订单查询返回：" + resultInfo.msg);

                    if (callBack != null) {
                        com.cybenia.base.callback.ResultInfo info = new com.cybenia.base.callback.ResultInfo();

                        info.code = resultInfo.code;
                        info.msg = resultInfo.msg;
                        info.data = resultInfo.data;

                        callBack.onFinish(info);
                    }
                    return;
                }

                /* 支付后，根据评分配置，看看是否弹窗评分 */
                PopPersonal.getInstance().positiveReview(mActivity, GoodCommentInfo.getInstance().getDisplayAfterPay());

                try {


                    // By this point the review popup has already been offered for every code-0
                    // answer, whatever the payment status turns out to be.
                    JSONObject jsonObject = new JSONObject(resultInfo.data);


                    String amount_usd = jsonObject.optString("amount_usd");
                    String amount_real = jsonObject.optString("amount_real");
                    String currency = jsonObject.optString("currency");

                    int status = jsonObject.optInt("status");
                    String ald_orderid = jsonObject.optString("order_id");

                    // Only status 1 counts as paid, and tryLockOrder runs only then because of
                    // short-circuiting, so an unpaid status never takes the lock; either a non-1
                    // status or a refused lock returns quietly.
                    boolean shouldNotify = status == 1 && guard.tryLockOrder(ald_orderid);
                    if (!shouldNotify) {
                        Logger.d("订单查询-支付未完成/支付失败/查询未完成");
                        return;
                    }

                    Logger.d("订单查询完成-成功\n订单发给媒体中");

                    /*回调通知*/
                    JSONObject payFinishUserInfo = new JSONObject();
                    // These camelCase keys feed SDK_PAY_FINISH; the PAY_SUCCESS payload below uses
                    // order_amount, pay_amount and pay_currency for the same values.
                    payFinishUserInfo.put("amountUsd", amount_usd);
                    payFinishUserInfo.put("amountReal", amount_real);
                    payFinishUserInfo.put("currency", currency);
                    payFinishUserInfo.put("ald_orderid", ald_orderid);
                    // Sent with the application context and for every paid order, whether or not a
                    // pay channel is known.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_PAY_FINISH, payFinishUserInfo);

                    if (GameSdkImpl.getInstance().mPayCallback != null) {
                        GameSdkImpl.getInstance().mPayCallback.payResult(true);
                    }

                    // mOrderInfo 为 null 时尝试从本地缓存恢复
                    OrderInfo orderInfo = GameSdkImpl.getInstance().mOrderInfo;
                    
                    // When the SDK holds no order in memory, the cached full copy is used only if
                    // its aldOrderId equals the server's order_id; e.g. server "A1" with cache
                    // "A1" passes, while cache "B2" is dropped to null.
                    if (orderInfo == null) {
                        Logger.d("mOrderInfo 为 null，尝试从本地恢复");
                        // 从本地缓存恢复完整订单信息
                        orderInfo = loadFullOrderInfo();
                        
                        if (orderInfo != null) {
                            // 验证订单号匹配
                            if (!ald_orderid.equals(orderInfo.getAldOrderId())) {
                                Logger.e("恢复的订单信息与当前订单号不匹配，跳过回调");
                                orderInfo = null;
                            } else {
                                Logger.d("订单信息恢复成功，订单号匹配");
                            }
                        } else {
                            Logger.e("无法恢复订单信息，回调将传递 null");
                        }
                    }
                    
                    // The game receives true together with the in-memory order, the recovered copy
                    // or null.
                    if (GameSdkImpl.getInstance().mSdkCallback != null) {
                        GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true, orderInfo);
                    }




                    /*
                     * 支付成功，清除订单，避免下次轮询还查到当前订单
                     *
                     * */
                    clearCacheCurrentOrder(mActivity);
                    // 记录事务状态，避免重复发送
                    guard.markSent(ald_orderid);

                    /*有支付渠道时上报支付成功事件*/
                    if (payChannel == null) {
                        // The cache is cleared and the order marked sent before this check, so an
                        // order without a pay channel is still finished and will not be polled
                        // again; only the PAY_SUCCESS event is skipped.
                        return;
                    }
                    // The payload starts from the user fields returned by getUserDataBase and adds
                    // the order fields to them.
                    JSONObject paySuccessInfo = AnalysisUtils.getInstance().getUserDataBase();
                    paySuccessInfo.put("order_id", ald_orderid);
                    // A missing channel order id is sent as the text "null", the same placeholder
                    // saveOrderInfo stores.
                    if (channelOrderId != null) {
                        paySuccessInfo.put("channel_order_id", channelOrderId);
                    } else {
                        paySuccessInfo.put("channel_order_id", "null");
                    }
                    paySuccessInfo.put("order_amount", amount_usd);
                    paySuccessInfo.put("pay_amount", amount_real);
                    paySuccessInfo.put("pay_currency", currency);
                    paySuccessInfo.put("pay_channel", payChannel);

                    // Unlike SDK_PAY_FINISH, this event is sent with the Activity rather than the
                    // application context.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(mActivity, AdvertStatusEnum.PAY_SUCCESS, paySuccessInfo);


                } catch (JSONException e) {
                    // Rethrown inside the API callback; steps that already ran, such as
                    // notifications and cache clearing, are not undone.
                    throw new RuntimeException(e);
                }


                if (callBack != null) {
                    com.cybenia.base.callback.ResultInfo info = new com.cybenia.base.callback.ResultInfo();

                    info.code = resultInfo.code;
                    info.msg = resultInfo.msg;
                    info.data = resultInfo.data;

                    callBack.onFinish(info);
                }
            }
        });
    }
    /**
     * Runs the status check with no caller callback, so the result is seen only through the
     * reports and the SDK callbacks.
     */
    public void checkOrderToReport(Activity mActivity, String orderId, String channelOrderId, String payChannel) {

        checkAldOrderCallBack(mActivity, orderId, channelOrderId, payChannel, null);

    }


    /**
     * Resets every store of the pending order: the preference, the after-payment file (blanked
     * through saveOrderInfo, which skips the write while the mActivity field is null), the
     * in-memory id and the full-order file.
     */
    public void clearCacheCurrentOrder(Activity mActivity) {
        Utils.SpUtils.setStringValue(mActivity, REPORT_SP_ORDERID, "");
        saveOrderInfo("", "", "");
        this.currentOrderId = null;
        
        // 同时清除完整订单信息缓存
        try {
            // An empty string is written instead of deleting the file; loadFullOrderInfo treats
            // empty content as no cache.
            Utils.FileUtil.writeToFile(mActivity, null, ORDER_INFO_FULL, "");
            Logger.d("完整订单信息缓存已清除");
        } catch (Exception e) {
            Logger.e("清除完整订单信息缓存失败：" + e.getMessage());
        }
    }

}
