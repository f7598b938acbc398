/*
 * Sits as a single facade between the game and one IChannel implementation, which
 * applicationOnCreate picks from ChannelFactory or falls back to AldUserSDK; most other methods
 * dereference mImpl, so applicationOnCreate has to run first. init stores the activity and wraps
 * the game's SDKCallback so that login, logout and exit send analytics reports before the game
 * hears of them. Window, lifecycle, login, role and review calls are mostly forwarded to mImpl,
 * with role calls also going to the server and to the data report module. A payment goes from
 * showPayView through the channel's orderCreateBefore, then server order creation, then either the
 * channel's own pay or a browser page, and onNewIntent can resume it from the stored order. The
 * four create*AdView factories each build one cached ad view that either wraps the ad module and
 * turns its events into reports plus game callbacks, or answers every call locally.
 */
package com.cybenia.sdk;

import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_CLICK;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_CLOSE;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_CLOSED;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_COMPLETE;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_IMPRESSION;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_LOAD;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_REDIRECT;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_REVENUE_PAID;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_REWARD;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_REWARDED;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_SHOW;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_SHOW_CLICK;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.AD_SHOW_COMPILE;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.APP_EXIT;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.CREATE_ORDER;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.PAY_START;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.ROLE_ADD;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.ROLE_LOGIN;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.ROLE_UPGRADE;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.SDK_CREATE_ORDER;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.SDK_INIT;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.SDK_INITIALIZATION_START;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.USER_LOGIN;
import static com.cybenia.modules.datareport.adapter.AdvertStatusEnum.USER_LOGOUT;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiNotify;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.channel.GooglePay;
import com.cybenia.common.MainModule;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.IBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.distribute.ChannelFactory;
import com.cybenia.common.distribute.IChannel;
import com.cybenia.common.distribute.impl.ChannelCallbackImpl;
import com.cybenia.common.distribute.resadapter.ActivityAdapter;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.module.activate.DeviceActivateSdkManager;
import com.cybenia.common.module.personal_popup.PopPersonal;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.modules.adrevenue.adapter.AdInfo;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueFullInfoListener;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.sdk.AldGameManger.SDKCallback;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is reached through getInstance; its fields are public and mutable, filled in by
 * applicationOnCreate, init and showPayView, and read by later asynchronous callbacks.
 */
public class GameSdkImpl {

    /**
     * Set by init and used by onExit, bindAccount and onNewIntent; it stays null until init runs,
     * which makes onNewIntent skip its own pay handling.
     */
    public Activity mActivity;
    public Context mApplicationContext;
    /**
     * The order last passed to showPayView; the server-response handler writes order id, product
     * ids, amount and ext into this same object, and onNewIntent later reads those values back.
     */
    public OrderInfo mOrderInfo;
    /**
     * Result of the channel's orderCreateBefore for the current order; its toString is sent as ext
     * to the server and to mImpl.pay, and onNewIntent reuses it when retrying the channel payment.
     */
    public Object mOrderExtObj;
    /**
     * Holds the wrapped callback built in init, not the game's own object, so pay results and
     * exits sent here go through setTransferCallBack.
     */
    public AldGameManger.SDKCallback mSdkCallback;
    /**
     * Replaced on each showPayView call, so only the most recent payment's caller is told about
     * server-side failures.
     */
    public AldGameManger.AldPayCallback mPayCallback;
    /**
     * Null until applicationOnCreate assigns it; every forwarding method below dereferences it
     * without a check.
     */
    IChannel mImpl;
    /**
     * Created and acquired in init with no timeout, so it stays held until something releases it.
     */
    PowerManager.WakeLock mwakeLock;
    /**
     * When a view is assigned here before init, init loads it as its last step.
     */
    public AdRevenueView mAdRevenueView;

    public AdRevenueView mATInterstitialView;

    OnAdRevenueListener mOnAdRevenueListener;
    OnAdRevenueListener mATInterstitialListener;
    /**
     * Keeps -1 until init copies the activity's requested orientation.
     */
    public int screenOrientation = -1;

    /**
     * One cached view per ad kind; the first create*AdView call decides which implementation is
     * built, and later calls return that view even if they pass a different listener.
     */
    private AdRevenueView rewardAdView;
    private AdRevenueView mInterstitialAdView;
    private AdRevenueView mSplashAdView;
    private AdRevenueView bannerAdView;

    /**
     * The holder class is initialised by the JVM only when getInstance first touches it, so
     * INSTANCE is created lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final GameSdkImpl INSTANCE = new GameSdkImpl();
    }

    /**
     * get singleton instance
     */
    public static GameSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Goes straight to AldUserSDK whatever channel mImpl holds, and uses the activity stored by
     * init.
     */
    public void bindAccount() {
        AldUserSDK.getInstance().bindAccount(mActivity);
    }

