/*
 * Connects the game side to the AldGameManger SDK. Activity lifecycle calls are forwarded to the
 * SDK unchanged. Command methods take string arrays from the game, read their fields from index 1
 * (index 0 is never read here), and build SDK models for payment, role reports, events, extend
 * functions and permissions. Results come back asynchronously through mSDKListener and per-call
 * anonymous callbacks, and each one is reported by message name to
 * AndroidToUnity.SendMessageToUnity. One shared instance holds the activity, the init state, the
 * last login's user fields and the current ad view, so onCreate must run before any method that
 * uses _aldManager or _activity.
 */
package com.minedor.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.Extend;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.unity3d.player.AndroidToUnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QianxiSdk {
    /**
     * String forms of booleans, used as the first argument of most result messages so the game can
     * branch on success.
     */
    static final String S_OK = "true";
    static final String S_FALSE = "false";
    static final String TAG = "qianxi";

    /**
     * The nested holder class is loaded only on the first call, and JVM class initialization
     * guarantees the instance is created exactly once.
     */
    public static QianxiSdk getInstance(){
        return QianxiSdkInst.instance;
    }

    private static class QianxiSdkInst{
        private static final QianxiSdk instance = new QianxiSdk();
    }

    private Context _appContext = null;
    private Activity _activity = null;
    /**
     * Set to the same activity as _activity in onCreate.
     */
    private Context _activityContent = null;

    private boolean _isInit = false;
    /**
     * 0 while init is pending (initSdk resets it), 1 after success and -1 after failure;
     * checkSdkInit reports it.
     */
    private int _initCode = 0;
    /**
     * User fields from the last successful login, cached so sdkLogin can replay them; onLogout
     * clears only _sUserId.
     */
    private String _sUserId  = "";
    private String _sUserName  = "";
    private String _sSign = "";
    private String _sTimestamp = "";

    /**
     * Read only in sdkLogin; while false, sdkLogin goes straight to the SDK login.
     */
    private boolean _isLeidianLogin = false;
    private AldGameManger _aldManager;

    public void initApplication(Application application) {
        _appContext = application.getApplicationContext();
    }

    /**
     * Precondition for most methods below: _aldManager stays null until this runs, so calling
     * onStart, sdkPay and the like earlier would throw NullPointerException.
     */
    public void onCreate(Activity act, Bundle paramBundle) {
        _activityContent = act;
        _activity = act;
        _aldManager = AldGameManger.getInstance();
    }

    /**
     * The lifecycle methods from here to onWindowFocusChanged pass their calls to the SDK;
     * onNewIntent and onActivityResult drop the activity argument.
     */
    public void onStart(Activity activity) {
        _aldManager.onStart(activity);
    }

    public void onPause(Activity activity) {
        _aldManager.onPause(activity);
    }

    public void onResume(Activity activity) {
        _aldManager.onResume(activity);
    }

    public void onStop(Activity activity) {
        _aldManager.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        _aldManager.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        _aldManager.onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int paramInt1, int paramInt2, Intent data) {
        _aldManager.onActivityResult(paramInt1, paramInt2, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        _aldManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        _aldManager.onWindowFocusChanged(hasFocus, activity);
    }

    /**
     * These two fetch AldGameManger.getInstance() directly instead of _aldManager, so they do not
     * depend on onCreate having run.
     */
    public void onAttachedToWindow(Activity activity) {
        AldGameManger.getInstance().onAttachedToWindow();
    }

    public void onDetachedFromWindow(Activity activity) {
        AldGameManger.getInstance().onDetachedFromWindow();
    }

    public void attachBaseContent(Application paramApplication, Context paramContext) {
    }

    /**
     * Reports the key as not handled; onKeyUp does the same.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }
    public boolean onKeyUp(int keyCode, KeyEvent event){
        return false;
    }

    /**
     * Receives the SDK init outcome through mSDKListener.onInitFinished. Success sets _isInit and
     * code 1 and sends "0"; failure records -1 and sends "-1".
     */
    public void onsdkInitFinished(boolean isok)
    {
        if (isok) {
            Log.d(TAG,"初始化成功");
            _isInit = true;
            _initCode = 1;

            QianxiSdk.getInstance().sendInit(S_OK,"0");
        }else{
            Log.d(TAG,"初始化失败");
            _initCode = -1;
            QianxiSdk.getInstance().sendInit(S_OK,"-1");
        }
    }

    /**
     * Lets the game poll init state, for example if it missed OnInitResult. After success it sends
     * ("true", "0"); otherwise it sends ("false", code), so "0" means init is still pending and
     * "-1" means it failed.
     */
    public void checkSdkInit() {
        if (_isInit) {
            sendInit(S_OK,"0");
        }else{
            sendInit(S_FALSE, _initCode+"");
        }
    }

    void sendInit(String iscb, String code){
        AndroidToUnity.SendMessageToUnity("OnInitResult", iscb, code);
    }

    /**
     * Marks init as pending and starts SDK init with mSDKListener, which routes the init, login,
     * logout, exit and pay results back into this class.
     */
    public void initSdk() {
        _initCode = 0;
        AldGameManger.getInstance().init(_activity, mSDKListener);
    }

    /**
     * When the flag is set and a non-empty user id is cached, the cached login is sent to the game
     * without calling the SDK; otherwise the SDK login starts, and its result arrives in
     * onLoginFinished.
     */
    public void sdkLogin() {
        if(_isLeidianLogin) {
            if (_sUserId != "" && _sUserId.length() > 0 ) {
                AndroidToUnity.SendMessageToUnity("OnLoginResult", "true", _sUserId, _sUserName, _sSign, _sTimestamp);
                return;
            }
        }
        _aldManager.login(_activity);
    }

    public void sdkLogout() {
        _aldManager.logout(_activity);
    }
    /**
     * args needs at least 12 entries. Indices 1 to 11 are order id, callback URL, callback info,
     * amount, product id, product name, server id and name, and role id, name and level. A short
     * array or a non-numeric amount throws before any SDK call, and "6.00" becomes 6.0. The
     * outcome arrives in onPayFinished.
     */
    public void sdkPay(String[] args){
        String cpOrderID = args[1];
        String callbackUrl = args[2];
        String callbackInfo = args[3];
        double amount =  Double.parseDouble(args[4]);
        String productId = args[5];
        String productName = args[6];
        String serverId = args[7];
        String serverName = args[8];
        String roleId = args[9];
        String roleName = args[10];
        String roleLevel = args[11];

        OrderInfo info = new OrderInfo();
        info.setServerId(serverId);
        info.setServerName(serverName);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        // The product name goes into the description field of the order.
        info.setProductDesc(productName);
        info.setProducId(productId);
        info.setCpOrderId(cpOrderID);
        info.setAmount(amount);
        info.setCallbackURL(callbackUrl);
        info.setCallbackInfo(callbackInfo);

        _aldManager.pay(_activity, info);
    }

    /**
     * args[1] selects the report: 1 create, 2 login, 3 level up, 4 logout. Any other value builds
     * the RoleData but sends nothing. args needs 9 entries, and args[1] must parse as an int.
     */
    public void uploadRole(String[] args){
        int type = Integer.parseInt(args[1]);
        String roleId =args[2];
        String roleName = args[3];
        String roleLevel = args[4];
        String vipLevel = args[5];
        String serverId = args[6];
        String serverName = args[7];
        String balance = args[8];

        RoleData data = new RoleData();
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setRoleLevel(roleLevel);
        data.setServerId(serverId);
        data.setServerName(serverName);
        data.setBalance(balance);
        data.setVipLevel(vipLevel);

        if (type == 1) {
            _aldManager.roleCreate(_activity, data);
        } else if (type == 2) {
            _aldManager.roleLogin(_activity, data);
        } else if (type == 3) {
            _aldManager.roleLevelUp(_activity, data);
        } else if (type == 4) {
            _aldManager.roleLogout(_activity, data);
        }
    }

    public void sdkShare(String[] args)
    {
        // args[1] is an Extend function id. An unsupported id is only logged, so the game gets no
        // OnShareResult in that case.
        int functionid = Integer.parseInt(args[1]);
        if(Extend.getInstance().isFunctionSupported(functionid)) {
            Extend.getInstance().callFunctionWithParamsCallBack(_activity, functionid, new ExtendCallBack() {
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnShareResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnShareResult", S_FALSE);
                }
            });
        }
        else
        {
            Log.d(TAG, "==========暂不支持功能:" + functionid);
        }
    }
    //粉丝主页
    public void gotoFansHome(){
        // Same pattern as sdkShare, with the fixed function id 103 and replies under
        // OnGotoFansHomeResult.
        if(Extend.getInstance().isFunctionSupported(103)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this._activity, 103, new ExtendCallBack() {
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnGotoFansHomeResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnGotoFansHomeResult", S_FALSE);
                }
            });
        }
        else {
            Log.d(TAG, "==========暂不支持功能 :103");
        }
    }
    //跳转到应用商店下载界面
    public void gotoAppStore() {
        // Same pattern as sdkShare, with the fixed function id 105 and replies under
        // OnGotoAppStoreResult.
        if(Extend.getInstance().isFunctionSupported(105)) {
            Extend.getInstance().callFunctionWithParamsCallBack(this._activity, 105, new ExtendCallBack() {
                public void onSuccess() {
                    AndroidToUnity.SendMessageToUnity("OnGotoAppStoreResult", S_OK);
                }

                @Override
                public void onFailed() {
                    AndroidToUnity.SendMessageToUnity("OnGotoAppStoreResult", S_FALSE);
                }
            });
        }
        else {
            Log.d(TAG, "==========暂不支持功能105");
        }
    }

    public void trackEvent(String[] args){
        String event_name = args[1];
        String channel = args[2];
        // The SDK receives the negation of this flag: "1" gives isOnly true and passes false,
        // while "0" or a negative number passes true. A non-integer throws NumberFormatException.
        boolean isOnly = Integer.parseInt(args[3]) > 0;
        _aldManager.trackEvent(_activity, event_name,channel,!isOnly);
    }
    //自定应用内评分
    public void rateUsInApp(){
        _aldManager.launchReviewFlow(_activity);
    }

    /**
     * Empty, so no result message is sent for it.
     */
    public void rateUs(){

    }

    public void headPortrait() {
        // Only the path part of the returned Uri is sent, and only when it is non-empty; an empty
        // path produces no message.
        _aldManager.headPortrait(new AldGameManger.headPortraitCallback() {
            @Override
            public void result(Uri uri) {
                String headPortraitUrl = uri.getPath();
                if (!TextUtils.isEmpty(headPortraitUrl)) {
                    Log.d("TAG", headPortraitUrl);
                    AndroidToUnity.SendMessageToUnity("OnHeadPortraitResult", headPortraitUrl);
                }
            }
        });
    }

    public void productDetails() {
        _aldManager.productDetails(new AldGameManger.ProductDetailsCallback() {
            @Override
            public void success(List<ProductDetails> productDetails) {
                // An empty list returns without any message to the game.
                if (productDetails.size() == 0)
                    return;

                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                // The currency code is taken from the first product only and sent once for the
                // whole list.
                String currencyCode = productDetails.get(0).getCurrencyCode();
                // Builds {"code": currency, "products": [{"id": ..., "money": ...}]} with "money"
                // as text. A JSONException is only printed, and then the game gets no reply.
                try {
                    for (ProductDetails details : productDetails) {
                        JSONObject detail = new JSONObject();
                        detail.put("id", details.getProductId());
                        detail.put("money", details.getCurrency() + "");
                        array.put(detail);
                    }
                    json.put("code",currencyCode);
                    json.put("products", array);
                    AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_OK, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_FALSE, errorMessage);
            }
        });
    }

    public void sdkExit(){
        // The SDK's answer arrives in onExit, which finishes the activity on confirmation.
        _aldManager.exit(_activity);
    }

    /**
     * Answers synchronously with "true" or "false" for the function id in args[1], so no result
     * message is involved.
     */
    public String isFunctionSupported(String[] args){
        int functionid = Integer.parseInt(args[1]);
        return Extend.getInstance().isFunctionSupported(functionid) ? S_OK : S_FALSE;
    }

    /**
     * Needs args[1] to args[4] as rationale text, positive and negative button labels and a
     * settings-forward message, then permission names from index 5. With fewer than 6 entries, or
     * no non-empty names, it does nothing. For example [x, "", "OK", "No", "", CAMERA] requests
     * CAMERA with no dialog. _activity must be an AppCompatActivity, or the cast throws.
     */
    public void RequestPermissionByX(String[] args)
    {
        int argnum = args.length;
        if(argnum < 6) return;

        String ex_reason = args[1];
        String positive_button = args[2];
        String negative_button = args[3];
        String forward_msg = args[4];

        ArrayList<String> permissionsList = new ArrayList<String>();
        for(int i = 5; i < argnum; i++){
            String perm = args[i];
            if( perm.length() != 0){
                permissionsList.add(perm);
            }
        }
        if( permissionsList.size() == 0){
            return;
        }

        PermissionBuilder task = PermissionX.init((AppCompatActivity) _activity).permissions(permissionsList);
        // An empty rationale skips the explanation dialog, and an empty forward message below
        // skips the settings dialog.
        if(ex_reason.length() > 0){
            task.onExplainRequestReason((ExplainScope scope, List<String> deniedList) -> {
                scope.showRequestReasonDialog(deniedList, ex_reason, positive_button,negative_button);
            });
        }
        if(forward_msg.length() > 0){
            task.onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                scope.showForwardToSettingsDialog(deniedList, forward_msg, positive_button,negative_button);
            });
        }
        // The outcome is only logged; nothing is sent back to the game.
        task.request((allGranted,grantedList,deniedList) -> {
            Log.i(TAG,"权限通过:" +  TextUtils.join(",", grantedList));
            Log.i(TAG,"权限拒绝:" +  TextUtils.join(",", deniedList));
        });
    }

    /**
     * Empty hooks for the game's startup phases.
     */
    public void OnUnityAwakeExecute(){

    }

    public void OnUnityStartExecute(){

    }

    /**
     * Holds whichever ad, splash or reward, is currently in play; while it is non-null, both Show
     * methods return at once. _layout is the container that splash ads are shown in.
     */
    AdRevenueView mSplashAdView;
    FrameLayout _layout;

    public void ShowSpalshAdview(){
        if(mSplashAdView != null){
            return ;
        }

        // The container is reused across calls, and requestFocus moves it onto the activity before
        // the ad is created.
        if(_layout == null) {
            _layout = new FrameLayout(_activity);
        }
        requestFocus();

        mSplashAdView = _aldManager.createSplashAdView(_activity,new OnAdRevenueListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShowFailed(String code, String message) {
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_FALSE, message);
            }

            @Override
            public void onAdShowClosed(boolean clicked) {
                // A closed splash ad clears mSplashAdView, so another ad can be requested
                // afterwards.
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_OK, (clicked ? "1":"0"));
            }

            @Override
            public void onAdLoadedSuccess() {
            }

            @Override
            public void onAdLoadFailed(String code, String message) {
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_FALSE, code, message);
            }
        });

        // A ready ad is shown in _layout, and its close or failure callback later clears
        // mSplashAdView.
        if(mSplashAdView.isReady()){
            mSplashAdView.show("", _layout);
        }
        else{
            mSplashAdView.load(_activity);
            // Loading shows nothing, so the view is released for the game's next request.
            mSplashAdView = null;
        }
    }
    public void ShowRewardAdview(){
        if(mSplashAdView != null){
            return ;
        }

        // Detaches and drops any splash container, so reward ads are shown with a null container.
        if(_layout != null) {
            ViewGroup p = (ViewGroup)(_layout.getParent());
            if(p != null) p.removeView(_layout);

            _layout = null;
        }

        mSplashAdView = _aldManager.createRewardAdView(_activity, new OnAdRevenueListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShowFailed(String code, String message) {
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_FALSE, message);
            }

            @Override
            public void onAdShowClosed(boolean clicked) {
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_OK, (clicked ? "1":"0"));
            }

            @Override
            public void onAdLoadedSuccess() {
            }

            @Override
            public void onAdLoadFailed(String code, String message) {
                // Like the show failure above, a load failure clears mSplashAdView, so
                // another ad can be requested afterwards.
                mSplashAdView = null;
                AndroidToUnity.SendMessageToUnity("OnAdviewResult", S_FALSE, code, message);
            }
        });

        // Same ready/load split as the splash path.
        if(mSplashAdView.isReady()){
            mSplashAdView.show("", _layout);
        }
        else{
            mSplashAdView.load(_activity);
            // Loading shows nothing, so the view is released for the game's next request.
            mSplashAdView = null;
        }
    }

    /**
     * Removes _layout from any current parent before adding it to the activity, because a View
     * with a parent cannot be added again. _activity must be a QianxiActivity for the cast. It
     * does nothing while _layout is null.
     */
    void requestFocus() {
        if(_layout != null) {
            ViewGroup p = (ViewGroup)(_layout.getParent());
            if(p != null)
                p.removeView(_layout);

            ((QianxiActivity)_activity).AddViewToActivity(_layout);
        }
    }


    /**
     * Passed to the SDK by initSdk; each callback turns one SDK result into a message for the
     * game.
     */
    private AldGameManger.SDKCallback mSDKListener = new AldGameManger.SDKCallback() {

        @Override
        public void onInitFinished(boolean resultCode) {
            onsdkInitFinished(resultCode);
        }

        @Override
        public void onLoginFinished(boolean resultCode, AldUserData loginData) {
            if (resultCode) {

                Log.d(TAG,"登入成功");
                // These fields are cached so a later sdkLogin can replay them.
                _sUserId = loginData.getUserId();
                _sSign = loginData.getSign();
                _sTimestamp = loginData.getTimestamp();
                _sUserName = loginData.getUserName();
                Log.d(TAG,"登入成功 " + loginData.toString());
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_OK, _sUserId, _sUserName, _sSign, _sTimestamp);
            } else {
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_FALSE);
            }
        }

        @Override
        public void onLogout() {
            Log.d(TAG,"登出成功");
            // The id is read before it is cleared, so the logout message still carries the user
            // who left; name, sign and timestamp stay cached.
            String userId = _sUserId;
            _sUserId = "";
            AndroidToUnity.SendMessageToUnity("OnLogoutResult", S_OK, userId);
        }

        @Override
        public void onExit(boolean isOk) {
            // Only a confirmed exit finishes the activity; false leaves the game running.
            if (isOk){
                Log.d(TAG,"退出游戏");
                _activity.finish();
            }
        }

        @Override
        public void onPayFinished(boolean status, OrderInfo orderInfo) {
            if (status) {
                // The order's toString text is the payload; a failure sends an empty payload
                // instead.
                String _order = orderInfo.toString();
                Log.d(TAG, "充值成功 " + _order);
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_OK, _order);
            } else {
                Log.d(TAG,"充值失败 ");
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_FALSE, "");
            }
        }
    };
    }
