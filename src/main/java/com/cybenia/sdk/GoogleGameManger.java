/*
 * Exposes the SDK to game code as one process-wide object. Each public method logs a debug line
 * and passes the call on to a GameSdkImpl instance. The object can only be reached through
 * getInstance, since the constructor is private, and getInstance is also the step that fills the
 * impl field. Game code routes its Application and Activity lifecycle calls, login and logout,
 * payments, role events, reviews and event tracking through here. Payment also records the order
 * on the shared InnerOrderInfo singleton before delegating, and getUid reads the session from
 * AldUserInitData rather than from impl.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import java.util.List;

/**
 * 游戏调用 SDK 管理类
 * 用法GoogleGameManger.getInstance()
 */
public class GoogleGameManger {
    /**
     * Target of every delegating method. It stays null until getInstance assigns it, so a call on
     * the instance before getInstance has run would throw NullPointerException.
     */
    private GameSdkImpl impl;
    private GoogleGameManger() {

    }

    /**
     * 获取单例
     */
    public final static GoogleGameManger getInstance() {
        // The first call loads SingletonHolder, which builds the instance, and then attaches the
        // GameSdkImpl. Later calls find impl already set and return the same object.
        if (null == SingletonHolder.INSTANCE.impl) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }

        return SingletonHolder.INSTANCE;
    }

    /**
     * 登录
     */
    public void login(Activity activity) {

        FLogger.d("AldGameManger login() ");
        impl.login(activity);
    }

    /**
     * 登出
     */
    public void logout(Activity activity) {
        FLogger.d("AldGameManger logout() ");
        impl.logout(activity);
    }



    /**
     * 必须调用 需要在activity 中调用，放在main activity 中
     */
    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        impl.onAttachedToWindow();
    }


    public void onDetachedFromWindow(){
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        impl.onDetachedFromWindow();
    }

    /**
     * 游戏其在startActivity 中调用
     * @param activity
     */
    public void onStart(Activity activity) {
        FLogger.d("AldGameManger onStart() ");
        impl.onStart(activity);
    }

    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // Kept for older callers: it passes a null Activity to impl, so impl gets no Activity to
        // work with on this path.
        impl.onWindowFocusChanged(hasFocus,null);

    }

    public void onWindowFocusChanged(boolean hasFocus,Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        impl.onWindowFocusChanged(hasFocus,activity);

    }

    /**
     * 游戏需要在activity 中
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        FLogger.d("AldGameManger onResume() ");
        impl.onResume(activity);
    }

    /**
     * 游戏需要在activity 中
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        FLogger.d("AldGameManger onPause() ");
        impl.onPause(activity);
    }

    /**
     * 游戏需要在activity 中
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        FLogger.d("AldGameManger onStop() ");
        impl.onStop(activity);
    }

    /**
     * 游戏需要在activity 中
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        FLogger.d("AldGameManger onDestroy() ");
        impl.onDestroy(activity);
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param orderInfo orderInfo 里面责介绍完全
     */
    public void pay(Activity activity, OrderInfo orderInfo) {

        // orderInfo is dereferenced here for the log message, so a null order throws
        // NullPointerException before anything is stored or paid.
        FLogger.d("AldGameManger pay() " + orderInfo.toString());

        // The order is put on the shared InnerOrderInfo singleton before impl.pay starts, so code
        // that reads it during the payment sees this order.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

        // This overload supplies its own callback, which only logs the boolean result; callers who
        // need the outcome should use the three-argument pay.
        impl.pay(activity, orderInfo,new GoogleGameManger.onPayCallback() {
            @Override
            public void payResult(boolean success) {
                FLogger.d("pay result:" + success);
            }
        });

    }

    /**
     * 支付接口
     *
     * @param activity
     * @param orderInfo orderInfo 里面责介绍完全
     */
    public void pay(Activity activity, OrderInfo orderInfo, onPayCallback onPayCallback) {

        FLogger.d("AldGameManger pay() " + orderInfo.toString());

        // Same ordering as the two-argument pay: the order is stored first, then impl.pay runs
        // with the caller's callback.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);

        impl.pay(activity, orderInfo,onPayCallback);

    }

    /**
     * 显示 游戏退出界面
     */

    public void exit(Activity activity) {

        FLogger.d("AldGameManger exit() ");

        impl.showExitView(activity);
    }

    /**
     * 获取游戏用户信息
     * 默认返回值 为空串
     */
    public String getUid() {

        // With no session yet, for example before login, the result is an empty string rather than
        // null.
        if (AldUserInitData.getInstance().mSession == null ) {
            return "";
        } else {
            // String concatenation turns sessionId into its text form whatever its declared type.
            return "" + AldUserInitData.getInstance().mSession.sessionId;
        }
    }

    /**
     * 游戏角色登录 提交
     */
    public void roleLogin(Activity activity,RoleData roleData) {

        FLogger.d("AldGameManger roleLogin() ");

        impl.submitExtendDataRoleLogin(activity,roleData);
    }

    /**
     * 创建角色 提交
     */
    public void roleCreate(Activity activity,RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");

        impl.sendExtendDataRoleCreate(activity,roleData);

    }

    /**
     * 角色升级接口
     */
    public void roleLevelUp(Activity activity,RoleData roleData) {

        FLogger.d("AldGameManger roleLevelUp() ");

        impl.roleLevelUp(activity,roleData);
    }

    /**
     * 角色退出 提交
     */
    public void roleLogout(Activity activity,RoleData roleData) {

        FLogger.d("AldGameManger roleLogout() ");

        impl.sendExtendDataRoleLogout(activity,roleData);

    }

    /**
     * 游戏需要在 主程序 activity 中
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        FLogger.d("AldGameManger onActivityResult() ");

        impl.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 游戏需要在 此方法中
     *
     * @param application
     */
    public void applicationOnCreate(Application application) {
        FLogger.d("AldGameManger applicationOnCreate() ");

        impl.applicationOnCreate(application);
    }

    /**
     * app评论
     *
     */
    public void openReView(Activity activity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        impl.launchReviewFlow(activity);

        
    }

    /**
     * 上报event
     *
     * @param context
     */
    @Deprecated
    public void trackEvent(Context context, String eventName, String info) {
        FLogger.d("AldGameManger trackEvent() ");

        // Deprecated form; it always passes true for isRepeatReport, which per the overload's
        // javadoc turns duplicate filtering on.
        impl.trackEvent(context, eventName, info, true);
    }

    /**
     * 上报event
     *
     * @param context
     * @param isRepeatReport 是否使用重复数据过虑
     */
    public void trackEvent(Context context, String eventName, String info, boolean isRepeatReport) {

        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);

        impl.trackEvent(context, eventName, info, isRepeatReport);
    }

    /**
     * 绑定用户
     */
    @Deprecated
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");

        impl.bindAccount();
    }

    /**
     * 初始化，当前不做任何处理
     */
    public void init(Activity activity, SDKCallback callback) {
    }

    /**
     * Result hook for pay: success is true when the payment went through and false otherwise.
     */
    public interface onPayCallback {
        void payResult(boolean success);
    }

    //设置头像回调
    public interface headPortraitCallback {
        //拿到头像的路径
        void result(Uri uri);
    }

    /**
     * 初始化 单例
     */
    private static class SingletonHolder {
        /**
         * The JVM runs this initializer once, on the holder's first use, so all callers share this
         * single instance.
         */
        private static final GoogleGameManger INSTANCE = new GoogleGameManger();
    }

    /**
     * SDK callback
     */
    public interface SDKCallback {

        /**
         * sdk 初始化结果
         * true 表示成功
         * false 表示失败
         */
        void onInitFinished(boolean isFsuccess);

        /**
         * sdk 登录回调
         * accountData：用户信息
         * isSuccess : true 登录成功 false 登录失败
         */
        void onLoginFinished(boolean isSuccess, AldUserData accountData);

        /**
         * 退出游戏 回调
         */
        void onExit(boolean isSuccess);

        /**
         * 登出回调
         */
        void onLogout();

        /**
         * 支付回调
         * orderInfo
         */
        void onPayFinished(boolean isSuccess, OrderInfo orderInfo);

    }

    /**
     * Result hook for a product query. It receives the product list on success, or a numeric code
     * and a message on failure.
     */
    public interface ProductDetailsCallback {
        void success(List<ProductDetails> productDetailsList);

        void failure(int challengeCode, String msg);
    }


}
