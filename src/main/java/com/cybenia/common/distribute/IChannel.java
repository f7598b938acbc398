/*
 * Declares what each distribution channel implementation must provide to the shared code. This
 * covers setup through init and initAfterAPI with a callback, and queries for platform name,
 * number and version. It also covers account login, logout and user id, role reporting on login,
 * creation and level change, and order preparation before pay. Event tracking, review and customer
 * service entry points, and an exit-view hook are included too. Activity lifecycle, new intents,
 * activity results, configuration, window focus and attach events, and Application creation and
 * base context are forwarded to the implementation so it can pass each on to its own SDK.
 * Implementations are registered with and fetched from ChannelFactory under IChannel.class.
 */
package com.cybenia.common.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

/**
 * 渠道接口
 */
public interface IChannel {
    void init(Activity act, IChannelCallback callback);

    String getPlatformName();

    int getPlatformNum();

    String getPlatformVersion();

    void orderCreateBefore( Activity act,  OrderInfo info, ObjCallBack back);

    boolean isNeedChargeSign();

    void login(Activity act);

    String getUserId();

    void roleLogin(Activity act,RoleData data);

    void roleLevelUpdate(Activity act,RoleData data);

    void roleCreate(Activity act, RoleData data);

    void setDebug(boolean isDebug);

    void skipCustomerService(Activity act,ExtendCallBack callBack);

    boolean showExitView(Activity act);

    void openReview(Activity activity);

    void trackEvent(Context context, String eventName, String eventDataInfo, boolean isRepeatReport);

    void logout(Activity act);

    void initAfterAPI(Activity activity, IChannelCallback callback);

    void pay(Activity act, OrderInfo info, String orderId);

    void onStart(android.app.Activity activity);

    void onRestart(android.app.Activity activity);

    void onResume(android.app.Activity activity);

    void onPause(android.app.Activity activity);

    void onStop(android.app.Activity activity);

    void onDestroy(android.app.Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus, Activity activity);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void applicationOnCreate(Application application);

    void attachBaseContext(Application application, Context base);
}
