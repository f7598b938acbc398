/*
 * Connects the SDK core to three pluggable backends: the third-party channel in mThird, the report
 * backend in mReport and the share backend in mFaceBook. applicationOnCreate loads all three, and
 * the other methods forward login, payment, role, lifecycle and share calls to them. Login state
 * is shared through the session in AldUserInitData and the flags in AldTempData, which login,
 * logout and onDestroy read and reset. Role calls set isFloatShowTime, so the floating button
 * appears only after a role has logged in. applicationOnCreate must run before init or any other
 * call that uses these fields, because they start null.
 */
package com.cybenia.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.IChannelCallback;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.SpUtils;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.data.report.IReport;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.data.report.ReportSDKEmpty;
import com.cybenia.data.report.ReportSDKFactory;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.FaceBookSDKEmpty;
import com.cybenia.user.distribute.FaceBookSDKFactory;
import com.cybenia.user.distribute.IFaceBook;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.user.distribute.ThirdSDKEmpty;
import com.cybenia.user.distribute.ThirdSDKFactory;
import com.cybenia.user.iap.IapManager;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class AldUserSDK implements IChannel {

    /**
     * Single instance, created lazily on the first getInstance call.
     */
    private static AldUserSDK sdk = null;
    /**
     * Set in init. The logout event from the backend and the exit dialog report their results back
     * through it.
     */
    public IChannelCallback mChannelCallback;
    /**
     * The last role passed to roleLogin, roleCreate or roleLevelUpdate, cleared when login
     * succeeds. logout starts a new login on its own only while this is null.
     */
    public RoleData mRoleData;
    public IThird mThird;
    public IReport mReport;
    public IFaceBook mFaceBook;

    /**
     * Progress dialog shown while login waits for ApiSpace to initialise. It is dismissed and
     * cleared once a retry finds the API ready.
     */
    private Dialog dialog;

    /**
     * The most recent activity from initAfterAPI, onStart or onResume. thirdBack.onExit finishes
     * the task of this activity.
     */
    private Activity mActivity;

    /**
     * Order id of the last web payment opened by webPay.
     */
    private String checkOrderId;

    /**
     * The order last passed to pay, held while it is handed to channelPay.
     */
    private OrderInfo mCacheOrderInfo;

    /**
     * Set only by roleLogin and cleared by login and logout. isShowFloatWindow honours a show
     * request only while it is true.
     */
    private boolean isFloatShowTime = false;

    private AldUserSDK() {
    }

    public static AldUserSDK getInstance() {
        if (sdk == null) {
            sdk = new AldUserSDK();
        }
        return sdk;
    }


    /**
     * Reports a successful init to both the channel callback and the game callback right away,
     * without waiting for the backend's own init events, which thirdBack ignores.
     */
    @Override
    public void init(final Activity activity, IChannelCallback callback) {
        mChannelCallback = callback;
        mThird.init(activity, thirdBack);
        IapManager.queryOrder(activity);
        mChannelCallback.onInitFinished(true);
        GameSdkImpl.getInstance().mSdkCallback.onInitFinished(true);
        MainModule.getInstance().getPayExtendModule().init(activity);
    }

    /**
     * Records the activity and attaches the floating button window to it, with a click listener
     * that does nothing.
     */
    @Override
    public void initAfterAPI(Activity activity, IChannelCallback callback) {
        this.mActivity = activity;

        FloatingButtonImpl.getInstance().attachFloatWindow(mActivity != null ? mActivity : activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Receives events from the third-party backend. Only logout and exit act here; every other
     * event is ignored.
     */
    IThirdBack thirdBack = new IThirdBack() {
        @Override
        public void onInit(String code, HashMap<String, String> map) {

        }

        @Override
        public void onInitFinished(boolean isSuccess) {

        }

        @Override
        public void onLoginFinish(boolean isSuccess, JSONObject json, Handler mHandler) {

        }

        @Override
        public void onLogout() {
            mChannelCallback.onLogout();
        }

        @Override
        public void onPayFinish(boolean isSuccess, OrderInfo orderData) {

        }

        @Override
        public void onExit(boolean isSuccess) {
            // On a confirmed exit, finishes every activity in the task and then ends the process.
            if (isSuccess) {
                mActivity.finishAffinity();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void getOrderId(JSONObject json, OrderInfo orderInfo, ApiCallBack apiCallBack) {

        }

        @Override
        public void noticeOrder(JSONObject json) {

        }
    };


    /**
     * Copies the session into the shared AldUserData. Each field is turned into a string by
     * prefixing an empty string, so a null field becomes the text null. Third-party login types
     * keep their type as the open type and every other type becomes 0. Nothing happens when there
     * is no session.
     */
    private void notifyLoginSuccess(Context context) {
        if (AldUserInitData.getInstance().mSession != null) {
            AldUserData endUserData = AldUserData.getInstance();
            endUserData.setSign("" + AldUserInitData.getInstance().mSession.sign);
            endUserData.setTimestamp("" + AldUserInitData.getInstance().mSession.timestamp);
            endUserData.setUserId("" + AldUserInitData.getInstance().mSession.sessionId);
            endUserData.setUserName("" + AldUserInitData.getInstance().mSession.userName);
            endUserData.setCp_user_id("" + AldUserInitData.getInstance().mSession.cpUserId);
            endUserData.setToken("" + AldUserInitData.getInstance().mSession.token);
            if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                endUserData.setOpenType(AldUserInitData.getInstance().mSession.loginType);
            } else {
                endUserData.setOpenType(0);
            }
            // Marks the user as logged in and clears the role, so a later logout with no new role
            // starts a fresh login.
            AldTempData.getInstance().isLogin = true;
            GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, endUserData);
            mRoleData = null;
        }
    }

    public void goAsodesk(Activity activity) {
        mThird.goAsodesk(activity);
    }

    /**
     * Each call takes one path, checked in order. A finished third-party switch reports success at
     * once. An account switch either reports success or opens the account login view. After a
     * logout it reloads the saved user and opens the main login view. Otherwise it waits for the
     * API and opens the default login screen. Each path clears its own flag, so the next call
     * falls through to the later checks.
     */
    @Override
    public void login(final Activity activity) {
        // Keeps the floating button hidden until the next roleLogin sets this again.
        isFloatShowTime = false;
        if (AldTempData.getInstance().isSwitchThirdAccount) {
            notifyLoginSuccess(activity);
            AldTempData.getInstance().isSwitchThirdAccount = false;
            return;
        }
        if (AldTempData.getInstance().isSwitchAccountLogin) {
            if (AldTempData.getInstance().isSwitchAccountLoginSuccess) {
                notifyLoginSuccess(activity);
                AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
                AldTempData.getInstance().isSwitchAccountLogin = false;
            } else {
                Intent accountIntent = new Intent(activity, LoginActivity.class);
                accountIntent.putExtra("type", LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString());
                activity.startActivity(accountIntent);
            }
            return;
        }
        if (AldTempData.getInstance().isLogout) {
            AldUserInitData.getInstance().autoLoadUser(activity);
            Intent accountIntent = new Intent(activity, LoginActivity.class);
            accountIntent.putExtra("type", LoginActivity.LoginViewEnum.MAIN_LOGIN_VIEW.toString());
            activity.startActivity(accountIntent);
            AldTempData.getInstance().isLogout = false;
            return;
        }

        // API not initialized yet: show progress and retry after a delay
        if (!ApiSpace.getInstance().isInit) {
            // Retries every second until ApiSpace is initialised and creates the progress dialog
            // only on the first retry. For example, if init takes 2.5 seconds, the dialog appears
            // at 1 s and the login screen opens on the retry at 3 s.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        dialog = new DialogHelper().showProgress(activity, "", false);
                        dialog.show();
                    }
                    login(activity);
                }
            }, 1000);
            return;
        }
        AldTempData.getInstance().isLogin = false;
        // The dialog exists only if a retry happened, so it is dismissed and cleared before the
        // login screen opens.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // Reports that the login popup is shown before the login activity starts.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_POPUP_LOGIN, null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * When isRepeatReport is false, the event is reported only once per install, keyed by
     * eventName in SharedPreferences. When isRepeatReport is true, it is reported on every call.
     */
    @Override
    public void trackEvent(Context context, String eventName, String eventDataInfo, boolean isRepeatReport) {
        // For example, two calls with the same eventName and isRepeatReport false send only one
        // report.
        if (!isRepeatReport) {
            if (!SpUtils.getBooleanValue(context, eventName)) {
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(eventName, eventDataInfo);
                // The flag is written after the report call, so if the report throws, the event
                // stays unflagged and is sent again next time.
                SpUtils.setBooleanValue(context, eventName, true);
            }
        } else {
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(eventName, eventDataInfo);
        }
    }

    /**
     * Clears the login flags and hides the floating button, then tells the game, drops the session
     * and logs out of the backend. If no role is recorded, login runs again on the UI thread.
     * Because isLogout is now true, that call reloads the saved user and shows the main login
     * view.
     */
    @Override
    public void logout(final Activity activity) {
        Logger.d("logout start.");
        isFloatShowTime = false;
        AldTempData.getInstance().isLogin = false;
        AldTempData.getInstance().isLogout = true;
        FloatingButtonImpl.getInstance().hideFloatWindow();
        // This must run before the session is cleared below, because isShowFloatWindow returns
        // early when there is no session.
        isShowFloatWindow(activity,false);

        if (mThird != null) {
            GameSdkImpl.getInstance().mSdkCallback.onLogout();
            AldUserInitData.getInstance().mSession = null;
            mThird.logout(activity);
        }

        if (mRoleData == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login(activity);
                }
            });
        }
    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderData, ObjCallBack objCallBack) {
        Logger.d("orderCreateBefore");
        // The backend answers through objCallBack.
        mThird.orderCreateBefore(activity, orderData, objCallBack);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
    }

    /**
     * Loads the three backends through their factories and substitutes the empty implementations
     * when none is found, so the fields are never null afterwards. Only the third-party and share
     * backends receive the application.
     */
    @Override
    public void applicationOnCreate(Application app) {
        mThird = ThirdSDKFactory.getChannel(IThird.class);
        mReport = ReportSDKFactory.getChannel(IReport.class);
        mFaceBook = FaceBookSDKFactory.getChannel(IFaceBook.class);
        if (mThird == null) {
            mThird = new ThirdSDKEmpty();
        }
        if (mFaceBook == null) {
            mFaceBook = new FaceBookSDKEmpty();
        }
        if (mReport == null) {
            mReport = new ReportSDKEmpty();
        }
        mThird.applicationOnCreate(app);
        mFaceBook.applicationOnCreate(app);

        Logger.d("Context: " + app);
        Logger.d("AdvertStatusEnum: " + AdvertStatusEnum.APPLICATION_INIT);
        Logger.d("MainModule.getInstance().getDataReportModule(): " + MainModule.getInstance().getDataReportModule());
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(app, AdvertStatusEnum.APPLICATION_INIT, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void attachBaseContext(Application context, Context baseContext) {

    }

    /**
     * Nothing happens without a session or when the server config turns the button off. A show
     * request is honoured only after roleLogin, and every other case hides the button. Errors
     * while showing are logged, not thrown.
     */
    private void isShowFloatWindow(Activity activity,boolean isShow) {
        FLogger.d("isShowFloatWindow() isShow-" + isShow);
        if (AldUserInitData.getInstance().mSession == null) {
            FLogger.d("isShowFloatWindow() return");
            return;
        }
        //showFloatView	是否显示悬浮框
        if (!InitResultInfo.getInstance().showFloatView) {
            return;
        }
        if (isShow && isFloatShowTime) {
            try {
                FloatingButtonImpl.getInstance().showFloatWindow();
                FloatingButtonImpl.getInstance().onRedDotState();
            } catch (Exception e) {
                e.printStackTrace();
                FLogger.d("isShowFloatWindow Exception" + e.getMessage());
            }
        } else {
            FloatingButtonImpl.getInstance().hideFloatWindow();
        }
    }

    /**
     * Returns the session id as a string, or an empty string when there is no session.
     */
    @Override
    public String getUserId() {
        if (AldUserInitData.getInstance().mSession == null) {
            return "";
        }
        return "" + AldUserInitData.getInstance().mSession.sessionId;
    }

    /**
     * Reports the exit, then shows a dialog built from string resources. Confirming reports an
     * exit of true and closing reports false, each only when mChannelCallback is set. Always
     * returns true.
     */
    @Override
    public boolean showExitView(final Activity activity) {
        mReport.reportExit(activity);

        TipsDialog exitDialog = DialogHelper.showTipsOnlyNoClose(activity,
            activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_exit_game_prompt")),
            activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_you_sure_quit_game_now")),
            activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_get_out_immediately")),
            activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_for_the_time_being")));
        exitDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                if (mChannelCallback != null) {
                    mChannelCallback.onExit(true);
                }
            }
        });
        exitDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                if (mChannelCallback != null) {
                    mChannelCallback.onExit(false);
                }
            }
        });

        return true;
    }

    @Override
    public int getPlatformNum() {
        return 0;
    }

    @Override
    public String getPlatformVersion() {
        return "1.2.0";
    }

    /**
     * Orders are created without a charge signature on this channel.
     */
    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    /**
     * Rejects an order with an empty product id. Otherwise it checks pending in-app orders,
     * reports the click events and any pending orders, caches the order, and pays through the
     * backend with the backend's SDK name as the channel.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderData, String type) {
        if (TextUtils.isEmpty(orderData.getProducId())) {
            ToastUtil.show(activity, "product id is null");
            return;
        }
        IapManager.queryOrder(activity);
        mReport.reportProductClick(activity, orderData);
        mReport.reportClickToPay(activity, orderData);
        mCacheOrderInfo = orderData;
        OrderReportManager.getInstance().checkAndReportOrder(activity);
        channelPay(activity, mThird.getSDKName(), mCacheOrderInfo);
    }

    /**
     * Updates the analytics role data and reports the role login. isFloatShowTime is set before
     * the show request, because isShowFloatWindow shows the button only while that flag is true.
     */
    @Override
    public void roleLogin(final Activity activity, RoleData data) {
        //更新角色数据对象
        AnalysisUtils.getInstance().setRoleDataBase(data);
        //log侵入统计-角色登录
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.GAME_LOGIN_ROLE, AnalysisUtils.getInstance().getUserDataBase());
        mReport.reportLoginRole(activity, data);
        mThird.roleLogin(activity, data);
        isFloatShowTime = true;
        mRoleData = data;

        // 显示悬浮窗
        isShowFloatWindow(activity,true);
    }

    /**
     * Unlike roleLogin, this neither notifies the third-party backend nor shows the floating
     * button.
     */
    @Override
    public void roleCreate(Activity activity, RoleData data) {
        //更新角色数据对象
        AnalysisUtils.getInstance().setRoleDataBase(data);
        //log侵入统计-角色创建
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.GAME_CREATE_ROLE, AnalysisUtils.getInstance().getUserDataBase());
        Logger.d("roleCreate, data:" + data);
        mReport.reportCreateRole(activity, data);
        mRoleData = data;
    }

    /**
     * Updates the role data and reports the level-up, then passes the role to the backend through
     * its roleLogin method.
     */
    @Override
    public void roleLevelUpdate(Activity activity, RoleData data) {
        //更新角色数据对象
        AnalysisUtils.getInstance().setRoleDataBase(data);
        //log侵入统计-角色升级
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, AnalysisUtils.getInstance().getUserDataBase());
        mThird.roleLogin(activity, data);
        mRoleData = data;
    }

    @Override
    public String getPlatformName() {
        return mThird.getSDKName();
    }


    /**
     * Opens the web payment page for the given order in a custom tab. A non-zero code shows msg
     * and stops. The result reaches the game when the order check on resume finds it paid.
     */
    public void webPay(final Activity activity, int code, String msg, JSONObject data) {
        FLogger.d("webpay：" + data);
        if (code != 0) {
            ToastUtil.show(activity, msg);
            return;
        }
        // Taken from the order_id field of data. optString gives an empty string when the field is
        // absent.
        checkOrderId = data.optString("order_id");
        // The URL is the server's webPay base plus Wap/index, with the language resource, order id
        // and package code as query parameters.
        String webPay = InitResultInfo.getInstance().webPay + "Wap/index?lang="
            + activity.getString(
            ResUtil.getResId(activity, "string", "ald_language")) + "&order_id=" + checkOrderId + "&version_code=" + ApiClient.packageCode(activity);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(webPay));
    }

    /**
     * Only code 1 counts as a failure and shows msg; any other code goes on to pay. Before paying,
     * the amount is stored in preferences under the channel product id. For example, an amount of
     * 4.99 for product gem_pack saves the key gem_pack with the value 4.99.
     */
    public void channelPay(Activity activity, int code, String msg, String channel, OrderInfo orderInfo) {
        FLogger.d("channelPay：" + orderInfo);
        if (code == 1) {
            ToastUtil.show(activity, msg);
            return;
        }

        String amount = orderInfo.getAmount() + "";
        String productId = orderInfo.getChannelProductId();
        SpUtils.setStringValue(GameSdkImpl.getInstance().mApplicationContext, productId, amount);

        payInThirdSDK(activity, channel, orderInfo);
    }


    /**
     * Behaves like the overload above without the result-code check; pay uses this one.
     */
    public void channelPay(Activity activity, String channel, OrderInfo orderInfo) {
        FLogger.d("channelPay：" + orderInfo);

        String amount = orderInfo.getAmount() + "";
        String productId = orderInfo.getChannelProductId();
        SpUtils.setStringValue(GameSdkImpl.getInstance().mApplicationContext, productId, amount);

        payInThirdSDK(activity, channel, orderInfo);
    }

    private void payInThirdSDK(Activity activity, String channel, OrderInfo orderInfo) {
        // Fills a missing product name from the description, or a missing description from the
        // name, so the backend gets both when either is set. If both are empty, neither changes.
        if (TextUtils.isEmpty(orderInfo.getProductName()) && !TextUtils.isEmpty(orderInfo.getProductDesc())) {
            orderInfo.setProductName(orderInfo.getProductDesc());
        } else if (TextUtils.isEmpty(orderInfo.getProductDesc()) && !TextUtils.isEmpty(orderInfo.getProductName())) {
            orderInfo.setProductDesc(orderInfo.getProductName());
        }
        // The result callback passed here does nothing.
        mThird.pay(activity, channel, orderInfo, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {

            }
        });
    }

    @Override
    public void onPause(final Activity activity) {
        // Hides the floating button on the UI thread, then checks for orders to report.
        activity.runOnUiThread(()->{
            isShowFloatWindow(activity,false);
        });
        OrderReportManager.getInstance().checkAndReportOrder(activity);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onResume(final Activity activity) {
        this.mActivity = activity;
        // Asks for the floating button on the UI thread; it shows only after roleLogin. Then it
        // forwards the resume to the backend and rechecks orders and the pay extension.
        activity.runOnUiThread(()->{
            isShowFloatWindow(activity,true);
        });

        mThird.onResume(activity);
        OrderReportManager.getInstance().checkAndReportOrder(activity);
        MainModule.getInstance().getPayExtendModule().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Drops the login state and session and removes the floating button.
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().mSession = null;
        FloatingButtonImpl.getInstance().detachFloatWindow();

        if (MainModule.getInstance().getDataReportModule() != null) {
            // Increments the counter stored under the report module's appsFlyerTag key by one, for
            // example from 3 to 4, only when the report module exists.
            SpUtils.setIntValue(GameSdkImpl.getInstance().mApplicationContext, MainModule.getInstance().getDataReportModule().appsFlyerTag, SpUtils.getIntValue(GameSdkImpl.getInstance().mApplicationContext, MainModule.getInstance().getDataReportModule().appsFlyerTag) + 1);
        }


    }

    @Override
    public void setDebug(boolean isDebug) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the floating button window.
        FloatingButtonImpl.getInstance().detachFloatWindow();
    }

    /**
     * Opens the fans page through the share backend. Result code 0 calls onSuccess and any other
     * code calls onFailed. With no URL configured, it only shows a toast and calls neither.
     */
    @Override
    public void skipCustomerService(Activity activity, final ExtendCallBack callBack) {
        //判断；如果Url地址为空，则提示；否则进行url地址跳转
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailed();
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the third-party backend.
        mThird.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The pay extension module sees the intent before the backend does.
        MainModule.getInstance().getPayExtendModule().onNewIntent(intent);
        mThird.onNewIntent(intent);
    }

    /**
     * Shares the configured URL with the title and invitation text joined by a newline. It uses
     * the same empty check and result mapping as skipCustomerService.
     */
    public void facebookShareUrl(Activity activity, final ExtendCallBack callBack) {
        //判断；如果Url地址为空，则提示；否则进行url地址跳转
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareUrl)) {
            ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            mFaceBook.share(activity, InitResultInfo.getInstance().shareUrl, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailed();
                    }
                }
            });
        }

    }

    /**
     * Downloads the share image on a worker thread, then shares the bitmap with the same text as
     * facebookShareUrl. A failed download shows a toast and calls neither callback.
     */
    public void facebookShareImage(Activity activity, final ExtendCallBack callBack) {
        //判断；如果图片地址为空，则提示；否则进行分享
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareImage)) {
            ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            // 分享自定义图片和内容
            ThreadManager.getInstance().execute(() ->
                ApiClient.getInstance().getNetBitmap(InitResultInfo.getInstance().shareImage, new ObjCallBack() {
                    @Override
                    public void onFinish(Object obj) {
                        if (obj == null) {
                            String imageInfoErrorTips = activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_image_info_error"));
                            ToastUtil.show(activity, imageInfoErrorTips);
                        } else {
                            mFaceBook.share(activity, obj, InitResultInfo.getInstance().shareTitle + "\n" + InitResultInfo.getInstance().shareInvitation, new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        callBack.onSuccess();
                                    } else {
                                        callBack.onFailed();
                                    }
                                }
                            });
                        }
                    }
                }));
        }
    }

    /**
     * Behaves the same as skipCustomerService.
     */
    public void facebookFansHome(Activity activity, final ExtendCallBack callBack) {
        //判断；如果Url地址为空，则提示；否则进行url地址跳转
        if (TextUtils.isEmpty(InitResultInfo.getInstance().shareFansUrl)) {
            ToastUtil.show(activity, activity.getResources().getString(ResUtil.getResId(activity, "string", "ald_content_null_again_login")));
        } else {
            mFaceBook.fansHome(activity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
                @Override
                public void onResult(ResultInfo resultInfo) {
                    if (resultInfo.code == 0) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailed();
                    }
                }
            });
        }
    }

    @Override
    public void openReview(Activity activity) {
        // google and huawei follow the server's show_appraise setting
        if (mThird.getSDKName().equals("google") || mThird.getSDKName().equals("huawei")) {
            // A show_appraise of 0 passes true to the backend and any other value passes false.
            // Every other backend always gets true.
            if (InitResultInfo.getInstance().show_appraise == 0) {
                mThird.openReview(true, activity);
            } else {
                mThird.openReview(false, activity);
            }
        }else {
            mThird.openReview(true, activity);
        }

    }

    public void transferToAppStore(Activity activity, ExtendCallBack back) {
        mThird.transferToAppStore(activity);
        // Reports success as soon as the backend is asked to open the store, without waiting for
        // any result.
        back.onSuccess();
    }

    public void bindAccount(Activity activity) {
        // Opens the account binding screen.
        Intent intent = new Intent(activity, AccountBindActivity.class);
        activity.startActivity(intent);
    }

}
