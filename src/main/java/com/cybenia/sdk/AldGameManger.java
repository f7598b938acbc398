/*
 * Public SDK entry point: a singleton whose methods mostly log the call and pass it unchanged to a
 * shared GameSdkImpl. getInstance fills impl on first access, so instance methods rely on it
 * having been reached through getInstance. The host app relays its lifecycle events here (start,
 * resume, pause, stop, destroy, new intent, activity result, window focus) and calls login, pay,
 * role reporting, ads and tracking. The pay methods record the order in InnerOrderInfo before
 * opening the pay view, and getUid reads the current session from AldUserInitData. Nested
 * interfaces define the callbacks for init, login, exit, pay, logout, product prices, head
 * portrait and ads.
 */
package com.cybenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import java.util.List;

/**
 * sdk入口类，单例模式
 */

public class AldGameManger {

    /**
     * Filled from GameSdkImpl.getInstance() by getInstance(), not by the constructor, so it is
     * null until getInstance() has run once.
     */
    private GameSdkImpl impl;

    private AldGameManger() {

    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first used, and JVM class
     * initialization ensures only one AldGameManger is created.
     */
    private static class SingletonHolder {
        private static final AldGameManger INSTANCE = new AldGameManger();
    }

    //初始化
    public void init(final Activity mActivity, final SDKCallback callback) {
        Logger.d("AldGameManger init() ");
        this.impl.init(mActivity, callback);
    }

    public static final AldGameManger getInstance() {
        // impl is looked up once and kept, so later getInstance calls return the same manager with
        // the same impl.
        if (SingletonHolder.INSTANCE.impl == null) {
            SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
        }
        return SingletonHolder.INSTANCE;
    }

    //游戏登录接口--弹出登录页面，最后以回调形式返回给游戏
    public void login(Activity mActivity) {
        FLogger.d("AldGameManger login() ");
        this.impl.login(mActivity);
    }

    //游戏重新登录接口--弹出登录页面，最后以回调形式返回给游戏
    public void reLogin(Activity mActivity) {
        FLogger.d("AldGameManger reLogin() ");
        this.impl.showReLoginView(mActivity);
    }

    //切换账号
    public void switchAccount(Activity mActivity) {
        FLogger.d("AldGameManger switchAccount() ");
        this.impl.switchAccount(mActivity);
    }

    //注销账号
    public void logout(Activity mActivity) {
        FLogger.d("AldGameManger logout() ");
        this.impl.logout(mActivity);
    }

    public void onAttachedToWindow() {
        FLogger.d("AldGameManger onAttachedToWindow() ");
        this.impl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        FLogger.d("AldGameManger onDetachedFromWindow() ");
        this.impl.onDetachedFromWindow();
    }

    public void onNewIntent(Intent intent) {
        FLogger.d("AldGameManger onNewIntent() ");
        this.impl.onNewIntent(intent);
    }

    public void onStart(Activity mActivity) {
        FLogger.d("AldGameManger onStart() ");
        this.impl.onStart(mActivity);
    }

    /**
     * 已废弃
     *
     * @param hasFocus
     */
    @Deprecated
    public void onWindowFocusChanged(boolean hasFocus) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        // Sends a null activity to impl; the two-argument overload below supplies the real one.
        this.impl.onWindowFocusChanged(hasFocus, null);
    }

    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        FLogger.d("AldGameManger onWindowFocusChanged() " + hasFocus);
        this.impl.onWindowFocusChanged(hasFocus, activity);
    }

    public void onResume(Activity mActivity) {
        FLogger.d("AldGameManger onResume() ");
        this.impl.onResume(mActivity);
    }

    public void onPause(Activity mActivity) {
        FLogger.d("AldGameManger onPause() ");
        this.impl.onPause(mActivity);
    }

    public void onStop(Activity mActivity) {
        FLogger.d("AldGameManger onStop() ");
        this.impl.onStop(mActivity);
    }

    public void onDestroy(Activity mActivity) {
        FLogger.d("AldGameManger onDestroy() ");
        this.impl.onDestroy(mActivity);
    }

    //游戏支付弹出支付界面
    public void pay(Activity mActivity, OrderInfo orderInfo) {
        // orderInfo.toString() runs first, so a null orderInfo throws NullPointerException before
        // anything is stored or shown.
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        // Stores the order in the InnerOrderInfo singleton before showPayView, so it is already
        // set when the pay view opens.
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        // This overload supplies a callback that only logs payRet, so the caller learns the
        // outcome only through other callbacks.
        this.impl.showPayView(mActivity, orderInfo, new AldPayCallback() {
            @Override
            public void payResult(boolean payRet) {
                FLogger.d("pay result:" + payRet);
            }
        });
    }

    public void pay(Activity mActivity, OrderInfo orderInfo, AldPayCallback payCallback) {
        FLogger.d("AldGameManger pay() " + orderInfo.toString());
        InnerOrderInfo.getInstance().setOrderInfo(orderInfo);
        this.impl.showPayView(mActivity, orderInfo, payCallback);
    }


    //退出游戏弹出退出游戏界面
    public void exit(Activity mActivity) {
        FLogger.d("AldGameManger exit() ");
        this.impl.showExitView(mActivity);
    }

    /**
     * 获取玩家的id
     *
     * @return
     */
    public String getUid() {
        // Returns an empty string when there is no session; otherwise concatenating sessionId with
        // an empty string turns it into a String, and a null sessionId becomes the text "null".
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        } else {
            return AldUserInitData.getInstance().mSession.sessionId + "";
        }
    }

    /**
     * 角色登录数据上报
     */
    public void roleLogin(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogin() ");
        this.impl.submitExtendDataRoleLogin(activity, roleData);
    }


    /**
     * 角色创建数据上报
     */
    public void roleCreate(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleCreate() ");
        this.impl.sendExtendDataRoleCreate(activity, roleData);
    }

    /**
     * 用户注销上报
     */
    public void roleLogout(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLogout() ");
        this.impl.sendExtendDataRoleLogout(activity, roleData);
    }

    /**
     * 角色升级
     */
    public void roleLevelUp(Activity activity, RoleData roleData) {
        FLogger.d("AldGameManger roleLevelUp() ");
        this.impl.roleLevelUp(activity,roleData);
    }
    //=============================权限统一管理，回调===============================================

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FLogger.d("AldGameManger onActivityResult() ");
        this.impl.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FLogger.d("AldGameManger onRequestPermissionsResult() ");
    }


    public void applicationOnCreate(Application application) {
        Logger.d("AldGameManger applicationOnCreate() ");
        // impl is non-null here only because getInstance() set it; AldApplication reaches this
        // method through getInstance().
        impl.applicationOnCreate(application);
    }

    public void applicationAttachBaseContext(Context base) {
        impl.attachBaseContext(base);
    }


    //===============================广告相关=========================================

    //回调接口
    public interface OnAdvertListener {

        //广告加载失败
        void onAdFailed(String adId, String message);

        //加载成功
        void onAdLoaded(boolean show, String adId);

        //广告关闭
        void onAdClosed(boolean show);

    }

    public AdRevenueView createRewardAdView(Activity activity, OnAdRevenueListener listener) {
        // Returns whatever view impl builds; the listener is passed through untouched.
        return impl.createRewardAdView(activity, listener);
    }

    public AdRevenueView createInterstitialAdView(Activity activity, OnAdRevenueListener listener) {
        return impl.createInterstitialAdView(activity, listener);
    }

    public AdRevenueView createSplashAdView(Activity activity, OnAdRevenueListener listener) {
        return impl.createSplashAdView(activity, listener);
    }

    public AdRevenueView createBannerAdView(Activity activity, OnAdRevenueListener listener) {
        return impl.createBannerAdView(activity, listener);
    }

    @Deprecated
    public void trackEvent(Context activity, String eventName, String eventValue) {
        FLogger.d("AldGameManger trackEvent() ");
        // The deprecated three-argument form always passes repeatLaunchEnabled as true, so the
        // event may be reported again on repeat calls.
        this.impl.trackEvent(activity, eventName, eventValue,true);
    }

    /**
     * Given to init and passed on to impl, which reports the init, login, exit, pay and logout
     * outcomes through it.
     */
    public interface SDKCallback {
        //初始化回调
        void onInitFinished(boolean ret);

        //登录回调
        void onLoginFinished(boolean ret, AldUserData data);

        //退出回调
        void onExit(boolean ret);

        //支付回调
        void onPayFinished(boolean ret, OrderInfo orderInfo);

        //注销回调
        void onLogout();
    }

    /**
     * Reports only success or failure, with no order details.
     */
    public interface AldPayCallback {
        void payResult(boolean payRet);
    }

    public void headPortrait(headPortraitCallback headPortraitCallback) {
        FLogger.d("AldGameManger headPortrait() ");
        this.impl.headPortrait( headPortraitCallback);
    }
    public void launchReviewFlow(Activity mActivity) {
        FLogger.d("AldGameManger launchReviewFlow() ");
        this.impl.launchReviewFlow( mActivity);
    }
    /**
     * Receives the chosen image as a Uri once impl finishes.
     */
    public interface headPortraitCallback {
        void result(Uri uri);
    }

    public void goAsodesk(Activity mActivity) {
        FLogger.d("AldGameManger goAsodesk() ");
        this.impl.goAsodesk(mActivity);
    }

    /***
     * 其他国家商品价格回调函数
     */
    public interface ProductDetailsCallback {
        void success(List<ProductDetails> productDetails);

        void failure(int responseCode, String debugMessage);
    }

    /**
     * 商品价格查询接口
     */
    public void productDetails(ProductDetailsCallback productDetailsCallback) {
        FLogger.d("AldGameManger getRegionalProductPriceInfo() ");
        this.impl.productDetails(productDetailsCallback);
    }

    /**
     * @param activity            上下文
     * @param eventName           事件名称
     * @param eventValue          事件上报的参数值，需要是json格式的字符串
     * @param repeatLaunchEnabled true：事件需要重复上报。false：事件不允许重复上报。
     */
    public void trackEvent(Context activity, String eventName, String eventValue, boolean repeatLaunchEnabled) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + repeatLaunchEnabled);
        this.impl.trackEvent(activity, eventName, eventValue, repeatLaunchEnabled);
    }

    //绑定账号
    public void bindAccount() {
        FLogger.d("AldGameManger bindAccount() ");
        this.impl.bindAccount();
    }

}
