/*
 * Activity that connects the base player activity to the QianxiSdk singleton. It forwards
 * lifecycle, window, result, permission and key callbacks to the SDK, and routes named requests
 * from the Unity side, handled by OnRuqxHandlerCall and GetNativeData, to the matching SDK calls,
 * passing unknown names to the base class. The SDK sees onCreate, onResume and onPause before the
 * base class, and every other forwarded lifecycle and result callback after it. initSdk runs
 * during onCreate and again on each "Init" request.
 */
package com.minedor.impl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.minedor.baselib.XRuqxPlayerActivity;

public class QianxiActivity extends XRuqxPlayerActivity {

    /**
     * Holds the single name "Init", the same event OnRuqxHandlerCall answers by calling initSdk.
     */
    static final String[] _INIT_METHOD = new String[]{
        "Init"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK gets the activity and saved state before full screen is set and before the base
        // onCreate runs.
        QianxiSdk.getInstance().onCreate(this, savedInstanceState);
        SetFullScreen();
        super.onCreate(savedInstanceState);
        QianxiSdk.getInstance().initSdk();
        Log.i("qianxi", ">>> qianxi activity onCreate!");
    }
    @Override
    public void InitRuqxSplash() {
        // The base class sets up _splash first; the override then picks splash index 2, records it
        // in _initSplashIdx, and sets both colors to black and the scale types to 3 and 6 as
        // given.
        super.InitRuqxSplash();
        _splash.InitRuqxSplashIdx(2);
        _initSplashIdx = 2;
        _splash.InitRuqxSplashColor(Color.rgb(0, 0, 0), Color.rgb(0, 0, 0));
        _splash.InitRuqxSplashScaleType(3, 6);
    }
    @Override
    protected void AfterCreate() {
        // Unity starts first, then splash 2 is shown, the index chosen in InitRuqxSplash.
        startUnity();
        ShowRuqxSplash(2, true);
    }

    @Override
    protected String GetNativeData(String functionName, String[] param) {
        Log.i("yygx","get native data method = " + functionName);
        switch (functionName) {
            case "IsFunctionSupported":
                return QianxiSdk.getInstance().isFunctionSupported(param);
            default:
                return super.GetNativeData(functionName, param);
        }
    }

    @Override
    protected void OnRuqxHandlerCall(String evtName, String[] evtParam) {
        Log.i("yygx","handler method = " + evtName);
        switch (evtName) {
            case "Init":
                //初始化sdk
                Log.i("qianxi", ">>> qianxi init!");
                QianxiSdk.getInstance().initSdk();
                break;
            case "Login":
                //登录
                QianxiSdk.getInstance().sdkLogin();
                break;
            case "Exit":
                //退出游戏
                QianxiSdk.getInstance().sdkExit();
                break;
            case "Logout":
                //注销
                QianxiSdk.getInstance().sdkLogout();
                break;
            case "Pay":
                //调用支付
                QianxiSdk.getInstance().sdkPay(evtParam);
                break;
            case "Share":
                //分享
                QianxiSdk.getInstance().sdkShare(evtParam);
                break;
            case "HeadPortrait":
                //获取头像
                QianxiSdk.getInstance().headPortrait();
                break;
            case "RateUs":
                //评价
                QianxiSdk.getInstance().rateUs();
                break;
            case "RateUsInApp":
                //应用内评价
                QianxiSdk.getInstance().rateUsInApp();
                break;
            case "CheckSdkInit":
                //sdk初始化状态
                QianxiSdk.getInstance().checkSdkInit();
                break;
            case "GotoAppStore":
                //应用商店
                QianxiSdk.getInstance().gotoAppStore();
                break;
            case "GotoFansHome":
                //粉丝主页
                QianxiSdk.getInstance().gotoFansHome();
                break;
            case "ProductDetails":
                //商品信息
                QianxiSdk.getInstance().productDetails();
                break;
            case "ShowRewardAdview":
                //广告，之后也交给父类处理
                QianxiSdk.getInstance().ShowRewardAdview();
                super.OnRuqxHandlerCall(evtName, evtParam);
                break;
            case "UploadRole":
                //角色信息上报
                QianxiSdk.getInstance().uploadRole(evtParam);
                break;
            case "TrackEvent":
                //事件上报
                QianxiSdk.getInstance().trackEvent(evtParam);
                break;
            case "RequestPermissionByX":
                //申请权限
                QianxiSdk.getInstance().RequestPermissionByX(evtParam);
                break;
            default:
                super.OnRuqxHandlerCall(evtName, evtParam);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded after the base has started, the reverse of onResume and onPause below.
        QianxiSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        // The SDK resumes before the base class does, and in onPause it pauses before the base
        // class does.
        QianxiSdk.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        QianxiSdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        QianxiSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told after the base has destroyed its own state.
        QianxiSdk.getInstance().onDestroy(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QianxiSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission replies reach the SDK after the base class has seen them.
        QianxiSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QianxiSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QianxiSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        QianxiSdk.getInstance().onAttachedToWindow(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QianxiSdk.getInstance().onDetachedFromWindow(this);
    }

    @Override
    public void OnUnityAwakeExecute(){
        // Only the SDK is called; no base implementation runs for the Unity awake and start hooks.
        QianxiSdk.getInstance().OnUnityAwakeExecute();
    }

    @Override
    public void OnUnityStartExecute(){
        QianxiSdk.getInstance().OnUnityStartExecute();
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key the SDK reports as handled never reaches the base class; otherwise the base result
        // is returned.
        if (QianxiSdk.getInstance().onKeyUp(keyCode,event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule for key presses: a true from the SDK ends handling here.
        if (QianxiSdk.getInstance().onKeyDown(keyCode,event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
