/*
 * Builds and drives the main login screen. The constructor reports an open-login event, keeps the
 * click and result listeners and the shared third-party SDK, then wires the account, guest,
 * game-box and third-party entries. Account login reports analytics and forwards the click to the
 * outer listener. Guest and third-party login each call the server, dismiss a progress dialog, and
 * on a zero code hand the reply to dealLoginOrRegisterResult before calling
 * loginResultListener.success(). Third-party SDK results pass through getResultInfo, which starts
 * the server login. mCurrentThirdSDK is shared state: whichever SDK was set last receives
 * onActivityResult.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面界面
 *
 */
public class LoginMainView extends BaseStackView {

    private static final int REQUEST_CODE = 48154845;
    private LinearLayout landieLoginBtn;
    private LinearLayout qooLoginBtn;
    private LinearLayout googleLoginBtn;
    private LinearLayout facebookLoginBtn;
    private LinearLayout huaweiIdAuthBtn;
    private int RC_SIGN_IN = 9999;
    private ImageView huaweiIconIv;
    private TextView huaweiText;
    /**
     * Read by ThirdLoginClickListener in this package; third-party login goes on only while it is
     * checked.
     */
    CheckBox checkbox;
    /**
     * Outer click listener; account login forwards its click here, and every
     * dealLoginOrRegisterResult call in this package receives it.
     */
    View.OnClickListener listener;
    /**
     * Told failure(0) or success() after guest and third-party server logins; the callback classes
     * in this package reach it directly.
     */
    LoginActivity.LoginResultListener loginResultListener;
    /**
     * Starts as AldUserSDK's shared mThird and is replaced by setThirdSDK or
     * ThirdLoginClickListener; onActivityResult forwards only to its current value.
     */
    protected IThird mCurrentThirdSDK;
    /**
     * Set by ThirdLoginClickListener to the callback it hands to the SDK's login call.
     */
    IResultInfoCallBack mCurrentCallBack;

    public LoginMainView(Context context) {
        super(context);
    }