    /**
     * Wraps the game's callback: login, logout and exit report analytics events before forwarding,
     * while init and pay results pass through unchanged.
     */
    private SDKCallback setTransferCallBack(final Activity activity, final SDKCallback sdkCallback) {
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onInitFinished(boolean isSucceed) {
                sdkCallback.onInitFinished(isSucceed);
            }

            @Override
            public void onLoginFinished(boolean isSucceed, AldUserData userData) {
                // Only a successful login is reported; a failed one reaches the game with no
                // USER_LOGIN event.
                if (isSucceed) {
                    // 埋点方法归因上报
                    JSONObject reportData = AnalysisUtils.getInstance().getUserDataBase();
                    try {
                        // getUserDataBase can return null, in which case a fresh object is used so
                        // the login method is still reported.
                        if (reportData == null) {
                            reportData = new JSONObject();
                        }
                        // The login method comes from the userData the channel handed in, whereas
                        // the logout handler reads it from the AldUserData singleton because
                        // onLogout has no user argument.
                        reportData.put("login_method", userData.getOpenType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The report is sent before the game's callback so it is queued even if the
                    // game's handler changes screens or state.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, USER_LOGIN, reportData);
                }
                sdkCallback.onLoginFinished(isSucceed, userData);
            }

            @Override
            public void onLogout() {
                // Same payload shape as the login report, built from the shared AldUserData
                // because no user object comes with this call.
                JSONObject reportData = AnalysisUtils.getInstance().getUserDataBase();
                try {
                    if (reportData == null) {
                        reportData = new JSONObject();
                    }
                    reportData.put("login_method", AldUserData.getInstance().getOpenType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, USER_LOGOUT, reportData);
                sdkCallback.onLogout();
            }

            @Override
            public void onExit(boolean hasPlatform) {
                // Unlike login and logout, the base data is passed as returned here, with no null
                // replacement and no extra fields.
                JSONObject reportData = AnalysisUtils.getInstance().getUserDataBase();
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, APP_EXIT, reportData);
                // The game's exit handler runs before the activities are finished and the process
                // ends, so whatever it must save has to be done synchronously inside that call.
                sdkCallback.onExit(hasPlatform);
                mActivity.finishAffinity();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onPayFinished(boolean isSucceed, OrderInfo orderInfo) {
                // Pay results are forwarded without any report; payment events are reported in the
                // order flow of showPayView instead.
                sdkCallback.onPayFinished(isSucceed, orderInfo);
            }

        };
        return callback;
    }

    /**
     * sdk init
     */
    public void init(final Activity activity, SDKCallback sdkCallback) {
        // The wrapped callback is stored, so every later result, including those from
        // ChannelCallbackImpl and the order check, is reported through setTransferCallBack.
        this.mActivity = activity;
        this.mSdkCallback = setTransferCallBack(activity, sdkCallback);
        // Records the requested orientation, which stays -1 until this line runs.
        screenOrientation = activity.getRequestedOrientation();
        // initAct runs before the first report below; SDK_INITIALIZATION_START here and SDK_INIT
        // at the end bracket the channel init, the posted API request and device activation.
        MainModule.getInstance().initAct(activity);
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, SDK_INITIALIZATION_START, null);
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A SCREEN_DIM_WAKE_LOCK tagged with the package name keeps the screen from turning fully
        // off while it is held.
        mwakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();

        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, such as the main thread, or this constructor throws.
        final Handler handler = new Handler();
        // One ChannelCallbackImpl is shared by the first and second stage of channel init, so both
        // report into the same wrapped callback; mImpl must already be set by applicationOnCreate.
        final ChannelCallbackImpl iChannelCall = new ChannelCallbackImpl(activity, mSdkCallback, mImpl);
        // The channel's first init stage runs synchronously here; the API request below is only
        // posted, so it starts after init returns.
        mImpl.init(activity, iChannelCall);
        // 初始化api
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fetches the server init data, and only when its callback fires does the channel
                // run initAfterAPI, its second init stage.
                ApiSpace.getInstance().getInitData(activity, new IBack() {
                    @Override
                    public void callBack() {
                        mImpl.initAfterAPI(activity, iChannelCall);
                    }
                });

            }
        });
        // 设备激活
        DeviceActivateSdkManager.getInstance(activity).sdkActive();

        // Reported before the posted request has even started, so SDK_INIT does not mean the
        // server init data has arrived.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, SDK_INIT, null);

        // An ad view assigned to mAdRevenueView before init is loaded here with the same activity.
        if (mAdRevenueView != null) {
            mAdRevenueView.load(activity);
        }
    }

    /**
     * This and the two window hooks below pass straight to mImpl with no added work.
     */
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        mImpl.onWindowFocusChanged(hasFocus, activity);
    }

    public void onAttachedToWindow() {
        mImpl.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        mImpl.onDetachedFromWindow();
    }


    /**
     * sdk login
     */
    public void login(final Activity activity) {
        // The result does not come back from this call; the channel reports it later through the
        // wrapped callback's onLoginFinished.
        mImpl.login(activity);
    }

    /**
     * sdk get user id
     */
    public String getUserId() {
        // Reads the id from the channel, not from AldUserData, which the order and role calls use.
        return mImpl.getUserId();
    }

    /**
     * sdk logout
     */
    public void logout(Activity activity) {
        // The channel's logout result reaches the game through the wrapped onLogout, which reports
        // USER_LOGOUT first.
        mImpl.logout(activity);
    }

    /**
     * 重新登录入口
     */
    public void showReLoginView(final Activity activity) {
        // Re-login, like switchAccount below, runs exactly the same channel login as login does.
        mImpl.login(activity);
    }

    /**
     * 显示切换账号界面
     */
    public void switchAccount(final Activity activity) {
        mImpl.login(activity);
    }

    /**
     * Custom track
     */
    public void trackEvent(Context context, String eventName, String eventDataInfo, boolean isRepeatReport) {
        FLogger.d("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
        // isRepeatReport is not interpreted here; the channel decides what it means.
        mImpl.trackEvent(context, eventName, eventDataInfo, isRepeatReport);
    }

    public void onStop(Activity activity) {
        // This and onDestroy only forward the lifecycle event to the channel.
        mImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mImpl.onDestroy(activity);
    }


    /**
     * show pay window
     */
    public void showPayView(final Activity activity, OrderInfo aldOrderInfo, AldGameManger.AldPayCallback payCallback) {
        // Both fields are overwritten by each call, so a second payment started before the first
        // finishes replaces the order and callback that later steps and onNewIntent read.
        mOrderInfo = aldOrderInfo;
        mPayCallback = payCallback;
        // The channel first prepares extra order data; its onFinish result becomes the ext string
        // for both the server order and the channel payment.
        mImpl.orderCreateBefore(activity, aldOrderInfo,
                new ObjCallBack() {
                    @Override
                    public void onFinish(Object obj) {
                        mOrderExtObj = obj;
                        // No sku id is passed; the server order is created from the order object,
                        // the platform name and the ext string.
                        getInstance().orderCreate(aldOrderInfo, null, obj.toString(), new ApiCallBack() {
                            @Override
                            public void onFinish(String stringData) {
                                FLogger.d("订单创建返回：" + stringData);
                                try {
                                    // The raw response is reported as SDK_CREATE_ORDER whatever
                                    // its code, before any branching.
                                    JSONObject dataJson = new JSONObject(stringData);
                                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, SDK_CREATE_ORDER, dataJson);
                                    // The pay currency defaults to USD and is replaced when ext
                                    // parses as a JSON object with a currency key, e.g. ext
                                    // {"currency":"EUR"} gives pay_currency EUR; a non-empty ext
                                    // that is not JSON throws and ends up in the RuntimeException
                                    // below.
                                    JSONObject reportData = AnalysisUtils.getInstance().getUserDataBase();
                                    reportData.put("order_amount", aldOrderInfo.getAmount());
                                    reportData.put("pay_currency", "USD");
                                    if (!TextUtils.isEmpty(obj.toString())) {
                                        JSONObject extObj;
                                        extObj = new JSONObject(obj.toString());
                                        if (extObj.has("currency")) {
                                            reportData.put("pay_currency", extObj.optString("currency"));
                                        }
                                    }
                                    // Starts as the channel's platform name; the web branch later
                                    // overwrites it with "web".
                                    reportData.put("pay_channel", mImpl.getPlatformName());
                                    // optInt yields 0 when code is missing, so a response without
                                    // a code takes the success path below.
                                    int code = dataJson.optInt("code");
                                    String msg = dataJson.optString("msg");
                                    // For code 10001 the order id is read from the decrypted
                                    // payload, CREATE_ORDER is reported, the order is saved and
                                    // checked, and the method returns with no PAY_START, no
                                    // channel or web payment and no pay callback.
                                    if (code == 10001) {
                                        FLogger.d("平台币消耗成功：" + msg);
                                        // decryptResponseResult takes the whole response text and
                                        // returns the JSON text of its payload.
                                        JSONObject tempJson = new JSONObject(ApiClient.getInstance().decryptResponseResult(stringData));
                                        aldOrderInfo.setAldOrderId(tempJson.optString("order_id"));
                                        reportData.put("order_id", aldOrderInfo.getAldOrderId());
                                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, CREATE_ORDER, reportData);
                                        OrderReportManager.getInstance().setCurrentOrder(activity, aldOrderInfo.getAldOrderId());
                                        OrderReportManager.getInstance().saveFullOrderInfo(aldOrderInfo);
                                        OrderReportManager.getInstance().checkAndReportOrder(activity);
                                        return;
                                    }
                                    if (code != 0) {
                                        // For non-zero codes other than 10001, the server message
                                        // is shown as a toast, and both the game and
                                        // mPayCallback are told the payment failed.
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                        if (mPayCallback != null) {
                                            mPayCallback.payResult(false);
                                        }
                                        mSdkCallback.onPayFinished(false, aldOrderInfo);
                                        return;
                                    }

                                    // Code 0: the decrypted payload fills in the order, writing
                                    // into the very object the game passed, which mOrderInfo also
                                    // refers to.
                                    JSONObject tempJson = new JSONObject(ApiClient.getInstance().decryptResponseResult(stringData));
                                    FLogger.d("订单创建返回-dataJsonObject：" + tempJson);
                                    aldOrderInfo.setAldOrderId(tempJson.optString("order_id"));
                                    // The current order is set as soon as its id is known, before
                                    // the product and amount fields are filled and the full order
                                    // is saved.
                                    OrderReportManager.getInstance().setCurrentOrder(activity, aldOrderInfo.getAldOrderId());
                                    aldOrderInfo.setChannelProductId(tempJson.optString("channel_product_id"));
                                    aldOrderInfo.setChannelProductName(tempJson.optString("cp_product_name"));
                                    // amount_pay replaces the amount only when present, e.g.
                                    // "4.99" becomes 4.99; order_amount in reportData was taken
                                    // before this, so reports keep the original amount.
                                    if (tempJson.has("amount_pay")) {
                                        aldOrderInfo.setAmount(Double.parseDouble(tempJson.optString("amount_pay")));
                                    }
                                    aldOrderInfo.setExt(tempJson.optString("ext"));
                                    OrderReportManager.getInstance().saveFullOrderInfo(aldOrderInfo);
                                    // Only cut_pay equal to 1 selects the web payment; 0, any
                                    // other value or a missing key keeps the channel path.
                                    boolean isCsPay = tempJson.optInt("cut_pay") == 1;
                                    FLogger.d("无平台币消耗，判断是否切支付：" + isCsPay);
                                    reportData.put("order_id", aldOrderInfo.getAldOrderId());

                                    // 游戏ID为1160时先回调支付失败
                                    if (ConfigINIUtil.getConfigValue(activity,ConfigKey.GAME_GAMEID,"").equals("1160")) {
                                        if (getInstance().mPayCallback != null) {
                                            getInstance().mPayCallback.payResult(false);
                                            mSdkCallback.onPayFinished(false, aldOrderInfo);
                                        }
                                    }



                                    // Channel payment needs both cut_pay not 1 and a platform
                                    // other than "ald"; for example cut_pay 0 with platform "ald"
                                    // still opens the web page, as does cut_pay 1 with any
                                    // platform.
                                    if (!isCsPay && !mImpl.getPlatformName().equals("ald")) {//没有切支付跳转
                                        Logger.d("切支付未开启，拉起渠道支付");
                                        // 埋点：订单创建
                                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, CREATE_ORDER, reportData);
                                        // 埋点：支付开始
                                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, PAY_START, reportData);
                                        // CREATE_ORDER and PAY_START are reported before the
                                        // channel payment starts; its outcome comes back through
                                        // the channel, not through this callback.
                                        mImpl.pay(activity, aldOrderInfo, obj.toString());

                                    } else {//切支付跳转
                                        Logger.d("切支付开启，跳网页");
                                        // The web branch reports "web" as the pay channel and
                                        // records the order id with that channel before opening
                                        // the page.
                                        reportData.put("pay_channel", "web");
                                        OrderReportManager.getInstance().saveOrderInfo(tempJson.optString("order_id"), null, "web");
                                        // 埋点：订单创建
                                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, CREATE_ORDER, reportData);
                                        // 埋点：支付开始
                                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, PAY_START, reportData);
                                        webPay(activity, code, msg, tempJson);
                                    }
                                } catch (JSONException e) {
                                    // A JSON error in the response is rethrown unchecked from
                                    // inside the API callback, so no pay callback is called for
                                    // it.
                                    throw new RuntimeException(e);
                                }

                            }
                        });
                    }
                });
    }

    /**
     * GoogleGameManger's pay entry: the same flow as showPayView, with that facade's callback.
     */
    public void pay(Activity activity, OrderInfo orderInfo, GoogleGameManger.onPayCallback payCallback) {
        showPayView(activity, orderInfo, payCallback::payResult);
    }

    public void webPay(Activity activity, int code, String msg, JSONObject dataJsonObject) {
        FLogger.d("webpay：" + dataJsonObject);
        // The page address is the webPay base followed by Wap/index with lang from the
        // ald_language string resource, the order id and the app's package code as query values.
        String orderId = dataJsonObject.optString("order_id");
        String url = InitResultInfo.getInstance().webPay + "Wap/index?lang=" + activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_language")) + "&order_id=" + orderId + "&version_code=" + ApiClient.packageCode(activity);
        // Custom Tabs opens the page in a browser tab over the app; when the browser returns to
        // the app, the intent reaches onNewIntent.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(activity, Uri.parse(url));
        // The result reaches the game when the order check on resume finds the order paid.
    }


    /**
     * Converts the inner order and reports through the wrapped callback only; mPayCallback is not
     * called here.
     */
    public void onPayCallBack(boolean isSuccess, InnerOrderInfo innerOrderInfo) {
        OrderInfo orderInfo = innerOrderInfo.toOrderInfo();
        mSdkCallback.onPayFinished(isSuccess, orderInfo);
    }

    public void orderCreate(OrderInfo aldOrderInfo, String skuId, String ext, ApiCallBack callBack) {
        // The order is created against AldUserData's user id and mImpl's platform name, and the
        // callback receives the raw response text.
        ApiClient.getInstance().apiOrderCreate(AldUserData.getInstance().getUserId(),
                aldOrderInfo,
                mImpl.getPlatformName(), ext,
                callBack);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and setDebuggable only forward to the channel.
        mImpl.onActivityResult(requestCode, resultCode, data);
    }

    public void setDebuggable(boolean enable) {
        mImpl.setDebug(enable);
    }

    /**
     * 支付回来
     */
    public void onNewIntent(final Intent intent) {
        // Pay handling needs the activity stored by init; without it, only the channel's
        // onNewIntent below runs.
        if (mActivity != null) {
            // Storing the intent first means the getIntent call below returns this same intent.
            mActivity.setIntent(intent);

            Uri uri = mActivity.getIntent().getData();
            if (uri != null) {
                com.cybenia.common.util.futils.Logger.d("AldUserSDK onNewIntent " + uri.toString());
                // The pay query value selects the action: "origin" retries the channel payment,
                // "rustore" hands the stored order to the pay extend module, and other values do
                // nothing here.
                String pay = uri.getQueryParameter("pay");
                if ("origin".equals(pay)) {
                    com.cybenia.common.util.futils.Logger.d("AldUserSDK onNewIntent 原生支付回来");
                    // 延迟1秒后重新拉起渠道支付
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mOrderInfo != null) {
                                mImpl.pay(mActivity, mOrderInfo, mOrderExtObj.toString());
                            }
                        }
                    }, 1000);
                }
                if ("rustore".equals(pay)) {
                    com.cybenia.common.util.futils.Logger.d("AldUserSDK onNewIntent rustore支付回来");
                    // These fields were filled in from the server response in showPayView, so this
                    // branch relies on a payment having gone through that flow first.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("order_id", mOrderInfo.getAldOrderId());
                        data.put("channel_product_id", mOrderInfo.getChannelProductId());
                        data.put("amount_pay", mOrderInfo.getAmount());
                        data.put("user_id", mOrderInfo.getUid());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // The order data goes to the pay extend module with a new ApiNotify as
                    // listener.
                    MainModule.getInstance().getPayExtendModule().pay(mActivity, data, new ApiNotify());
                }


            }
        }
        // The channel gets every intent, including ones already handled above.
        mImpl.onNewIntent(intent);
    }

    public void onStart(Activity mainActivity) {
        mImpl.onStart(mainActivity);
    }

    public void onResume(Activity mainActivity) {
        mImpl.onResume(mainActivity);
    }

    public void onPause(Activity mainActivity) {
        mImpl.onPause(mainActivity);
    }

    public void showExitView(Activity activity) {
        // Exit handling belongs to the channel; its result reaches the wrapped onExit, which ends
        // the process.
        mImpl.showExitView(activity);
    }

    public void headPortrait(final AldGameManger.headPortraitCallback callback) {
        // Does nothing; the callback is never called.
    }

    /**
     * The channel's products come from the server's pay/channel_product list (items carrying
     * channel_product_id), and their local prices from the store's product query. A server error
     * or an unreadable list ends in failure.
     */
    public void productDetails(final AldGameManger.ProductDetailsCallback callback) {
        ApiClient.getInstance().getProductIdList(new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A non-zero server code is passed on with the server's own message, and no
                    // store query is made.
                    if (resultJson.optInt("code") != 0) {
                        callback.failure(resultJson.optInt("code"), resultJson.optString("msg"));
                        return;
                    }
                    // The payload decrypts to a JSON array of product objects.
                    JSONArray products = new JSONArray(ApiClient.getInstance().decryptResponseResult(result));
                    List<String> productIds = new ArrayList<>();
                    for (int i = 0; i < products.length(); i++) {
                        // optString returns "" for an item without channel_product_id, so such
                        // items add an empty id rather than being skipped.
                        productIds.add(products.getJSONObject(i).optString("channel_product_id"));
                    }
                    // The same callback goes to the store query, which reports the final success
                    // or failure.
                    GooglePay.getInstance().queryProductDetails(productIds, callback);
                } catch (JSONException e) {
                    // Parse errors are reported with code -1 and the exception message.
                    callback.failure(-1, e.getMessage());
                }
            }
        });
    }


    /**
     * 角色创建
     */
    public void sendExtendDataRoleCreate(Activity activity, RoleData mRoleData) {
        // Role creation goes to the server, the channel and analytics, then also runs the full
        // role login, so one creation reports ROLE_ADD followed by ROLE_LOGIN.
        FLogger.d("****角色创建统计**");
        ApiClient.getInstance().apiRoleCreate(AldUserData.getInstance().getUserId(), mRoleData);
        mImpl.roleCreate(activity, mRoleData);
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, ROLE_ADD, getRoleData(mRoleData));
        submitExtendDataRoleLogin(activity, mRoleData);
    }

    /**
     * 角色登录
     */
    public void submitExtendDataRoleLogin(final Activity activity, final RoleData mRoleData) {
        FLogger.d("****角色登录统计**");
        // The server is told of the login under AldUserData's user id before the channel and
        // analytics are.
        ApiClient.getInstance().apiRoleLogin(AldUserData.getInstance().getUserId(), mRoleData);
        mImpl.roleLogin(activity, mRoleData);
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, ROLE_LOGIN, getRoleData(mRoleData));
        // After the reports, the personal popup check runs with the user id, role id and server
        // id.
        PopPersonal.getInstance().checkPop(activity, AldUserData.getInstance().getUserId(), mRoleData.getRoleId(), mRoleData.getServerId());
    }

    /**
     * 角色升级
     */
    public void roleLevelUp(Activity activity, RoleData mRoleData) {
        FLogger.d("****角色升級统计**");
        // Level changes follow the same server, channel, analytics order as role login, with no
        // popup check.
        ApiClient.getInstance().apiRoleLevel(AldUserData.getInstance().getUserId(), mRoleData);
        mImpl.roleLevelUpdate(activity, mRoleData);
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, ROLE_UPGRADE, getRoleData(mRoleData));
    }

    /**
     * 角色登出
     */
    public void sendExtendDataRoleLogout(Activity activity, RoleData mRoleData) {
        // Logout only writes a log line; nothing is sent to the server, channel or analytics.
        FLogger.d("****角色登出统计**");
    }

    /**
     * Adds role_level and role_vip_level to the base user data only when non-empty, e.g. level
     * "12" with an empty VIP level gives just role_level "12"; on a JSON error the object built so
     * far is returned.
     */
    private JSONObject getRoleData(RoleData mRoleData) {
        JSONObject userData = AnalysisUtils.getInstance().getUserDataBase();
        try {
            if (userData == null) {
                userData = new JSONObject();
            }
            if (!TextUtils.isEmpty(mRoleData.getRoleLevel())) {
                userData.put("role_level", mRoleData.getRoleLevel());
            }
            if (!TextUtils.isEmpty(mRoleData.getVipLevel())) {
                userData.put("role_vip_level", mRoleData.getVipLevel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData;
    }

    public void launchReviewFlow(Activity activity) {
        // Both review entries call the channel's openReview; this one also logs.
        com.cybenia.common.util.futils.Logger.d("拉起渠道好评接口");
        mImpl.openReview(activity);
    }

    public void goAsodesk(Activity activity) {
        mImpl.openReview(activity);
    }

    public void applicationOnCreate(Application application) {
        // Stores the application context, then sets up toasts, the activity adapter and the
        // advertising id before MainModule and the channel.
        this.mApplicationContext = application;
        Utils.ToastUtil.init(application);
        // These second calls repeat the toast and advertising-id set-up above, which is harmless.
        com.cybenia.common.util.Utils.ToastUtil.init(application);
        ActivityAdapter.getInstance().onApplicationInit(application);
        DeviceUtils.googleAdvertisingIdInit(application);
        com.cybenia.common.util.device.DeviceUtils.googleAdvertisingIdInit(application);
        // MainModule is initialised before the channel lookup, and the channel's own
        // applicationOnCreate runs last, after mImpl is known.
        MainModule.getInstance().init(application);
        mImpl = ChannelFactory.getChannel(IChannel.class);
        // When the factory returns no channel, AldUserSDK serves as the channel.
        if (mImpl==null) {
            mImpl = AldUserSDK.getInstance();
        }
        mImpl.applicationOnCreate(application);
    }

    public void attachBaseContext(Context mContext) {
        // Logging is switched by the SDK_LOG_SWITCH config value and stays off when the key is
        // missing.
        FLogger.setSwitch(ConfigINIUtil.getBooleanConfig(mContext, ConfigKey.SDK_LOG_SWITCH, false));
    }

    /**
     * On the first call, reward ads go through the ad module only when ENABLE_ADREVENUE is true
     * and the reward video id is non-empty; otherwise a local view answers the game directly.
     */
    public AdRevenueView createRewardAdView(final Activity activity,final OnAdRevenueListener callBack) {
        if (rewardAdView!=null) {
            return rewardAdView;
        }
        boolean isAdRevenue = ConfigINIUtil.getBooleanConfig(activity, ConfigKey.ENABLE_ADREVENUE, false);
        String tponKey = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_REWARD_VIDEOID, "");
        if (isAdRevenue && !TextUtils.isEmpty(tponKey)) {
            // Each ad module event is turned into one or more reports, and some are also forwarded
            // to the game's listener.
            rewardAdView = MainModule.getInstance().getAdModule().createRewardAd(activity, new OnAdRevenueFullInfoListener() {
                @Override
                public void onAdLoadFailed(String errorCode, String errorMessage) {
                    callBack.onAdLoadFailed(errorCode,errorMessage);
                }

                @Override
                public void onAdLoadedSuccess(AdInfo adInfo) {
                    // The load report uses the placement id as both slot id and slot name, with
                    // play time and reward amount 0.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_LOAD, getAdData(adInfo.getAdPlatform(), 
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    // Payload keys are named after the AdInfo getters, and the show payload also
                    // carries revenue and currency.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW, jsonObject);
                    // A show reports AD_SHOW, AD_IMPRESSION and AD_CLICK, then tells the game both
                    // loaded and shown, in that order.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_IMPRESSION, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLICK, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                    callBack.onAdShow();
                }

                @Override
                public void onAdRevenuePaid(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Revenue is only reported; the game's listener gets no call for it.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REVENUE_PAID, jsonObject);
                }

                @Override
                public void onAdClick(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // A click reports AD_SHOW_CLICK and AD_REDIRECT and is not forwarded to the
                    // game.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_CLICK, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REDIRECT, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                }

                @Override
                public void onAdVideoEnd(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_COMPILE, jsonObject);
                    // Completion is reported with the real playback time and reward amount instead
                    // of the zeros used for load and show.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_COMPLETE, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                }

                @Override
                public void onAdShowClosed(AdInfo adInfo, boolean isRewarded) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Close reports AD_CLOSE and AD_CLOSED; when isRewarded is true it adds
                    // AD_REWARDED and AD_REWARD before the game hears the close with that flag.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSED, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    if (isRewarded) {
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REWARDED, jsonObject);
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REWARD, getAdData(adInfo.getAdPlatform(),
                                adInfo.getChannel(), "rewarded_video", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    }
                    callBack.onAdShowClosed(isRewarded);
                }

                @Override
                public void onAdShowFailed(String errorCode, String errorMessage) {
                    // Load and show failures are forwarded as received with no report.
                    callBack.onAdShowFailed(errorCode, errorMessage);
                }
            });
        }else {
            // With ads disabled or no id, load reports success, both show calls report a rewarded
            // close at once, the sized load does nothing and isReady returns true, so the game
            // grants the reward without any ad.
            rewardAdView = new AdRevenueView() {
                @Override
                public void load(Activity activity, int width, int height) {

                }

                @Override
                public void load(Activity activity) {
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void show(String place) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public void show(String place, ViewGroup rootLayout) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public boolean isReady() {
                    return true;
                }
            };
        }
        return rewardAdView;
    }

    /**
     * Interstitial ads follow the reward flow with ad type "interstitial" and the interstitial id
     * key; here a show only calls the game's onAdShow, without a loaded callback.
     */
    public AdRevenueView createInterstitialAdView(final Activity activity,final OnAdRevenueListener callBack) {
        if (mInterstitialAdView!=null) {
            return mInterstitialAdView;
        }
        boolean isAdRevenue = ConfigINIUtil.getBooleanConfig(activity, ConfigKey.ENABLE_ADREVENUE, false);
        String tponKey = ConfigINIUtil.getConfigValue(activity,ConfigKey.TOPON_INTERSTITIAL_ADID,"" );
        if (isAdRevenue && !TextUtils.isEmpty(tponKey)) {
            mInterstitialAdView = MainModule.getInstance().getAdModule().createInterstitialAd(activity, new OnAdRevenueFullInfoListener() {
                @Override
                public void onAdLoadFailed(String errorCode, String errorMessage) {
                    callBack.onAdLoadFailed(errorCode,errorMessage);
                }

                @Override
                public void onAdLoadedSuccess(AdInfo adInfo) {
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_LOAD, getAdData(adInfo.getAdPlatform(), 
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_IMPRESSION, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLICK, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    // Unlike the reward and banner views, no onAdLoadedSuccess is sent to the game
                    // when the ad is shown.
                    callBack.onAdShow();
                }

                @Override
                public void onAdRevenuePaid(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REVENUE_PAID, jsonObject);
                }

                @Override
                public void onAdVideoEnd(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_COMPILE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_COMPLETE, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                }

                @Override
                public void onAdShowClosed(AdInfo adInfo, boolean isRewarded) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSED, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    // Interstitial closes also add the reward reports when the module says the ad
                    // was rewarded.
                    if (isRewarded) {
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REWARDED, jsonObject);
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REWARD, getAdData(adInfo.getAdPlatform(),
                                adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    }
                    callBack.onAdShowClosed(isRewarded);
                }

                @Override
                public void onAdClick(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_CLICK, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REDIRECT, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "interstitial", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                }

                @Override
                public void onAdShowFailed(String errorCode, String errorMessage) {
                    callBack.onAdShowFailed(errorCode, errorMessage);
                }
            });
        }else {
            // Disabled interstitials answer locally like the reward fallback, including a close
            // with rewarded set to true.
            mInterstitialAdView = new AdRevenueView() {
                @Override
                public void load(Activity activity, int width, int height) {

                }

                @Override
                public void load(Activity activity) {
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void show(String place) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public void show(String place, ViewGroup rootLayout) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public boolean isReady() {
                    return true;
                }
            };
        }
        return mInterstitialAdView;
    }

    /**
     * Splash ads use the same pattern with ad type "splash" and the splash id key; a show calls
     * only onAdShow.
     */
    public AdRevenueView createSplashAdView(final Activity activity,final OnAdRevenueListener callBack) {
        if (mSplashAdView!=null) {
            return mSplashAdView;
        }
        boolean isAdRevenue = ConfigINIUtil.getBooleanConfig(activity, ConfigKey.ENABLE_ADREVENUE, false);
        String tponKey = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_SPLASH_ADID, "");
        if (isAdRevenue && !TextUtils.isEmpty(tponKey)) {
            mSplashAdView= MainModule.getInstance().getAdModule().createSplashAd(activity, new OnAdRevenueFullInfoListener() {
                @Override
                public void onAdLoadFailed(String errorCode, String errorMessage) {
                    callBack.onAdLoadFailed(errorCode,errorMessage);
                }

                @Override
                public void onAdLoadedSuccess(AdInfo adInfo) {
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_LOAD, getAdData(adInfo.getAdPlatform(), 
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void onAdClick(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_CLICK, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REDIRECT, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_IMPRESSION, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLICK, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdShow();
                }

                @Override
                public void onAdRevenuePaid(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REVENUE_PAID, jsonObject);
                }

                @Override
                public void onAdVideoEnd(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_COMPILE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_COMPLETE, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                }

                @Override
                public void onAdShowClosed(AdInfo adInfo, boolean isRewarded) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Splash closes send only AD_CLOSE and AD_CLOSED, with no reward reports even
                    // when isRewarded is true, but the flag is still passed to the game.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSED, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "splash", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    callBack.onAdShowClosed(isRewarded);
                }

                @Override
                public void onAdShowFailed(String errorCode, String errorMessage) {
                    callBack.onAdShowFailed(errorCode, errorMessage);
                }
            });
        }else {
            // The disabled splash view answers load and show at once like the other fallbacks.
            mSplashAdView =new AdRevenueView() {
                @Override
                public void load(Activity activity, int width, int height) {

                }

                @Override
                public void load(Activity activity) {
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void show(String place) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public void show(String place, ViewGroup rootLayout) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public boolean isReady() {
                    return true;
                }
            };
        }
        return mSplashAdView;
    }

    /**
     * Banner ads use ad type "banner" and the banner id key; like reward ads, a show tells the
     * game both loaded and shown.
     */
    public AdRevenueView createBannerAdView(final Activity activity,final OnAdRevenueListener callBack) {
        if (bannerAdView!=null) {
            return bannerAdView;
        }
        boolean isAdRevenue = ConfigINIUtil.getBooleanConfig(activity, ConfigKey.ENABLE_ADREVENUE, false);
        String tponKey = ConfigINIUtil.getConfigValue(activity, ConfigKey.TOPON_BANNER_ADID, "");
        if (isAdRevenue && !TextUtils.isEmpty(tponKey)) {
            bannerAdView = MainModule.getInstance().getAdModule().createBannerAd(activity, new OnAdRevenueFullInfoListener() {
                @Override
                public void onAdLoadFailed(String errorCode, String errorMessage) {
                    callBack.onAdLoadFailed(errorCode,errorMessage);
                }

                @Override
                public void onAdLoadedSuccess(AdInfo adInfo) {
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_LOAD, getAdData(adInfo.getAdPlatform(), 
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_IMPRESSION, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLICK, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                    callBack.onAdLoadedSuccess();
                    callBack.onAdShow();
                }

                @Override
                public void onAdRevenuePaid(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getPublisherRevenue", adInfo.getPublisherRevenue());
                        jsonObject.put("getCurrency", adInfo.getCurrency());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REVENUE_PAID, jsonObject);
                }

                @Override
                public void onAdClick(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_CLICK, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_REDIRECT, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), 0, 0));
                }

                @Override
                public void onAdVideoEnd(AdInfo adInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_SHOW_COMPILE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_COMPLETE, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                }

                @Override
                public void onAdShowClosed(AdInfo adInfo, boolean isRewarded) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("getNetworkName", adInfo.getNetworkName());
                        jsonObject.put("getScenarioId", adInfo.getScenarioId());
                        jsonObject.put("getAdSourceAdType", adInfo.getAdSourceAdType());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Banner closes, like splash closes, skip the reward reports while still
                    // passing isRewarded to the game.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSE, jsonObject);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AD_CLOSED, getAdData(adInfo.getAdPlatform(),
                            adInfo.getChannel(), "banner", adInfo.getPlacementId(), adInfo.getPlacementId(), adInfo.getPlaybackTime(), adInfo.getRewardAmount()));
                    callBack.onAdShowClosed(isRewarded);
                }

                @Override
                public void onAdShowFailed(String errorCode, String errorMessage) {
                    callBack.onAdShowFailed(errorCode, errorMessage);
                }
            });
        }else {
            // The disabled banner view answers load and show at once; the sized load does nothing.
            bannerAdView = new AdRevenueView() {
                @Override
                public void load(Activity activity, int width, int height) {

                }

                @Override
                public void load(Activity activity) {
                    callBack.onAdLoadedSuccess();
                }

                @Override
                public void show(String place) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public void show(String place, ViewGroup rootLayout) {
                    callBack.onAdShowClosed(true);
                }

                @Override
                public boolean isReady() {
                    return true;
                }
            };
        }
        return bannerAdView;
    }
    /**
     * Builds an ad report from the base user data plus seven ad fields; for example banner load
     * gives ad_type "banner", slot id and name both the placement id, ad_play_dur 0 and
     * ad_reward_amount 0.0.
     */
    private JSONObject getAdData(String ad_platform, String ad_broker, String ad_type, String ad_slot_id, String ad_slot_name, int ad_play_dur, double ad_reward_amount) {
        JSONObject userData = AnalysisUtils.getInstance().getUserDataBase();
        try {
            if (userData == null) {
                userData = new JSONObject();
            }
            userData.put("ad_platform", ad_platform);
            userData.put("ad_broker", ad_broker);
            userData.put("ad_type", ad_type);
            userData.put("ad_slot_id", ad_slot_id);
            userData.put("ad_slot_name", ad_slot_name);
            userData.put("ad_play_dur", ad_play_dur);
            userData.put("ad_reward_amount", ad_reward_amount);
        } catch (JSONException e) {
            // A JSON error is printed and the fields put before it are kept in the returned
            // object.
            e.printStackTrace();
        }
        return userData;
    }


    public void facebookShareUrl(Activity activity,ExtendCallBack extendCallBack) {
        // Sharing runs only when AldUserSDK is the channel; any other channel gets the customer
        // service call instead.
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareUrl(activity,extendCallBack);
        }else {
            mImpl.skipCustomerService(activity, extendCallBack);
        }

    }
    public void facebookShareImage(Activity activity,ExtendCallBack extendCallBack) {
        // Same choice as facebookShareUrl: image sharing with AldUserSDK, customer service for
        // other channels.
        if (mImpl instanceof AldUserSDK) {
            AldUserSDK.getInstance().facebookShareImage(activity,extendCallBack);
        }else {
            mImpl.skipCustomerService(activity, extendCallBack);
        }
    }

    public void skipCustomerService(Activity activity,ExtendCallBack extendCallBack) {
        // Forwards with the game's callback, which the channel uses to report the outcome.
        mImpl.skipCustomerService(activity, extendCallBack);
    }
}
