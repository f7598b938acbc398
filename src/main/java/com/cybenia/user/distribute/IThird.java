/*
 * Lifecycle and commerce contract for a third-party SDK adapter. It covers an existence check, an
 * init that takes an IThirdBack for reporting back, payment, a pre-order hook, role updates,
 * forwarding of Activity lifecycle events, and routing of activity results. ThirdSDKEmpty
 * implements it with no-ops and an exist() of false. Payment comes in two overloads told apart
 * only by callback type: one delivers a final ResultInfo, the other hands over the result plus a
 * follow-up callback.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IThird {

    //是否存在该SDK
    public boolean exist();

    public String getSDKName();

    public void goAsodesk(Activity activity);

    public void openReview(boolean isReview,Activity activity);

    public void init(final Activity activity, IThirdBack thirdBack);

    public void pay(Activity activity,String paySkuId, OrderInfo orderInfo, IResultInfoCallBack resultInfoCallBack);

    /**
     * Both pay overloads take four arguments whose first three types match, so passing a bare null
     * as the last one is ambiguous and needs a cast.
     */
    public void pay(Activity activity, String paySkuId, OrderInfo orderInfo, IResultInfoWithCallback resultInfoWithCallback);

    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack objCallBack);

    public void roleLevelUpdate(Activity activity, RoleData roleData);

    public void showExitView(Activity activity);

    public void applicationOnCreate(Application application);

    public void onNewIntent(Intent intent);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onDestroy(Activity activity);

    public void logout(Activity activity);

    public void roleLogin(Activity activity, RoleData roleData);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The form with the login screen's callback (SwitchAccountActivity); it ends in the 3-argument one. */
    default void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack resultInfoCallBack) {
        // The callback is dropped here, so an implementation that must answer the login screen has
        // to override this four-argument form.
        onActivityResult(requestCode, resultCode, data);
    }

    public void transferToAppStore(Activity activity);

    public void initThirdView(Activity activity, View view, IResultInfoCallBack resultInfoCallBack,Object... objects);

    public void isLogged(Activity activity,IResultInfoCallBack resultInfoCallBack);
}