    public LoginMainView(final Activity activity, final View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "ald_login_main");
        // The open-login advert event is sent once per construction, before any view is wired.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN, null);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        initView(activity, listener);
    }

    //初始化界面
    private void initView(final Activity activity, View.OnClickListener listener) {

        //账号登录
        final LinearLayout loginLl = (LinearLayout) contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_pw_login"));
        //游客登录
        final LinearLayout guestLl = (LinearLayout) contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_guest"));
        //游戏盒子
        LinearLayout gameboxLl = (LinearLayout) contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_more_games"));
        // A game_box flag of 0 only hides the entry; its click handler is still attached below.
        if (InitResultInfo.getInstance().game_box == 0) {
            gameboxLl.setVisibility(View.GONE);
        }
        // The URL is read once here, so a click always opens the value present when the view was
        // built.
        final String url = InitResultInfo.getInstance().game_box_url;
        gameboxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "1. 用户登录", "1.4 游戏盒子");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // resolveActivity checks whether any installed app can view the URL before it is
                // launched.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    intent.setPackage(null);
                    activity.startActivity(intent);
                }
            }
        });
        AnalysisUtils.getInstance().sendPageEvent(activity, "1. 用户登录");
        // Third-party buttons are built inside this layout; a non-null callback result that
        // getResultInfo rejects (non-zero code) shows its message as a toast.
        AldUserSDK.getInstance().mThird.initThirdView(activity, contentView, new IResultInfoCallBack() {

            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(activity, resultInfo) && resultInfo != null) {
                    Toast.makeText(activity, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, false, 1);
        // The operate-type tag lets the shared outer listener recognise this view as the
        // account-login jump.
        loginLl.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        loginLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "1. 用户登录", "1.1 账号登录");
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SELECT_REGISTER, null);
                // The click is forwarded unchanged, so the outer listener receives loginLl
                // carrying the tag set above.
                listener.onClick(view);
            }
        });
        guestLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "1. 用户登录", "1.3 游客登录");
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_Guest_LOGIN, null);
                final Dialog dialog = DialogHelper.showProgress(activity, "", false);
                dialog.show();
                // Guest login sends three empty strings; code and msg are read from the plain
                // reply, while user_id is read only after decryptResponseResult.
                ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
                    @Override
                    public void onFinish(final String result) {

                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // is not valid JSON.
                        dialog.dismiss();

                        try {
                            JSONObject o = new JSONObject(result);
                            // optInt returns 0 when code is missing, so a reply without a code
                            // field takes the success path.
                            if (0 != o.optInt("code")) {
                                final String msg = o.optString("msg");
                                // The toast and failure(0) both run on the UI thread, and the
                                // return skips all login handling.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.ToastUtil.show(activity, msg);
                                        loginResultListener.failure(0);
                                    }
                                });
                                return;
                            }

                            // success() is reported only when dealLoginOrRegisterResult accepts
                            // the reply, and only then is binding info requested.
                            if (dealLoginOrRegisterResult(LoginMode.getInstance().GUEST, true, null, null, result, listener)) {
                                loginResultListener.success();

                                String data = ApiClient.getInstance().decryptResponseResult(result);
                                JSONObject userJson = new JSONObject(data);
                                // optString yields an empty string when user_id is absent, and
                                // that empty id is still sent to bindsInfo.
                                String aldUserId = userJson.optString("user_id");
                                ApiClient.getInstance().bindsInfo(aldUserId, new ApiCallBack() {
                                    @Override
                                    public void onFinish(String result) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            // Only an error reply is acted on here, by toasting
                                            // its msg; a successful bindsInfo reply is not read
                                            // further on this path.
                                            if (0 != obj.optInt("code")) {
                                                activity.runOnUiThread(() -> Utils.ToastUtil.show(obj.optString("msg")));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed guest reply ends here with only a stack trace and no
                            // failure() call; if the decrypted data fails to parse, success() has
                            // already been reported.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false for a null result or a non-zero code, so callers show their own message.
     * Otherwise it starts the server login from the mode, open_id and token in data and returns
     * true, even when parsing fails and nothing is sent. For example, data
     * {"mode":"2","open_id":"a","token":"b"} leads to doApiThirdSDKLogin(activity, 2, "a", "b").
     */
    final boolean getResultInfo(Activity activity, ResultInfo resultInfo) {
        if (resultInfo == null || resultInfo.code != 0) {
            return false;
        }

        try {
            JSONObject obj = new JSONObject(resultInfo.data);
            String mode = obj.optString("mode");
            String openId = obj.optString("open_id");
            String token = obj.optString("token");
            FLogger.d("登录mode:" + mode + "personId:" + openId);
            // mode must be a decimal integer string; an empty or missing mode throws
            // NumberFormatException, which is caught and logged like a JSONException.
            doApiThirdSDKLogin(activity, Integer.parseInt(mode), openId, token);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return true;

    }

    void setThirdSDK(IThirdUser sdk) {
        // sdk must also implement IThird, or this cast throws ClassCastException.
        this.mCurrentThirdSDK = (IThird) sdk;
    }

    public void doApiThirdSDKLogin(final Activity activity, final int loginMode, String openId, String token) {

        // The dialog is created before the request and closed in the callback.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        ApiClient.getInstance().loginOnThird(loginMode, openId, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // Dismissal is posted to the UI thread only while the activity is alive, and any
                // exception from dismiss is swallowed, so a reply that arrives after the screen
                // closed leaves the dialog untouched.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(() -> {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                FLogger.d("第三方登录：" + result);
                try {
                    JSONObject o = new JSONObject(result);
                    // On an error code the toast is likewise skipped for a dead activity, but
                    // failure(0) is always reported, from the callback's own thread rather than
                    // the UI thread.
                    if (0 != o.optInt("code")) {
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            activity.runOnUiThread(() -> Utils.ToastUtil.show(o.optString("msg")));
                        }
                        loginResultListener.failure(0);
                        return;
                    }

                    // The mode the SDK reported through getResultInfo is passed on to
                    // dealLoginOrRegisterResult.
                    if (dealLoginOrRegisterResult(loginMode, true, null, null, result, listener)) {
                        loginResultListener.success();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Forwards activity results to whichever third-party SDK was set last; with none set, the
     * result is dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentThirdSDK != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data);
        }
    }
}
