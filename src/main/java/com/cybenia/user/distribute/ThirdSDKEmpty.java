/*
 * No-op IThird: exist() reports false, getSDKName gives an empty name, and every other method does
 * nothing. No IThirdBack or result callback passed in is ever called, so callers waiting on those
 * callbacks get no answer. exist() is the check that tells this case apart from a real adapter.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public class ThirdSDKEmpty implements IThird {
    @Override
    public boolean exist() {
        // Returning false here is the one observable signal that no real SDK stands behind this
        // object.
        return false;
    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void goAsodesk(Activity activity) {

    }

    @Override
    public void openReview(boolean isReview,Activity activity) {

    }

    /**
     * thirdBack is never called, so no onInitFinished or other event arrives through it.
     */
    @Override
    public void init(Activity activity, IThirdBack thirdBack) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void pay(Activity activity,String paySkuId, OrderInfo orderInfo, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void pay(Activity activity, String paySkuId, OrderInfo orderInfo, IResultInfoWithCallback resultInfoWithCallback) {

    }

    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack objCallBack) {

    }

    @Override
    public void roleLevelUpdate(Activity activity,RoleData roleData) {

    }

    @Override
    public void showExitView(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void roleLogin(Activity activity, RoleData roleData) {

    }

    /**
     * The inherited four-argument onActivityResult forwards here, so both forms do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void transferToAppStore(Activity activity) {

    }

    @Override
    public void initThirdView(Activity activity, View view, IResultInfoCallBack resultInfoCallBack, Object... objects) {

    }

    /**
     * The callback is not invoked, so a caller cannot learn login state from this object.
     */
    @Override
    public void isLogged(Activity activity,IResultInfoCallBack resultInfoCallBack) {

    }
}
