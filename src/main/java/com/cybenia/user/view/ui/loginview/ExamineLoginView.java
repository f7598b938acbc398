/*
 * Signs in automatically with the review account from InitResultInfo as soon as the view is built,
 * and reports success or failure(0) to the LoginResultListener. When that login or a third-party
 * login fails, switchAccount cancels any pending task, clears the login flag and reloads the
 * stored session. It then fires a synthetic click carrying operate-type tags, so the owner's click
 * listener can open the fitting login page. A token flow fetches a Naver user id and hands it to
 * thirdSDKLogin with login type 7, which ends the same way. initView builds a greeting for the
 * stored user and wires the switch-account label to the same listener.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登陆页面
 */
public class ExamineLoginView extends BaseStackView {

    private TextView userNameTv;

    /**
     * Click listener from the owner; it receives the switch-account label click and every
     * synthetic click from switchAccount, and it is also passed on to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    private LinearLayout titleLayout;

    private AsyncTask<Integer, Void, String> autoLoginTask;
    private LoginActivity.LoginResultListener loginResultListener;
    private boolean isSwitched;

    private Activity mContext;

    /**
     * autoLogin starts inside the constructor, so the listener fields must be assigned before that
     * call, because its callback uses them.
     */
    public ExamineLoginView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        mContext = context;
        autoLogin();
    }

    /**
     * Looks up the Naver user for an access token. On code 0 with the message "success", the id
     * from the nested response object becomes the openId for thirdSDKLogin with login type 7. Any
     * other result only toasts the message through runOnUiThread.
     */
    private void SDKLogin(final Activity context, final String token) {
        ApiClient.getInstance().getNaverUserId(token, new com.cybenia.api.ApiCallBack() {
            @Override
            public void onFinish(String json) {
                JSONObject jsonObject1 = null;
                JSONObject jsonObject = null;
                FLogger.d("Naver获取userid："+json);
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                // Both the numeric code and the literal message text must match for the lookup to
                // count as a success.
                if (code == 0 && message.equals("success")) {
                    try {
                        jsonObject1 = new JSONObject(jsonObject.optString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String id = jsonObject1.optString("id");
                    String nickname = jsonObject1.optString("nickname");
                    String profile_image = jsonObject1.optString("profile_image");
                    String age = jsonObject1.optString("age");
                    String gender = jsonObject1.optString("gender");
                    String email = jsonObject1.optString("email");
                    String mobile = jsonObject1.optString("mobile");
                    String mobile_e164 = jsonObject1.optString("mobile_e164");
                    String name = jsonObject1.optString("name");
                    String birthday = jsonObject1.optString("birthday");
                    int birthYear = jsonObject1.optInt("birthyear");
                    thirdSDKLogin(context, 7, id, token);
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ToastUtil.show(context, message);
                        }
                    });
                }
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds the greeting as hello + user name + two spaces + welcome back, coloring only the
     * name; without a stored session, the name and its color are left out.
     */
    private void initView(Activity context, View.OnClickListener listener) {
        titleLayout = (LinearLayout) contentView.findViewById(
                Utils.ResUtil.getResId(context, "id", "ald_auto_title_layout"));
        userNameTv = (TextView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_username"));
        ImageView iconIv = (ImageView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_usericon"));

        String hello = mContext.getResources().getString(Utils.ResUtil.getResId(context, "string", "ald_hello"));
        String welcome = "  " + mContext.getResources().getString(Utils.ResUtil.getResId(context, "string", "ald_welcome_back"));

        if (AldUserInitData.getInstance().mSession != null) {
            String username = AldUserInitData.getInstance().mSession.userName;
            SpannableStringBuilder style = new SpannableStringBuilder(hello + username + welcome);
            // The span covers the name only. For example, if hello is 3 characters and the name is
            // 5, the theme color applies from index 3 up to 8; exclusive-exclusive means text
            // inserted at either edge stays uncolored.
            int nameStart = hello.length();
            int nameLenght = AldUserInitData.getInstance().mSession.userName.length();
            int nameEnd = nameStart + nameLenght;
            int color = mContext.getResources().getColor(Utils.ResUtil.getResId(context, "color", "ald_theme_color"));
            style.setSpan(new ForegroundColorSpan(color), nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameTv.setText(style);
        } else {
            userNameTv.setText(hello + welcome);
        }

        ImageView loadIv = (ImageView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or the cast throws; start
        // plays its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadIv.getDrawable();
        //开启帧动画
        animationDrawable.start();
        TextView changeAccountTv = (TextView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_auto_change_account"));
        // Tags keyed by resource ids tell the shared listener the operation (switch account), the
        // page title (welcome screen) and the element name (switch account button).
        changeAccountTv.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeAccountTv.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        changeAccountTv.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");
        changeAccountTv.setOnClickListener(listener);
    }

    /**
     * Abandons automatic login and routes to a login page by faking a click. The listener sees
     * OPERATE_JUMP_ACCOUNT_LOGIN for account, email and autoLogin sessions, and OPERATE_LOGIN_MAIN
     * for any other login type.
     */
    public void switchAccount(Activity context) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (null != autoLoginTask) {
            autoLoginTask.cancel(true);
        }
        // The login flag is cleared and the session reloaded before the tags are chosen, because
        // the branch below reads the reloaded mSession.loginType.
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().autoLoadUser(context);
        View view = new View(context);
        view.setOnClickListener(listener);
        // mSession must be non-null after autoLoadUser, since its loginType is read here without a
        // check.
        if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().account || AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().email) {
            view.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().autoLogin) {
            view.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else {
            view.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_LOGIN_MAIN);
        }
        view.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        view.setTag(Utils.ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");
        // performClick hands the tagged view straight to the listener; the view is never attached
        // to any layout.
        view.performClick();
    }

    /**
     * Stops automatic login without navigating anywhere, unlike switchAccount.
     */
    public void cancelTask() {
        isSwitched = true;
        if (null != autoLoginTask) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * Logs in with the review username and password. dealLoginOrRegisterResult gets login type 1
     * and the raw json; a false result first switches account, then reports failure(0).
     */
    public void autoLogin() {
        ApiClient.getInstance().login(InitResultInfo.getInstance().examine_username, InitResultInfo.getInstance().examine_password, new ApiCallBack() {
            @Override
            public void onFinish(String json) {
                if (!dealLoginOrRegisterResult(1, true, InitResultInfo.getInstance().examine_username, InitResultInfo.getInstance().examine_password, json, listener)) {
                    Logger.d("onPostExecute");
                    switchAccount(mContext);
                    loginResultListener.failure(0);//自动登陆失败
                } else {
                    loginResultListener.success();//自动登陆成功
                }
            }
        });
    }

    /**
     * Finishes a third-party login by outcome. Empty json toasts a network error and reports
     * failure(0) on the UI thread. Code 0 with a handled result reports success after a delay. Any
     * other code switches account and, except for 302, toasts the msg and reports failure(0).
     * Unparsable json only switches account.
     */
    public void thirdSDKLogin(final Activity context, final int loginType, String openId, final String token) {
        ApiClient.getInstance().loginOnThird(loginType, openId, token, new ApiCallBack() {
            @Override
            public void onFinish(String json) {
                if (TextUtils.isEmpty(json)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ToastUtil.show(context, "網絡異常，請檢查");
                            loginResultListener.failure(0);//自动登陆失败
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + json);
                try {
                    JSONObject jsonData = new JSONObject(json);
                    if (jsonData.optInt("code") == 0) {
                        // If dealLoginOrRegisterResult returns false on code 0, neither success
                        // nor failure is reported.
                        if (dealLoginOrRegisterResult(loginType, true, null, null, json, listener)) {
                            // Success is reported one second later through
                            // contentView.postDelayed, which runs it on the view's UI thread.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();//第三方自动登陆成功
                                }
                            }, 1000);
                        }
                    } else {
                        switchAccount(context);
                        // Code 302 switches account silently, with no toast and no failure
                        // callback.
                        if (jsonData.optInt("code") != 302) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.ToastUtil.show(context, jsonData.optString("msg"));
                                }
                            });
                            loginResultListener.failure(0);//自动登陆失败
                        }
                    }
                } catch (JSONException e) {
                    switchAccount(context);
                    e.printStackTrace();
                }
            }
        });
    }
}
