package com.cybenia.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IGoogle;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.user.distribute.IThirdBack;

/**
 * The Google channel: sign-in and review through GoogleApi, payment and purchase recovery through
 * GooglePay.
 */
public class SDKApi implements IGoogle {

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public String getSDKName() {
        return "google";
    }

    @Override
    public void applicationOnCreate(Application application) {
    }

    /**
     * Starts billing, review and the sign-in client. Google needs no server step, so init is
     * reported finished at once.
     */
    @Override
    public void init(Activity activity, IThirdBack thirdBack) {
        GoogleApi.getInstance().init(activity);
        thirdBack.onInitFinished(true);
    }

    @Override
    public void init(Activity activity, String shareTrackingId) {
        GoogleApi.getInstance().init(activity);
    }

    @Override
    public void goAsodesk(Activity activity) {
        review(true, activity);
    }

    @Override
    public void openReview(boolean isReview, Activity activity) {
        review(isReview, activity);
    }

    @Override
    public void review(boolean isOpen, Activity activity) {
        GoogleApi.getInstance().review(isOpen, activity);
    }

    /**
     * Buys the server order's store product; the outcome comes back through GooglePay's purchase
     * listener to GameSdkImpl.onPayCallBack. paySkuId carries the channel name and is not used.
     */
    @Override
    public void pay(Activity activity, String paySkuId, OrderInfo orderInfo, IResultInfoCallBack resultInfoCallBack) {
        // Both pay overloads start the same flow and never call their callback argument.
        GooglePay.getInstance().launchBillingFlow(orderInfo.getAldOrderId(), String.valueOf(orderInfo.getAmount()), orderInfo.getChannelProductId());
    }

    @Override
    public void pay(Activity activity, String paySkuId, OrderInfo orderInfo, IResultInfoWithCallback resultInfoWithCallback) {
        GooglePay.getInstance().launchBillingFlow(orderInfo.getAldOrderId(), String.valueOf(orderInfo.getAmount()), orderInfo.getChannelProductId());
    }

    /**
     * Google adds nothing to the order, so the order's extension text is empty.
     */
    @Override
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack objCallBack) {
        objCallBack.onFinish("");
    }

    @Override
    public void roleLevelUpdate(Activity activity, RoleData roleData) {
    }

    @Override
    public void roleLogin(Activity activity, RoleData roleData) {
    }

    @Override
    public void showExitView(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Every resume looks for purchases that were paid but not yet delivered.
     */
    @Override
    public void onResume(Activity activity) {
        GooglePay.getInstance().onResume();
    }

    @Override
    public void onResume() {
        GooglePay.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Both onDestroy overloads release the same GooglePay instance.
        GooglePay.getInstance().onDestroy();
    }

    @Override
    public void onDestroy() {
        GooglePay.getInstance().onDestroy();
    }

    @Override
    public void login(Activity activity, IResultInfoCallBack resultInfoCallBack) {
        // Set before login starts so that the sign-in result finds this callback.
        GoogleApi.getInstance().setLoginResult(resultInfoCallBack);
        GoogleApi.getInstance().login(activity);
    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack resultInfoCallBack) {
        GoogleApi.getInstance().isLogged(activity, resultInfoCallBack);
    }

    @Override
    public void logout(Activity activity) {
        GoogleApi.getInstance().logout(activity);
    }

    @Override
    public void logout(Activity activity, IResultInfoCallBack resultInfoCallBack) {
        // The callback is not called; logout gives no result.
        GoogleApi.getInstance().logout(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed on, whatever its request code.
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void transferToAppStore(Activity activity) {
        // Opens the store page of this app's own package name.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Shows the Google button of the login screen (objects[1] == 1) or of the switch-account
     * screen (objects[1] == 2). A tap signs in, reusing a signed-in account; a CheckBox in
     * objects[0] is the privacy consent, which must be ticked first.
     */
    @Override
    public void initThirdView(final Activity activity, View view, final IResultInfoCallBack resultInfoCallBack, Object... objects) {
        // Only an Integer 2 selects the switch screen; any other value, or no objects[1], means
        // the login screen.
        boolean switchScreen = objects.length > 1 && Integer.valueOf(2).equals(objects[1]);
        View googleButton = view.findViewById(Utils.ResUtil.getResId(activity, "id",
                switchScreen ? "ald_switch_account_google" : "ald_login_account_fast_google"));
        // No such button in this layout: the view is left unchanged and no listener is set.
        if (googleButton == null) {
            return;
        }
        // Without a CheckBox in objects[0], no consent is asked before sign-in.
        final CheckBox privacyCheck = objects.length > 0 && objects[0] instanceof CheckBox ? (CheckBox) objects[0] : null;
        googleButton.setVisibility(View.VISIBLE);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyCheck != null && !privacyCheck.isChecked()) {
                    Utils.ToastUtil.show(activity, activity.getString(Utils.ResUtil.getResId(activity, "string", "lp_pleas_check"))
                            + activity.getString(Utils.ResUtil.getResId(activity, "string", "lp_privacy_policy")));
                    return;
                }
                // Code 0 means an account is already signed in; its result is passed on without a
                // new sign-in.
                isLogged(activity, resultInfo -> {
                    if (resultInfo.code == 0) {
                        resultInfoCallBack.onResult(resultInfo);
                    } else {
                        login(activity, resultInfoCallBack);
                    }
                });
            }
        });
    }
}
