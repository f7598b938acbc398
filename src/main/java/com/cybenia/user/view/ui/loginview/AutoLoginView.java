/*
 * Shows a waiting screen and, two seconds after it is built, resumes the stored session by the
 * route its loginType selects. A third-party type goes through mThird.isLogged and then
 * loginOnThird, GUEST goes through guestLogin, and other types use a username and password login;
 * an empty stored userName falls back to a guest login only when silentLogin is on. Each route
 * passes the server reply to dealLoginOrRegisterResult. On success loginResultListener.success
 * runs one second later; on failure switchAccount hands control back to the click listener. The
 * isSwitched flag, set by switchAccount or cancelTask, stops the delayed attempt if either runs
 * first.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginView extends BaseStackView {
    private View.OnClickListener listener;
    private LoginActivity.LoginResultListener loginResultListener;
    private TextView userNameTv;
    private AsyncTask<Integer, Void, String> autoLoginTask;
    /**
     * Read only by the two-second runnable. Once true, the delayed login attempt does nothing;
     * nothing in this class sets it back to false.
     */
    private boolean isSwitched = false;
    /**
     * The same Activity passed to the constructor. initView reads it, so it must be assigned
     * before initView runs.
     */
    private Activity mContext;
    private LinearLayout titleLayout;


    public AutoLoginView(Activity activity, View.OnClickListener listener,
                         LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "google_login_auto");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        mContext = activity;
        initView(activity, listener);
        // Hides the title row at 1.5 seconds, before the login attempt starts at 2 seconds;
        // initView may already have hidden it when isOpenH5 is set.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        // The delayed login attempt. With no session it goes straight to switchAccount; otherwise
        // loginType picks the route.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSwitched) {
                    if (AldUserInitData.getInstance().mSession != null) {
                        Logger.d("AldUserInitData.getInstance().mSession.loginType" + AldUserInitData.getInstance().mSession.loginType);
                        if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                            com.cybenia.common.util.futils.Logger.d("上次是第三方登录");
                            AldUserSDK.getInstance().mThird.isLogged(activity, new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    com.cybenia.common.util.futils.Logger.d("登录结果:" + resultInfo.toString());
                                    // Code 0 means the check succeeded, and resultInfo.data must
                                    // be JSON carrying mode, open_id and token; any other code
                                    // goes to account switching.
                                    if (resultInfo.code == 0) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultInfo.data);

                                            String mode = jsonObject.optString("mode");
                                            String personId = jsonObject.optString("open_id");
                                            String token = jsonObject.optString("token");
                                            FLogger.d("登录mode: " + mode + " personId:" + personId);
                                            // A missing or non-numeric "mode" makes Integer.parseInt
                                            // throw NumberFormatException, caught like a JSONException.
                                            thirdSDKLogin(activity, Integer.parseInt(mode), personId, token);
                                        } catch (JSONException | NumberFormatException e) {
                                            // A bad payload is only printed: no switch, no
                                            // listener call, and the screen stays as it is.
                                            e.printStackTrace();
                                        }
                                    } else {
                                        switchAccount(activity);
                                    }
                                }
                            });
                        } else {
                            if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().GUEST) {
                                guestLogin(activity);
                            } else {
                                FLogger.d("AutoLoginView-静默登录开关-userName："+AldUserInitData.getInstance().mSession.userName);
                                // An empty stored userName with silentLogin off starts nothing
                                // from here, so the waiting screen remains until the user acts.
                                if (AldUserInitData.getInstance().mSession.userName.isEmpty()){
                                    FLogger.d("AutoLoginView-静默登录开关："+InitResultInfo.getInstance().silentLogin);
                                    if (InitResultInfo.getInstance().silentLogin){
                                        guestLogin(mContext);
                                    }
                                }else {
                                    autoLogin();
                                }
                            }
                        }

                    } else {
                        switchAccount(activity);
                    }
                }
            }
        }, 2000);
    }

    /**
     * Sends a guest login with three empty strings. A non-zero code shows the server msg and
     * reports failure on the UI thread. Code 0 hands the reply to dealLoginOrRegisterResult with
     * mode 9; true reports success after one second, and false switches account and reports
     * failure. An unparsable reply only switches account.
     */
    private void guestLogin(Activity activity) {
        ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when "code" is missing, so a reply without a code takes the
                    // success branch.
                    if (jsonObject.optInt("code") != 0) {
                        String msg = jsonObject.optString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ToastUtil.show(activity, msg);
                                loginResultListener.failure(0);
                            }
                        });
                    } else {
                        if (!dealLoginOrRegisterResult(9, true, null, null, result, listener)) {
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        } else {
                            // View.postDelayed runs the success callback on the UI thread one
                            // second later, whatever thread delivered onFinish.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            },1000);

                        }

                    }
                } catch (JSONException e) {
                    switchAccount(mContext);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds the title row and username text, builds the greeting from the session, starts the
     * loading animation and tags the change-account button for the shared click listener.
     */
    private void initView(Activity activity, View.OnClickListener listener) {
        titleLayout = contentView.findViewById(
                Utils.ResUtil.getResId(activity, "id", "ald_auto_title_layout"));
        if (InitResultInfo.getInstance().isOpenH5) {
            titleLayout.setVisibility(View.GONE);
        }
        userNameTv = contentView.findViewById(
                Utils.ResUtil.getResId(activity, "id", "gowan_login_auto_username"));
        if (AldUserInitData.getInstance().mSession != null) {
            String ald_logged_in_tips = mContext.getResources().getString(
                    Utils.ResUtil.getResId(activity, "string", "ald_logged_in_tips"));
            String userName = AldUserInitData.getInstance().mSession.userName;
            // loginType picks a label appended to the logged-in tips; a type matching none of
            // these branches adds no label.
            if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().account) {
                ald_logged_in_tips = ald_logged_in_tips + " Account:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().email) {
                ald_logged_in_tips = ald_logged_in_tips + " Email:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().google) {
                ald_logged_in_tips = ald_logged_in_tips + " Google:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().faceBook) {
                ald_logged_in_tips = ald_logged_in_tips + " FaceBook:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().naver) {
                ald_logged_in_tips = ald_logged_in_tips + " Naver:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().line) {
                ald_logged_in_tips = ald_logged_in_tips + "Line:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().GUEST) {
                ald_logged_in_tips = ald_logged_in_tips + "Guest:";
            } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().autoLogin){
                ald_logged_in_tips=ald_logged_in_tips + " AutoLogin:";
            }else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().huawei){
                ald_logged_in_tips=ald_logged_in_tips + " Huawei:";
            }
            Object[] arr = {ald_logged_in_tips, userName};
            // "%-1s" pads only to width one, so a non-empty tip is unchanged and the result is
            // tip, space, userName; for example "Hi Email:" and "a@b" give "Hi Email: a@b".
            String text = String.format("%-1s %s", arr);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            userNameTv.setText(ssb);
        } else {
            // Without a session the text is the hello string, a space, then the welcome-back
            // string.
            String ald_hello = mContext.getResources().getString(
                    Utils.ResUtil.getResId(activity, "string", "ald_hello"));
            String ald_welcome_back = " " + mContext.getResources().getString(
                    Utils.ResUtil.getResId(activity, "string", "ald_welcome_back"));
            userNameTv.setText(ald_hello + ald_welcome_back);
        }

        ImageView imageView = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_loading_img"));
        // The cast requires the layout to give this ImageView an AnimationDrawable; any other
        // drawable throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        TextView changeTv = contentView.findViewById(
                Utils.ResUtil.getResId(activity, "id", "gowan_login_auto_change_account"));

        // The listener reads these three tags to know what to do: switch account, plus a page
        // title and element name.
        changeTv.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_SWITCH_ACCOUNT);
        changeTv.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        changeTv.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");
        changeTv.setOnClickListener(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, final Intent data) {

    }


    /**
     * Marks the view as switched so a pending delayed attempt does nothing, then clears
     * AldTempData.isLogin and calls autoLoadUser. It then fires the listener through an unattached
     * View whose operate-type tag depends on loginType. For example, account, email and autoLogin
     * types give OPERATE_JUMP_ACCOUNT_LOGIN, while google gives OPERATE_LOGIN_MAIN.
     */
    public void switchAccount(Activity activity) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        // Runs before loginType is read below, so the branch uses the session as it stands after
        // this call.
        AldUserInitData.getInstance().autoLoadUser(activity);


        View view = new View(activity);
        view.setOnClickListener(listener);
        if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().account) {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().email) {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else if (AldUserInitData.getInstance().mSession.loginType == LoginMode.getInstance().autoLogin) {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        } else {
            view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_LOGIN_MAIN);
        }
        view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "欢迎界面");
        view.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "切换账号按钮");
        // performClick calls the OnClickListener synchronously, so the listener acts before this
        // method returns, even though the View is never shown.
        view.performClick();
    }

    /**
     * Sets the same flag as switchAccount to stop the delayed login, but starts no navigation and
     * does not touch login state.
     */
    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * Logs in with the stored userName and password and returns at once when there is no session.
     * On success it queues the success callback, then opens AccountBindActivity when the decrypted
     * reply asks for a bind popup and reports no existing bind.
     */
    public void autoLogin() {
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        FLogger.d("自动登录");
        ApiClient.getInstance().login(AldUserInitData.getInstance().mSession.userName,
                AldUserInitData.getInstance().mSession.password, new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {

                        // Mode 1 with the stored credentials; a false result switches account
                        // first and then reports failure.
                        if (!dealLoginOrRegisterResult(1, true, AldUserInitData.getInstance().mSession.userName,
                                AldUserInitData.getInstance().mSession.password, result, listener)) {
                            com.cybenia.common.util.futils.Logger.d("onPostExecute");
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        } else {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            },1000);

                            try {
                                // The success callback is already queued here, so the bind screen
                                // opens at once while success still fires one second later.
                                String decodeStr = ApiClient.getInstance().decryptResponseResult(result);
                                JSONObject jsonObject = new JSONObject(decodeStr);
                                // Missing keys read as 0. For example, popup_bind 1 with no
                                // has_bind opens the bind screen, and popup_bind 1 with has_bind 1
                                // does not.
                                boolean isOpenBind = (jsonObject.optInt("popup_bind") == 1);
                                boolean isBind = (jsonObject.optInt("has_bind") == 1);
                                FLogger.d( "是否弹出邮箱绑定界面，isOpenBind： " + isOpenBind);

                                if (isOpenBind && !isBind) {
                                    Intent intent = new Intent(mContext, AccountBindActivity.class);
                                    intent.putExtra("automatic_popup",true);
                                    mContext.startActivity(intent);
                                }

                            } catch (JSONException e) {
                                // A decrypted reply that is not valid JSON ends in an unchecked
                                // RuntimeException on the thread running onFinish.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the third-party credentials to the server. An empty reply shows a network toast and
     * reports failure. Code 0 reports success after one second when dealLoginOrRegisterResult
     * returns true; when it returns false, nothing else is called here. Any other code switches
     * account and, except for 302, shows the msg and reports failure.
     */
    public void thirdSDKLogin(Activity context, int mode, String personId, String token) {
        ApiClient.getInstance().loginOnThird(mode, personId, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // TextUtils.isEmpty is true for both null and "", so either counts as a network
                // failure.
                if (TextUtils.isEmpty(result)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.ToastUtil.show(context, "網絡異常，請檢查");
                            loginResultListener.failure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 0) {
                        if (dealLoginOrRegisterResult(mode, true, null, null, result, listener)) {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            },1000);
                        }
                    } else {
                        switchAccount(context);
                        // Code 302 switches account silently. Any other non-zero code, for example
                        // 500, also shows the server msg and calls failure(0).
                        if (jsonObject.optInt("code") != 302) {
                            context.runOnUiThread(() -> {
                                Utils.ToastUtil.show(context, jsonObject.optString("msg"));
                            });
                            loginResultListener.failure(0);
                        }

                    }
                } catch (JSONException e) {
                    // An unparsable reply switches account but calls neither listener method.
                    switchAccount(context);
                    e.printStackTrace();
                }
            }
        });
    }
}
