/*
 * Builds the screen for removing an email address from the account, using widgets found by
 * resource name in the "google_bind_email" layout. The send-code button requests an unbind code
 * for the typed address, and the submit button sends the typed code to the unbind API. Each
 * request shows a non-cancelable progress dialog that the API callback dismisses. A successful
 * send locks the email field and turns the button into a 60-second countdown. A successful unbind,
 * or the back button, replaces the current activity with AccountSecurityActivity.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.AccountSecurityActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑邮箱
 */
public class UnbindEmailView extends BaseStackView {

    private Activity mActivity;
    private Button backBtn;
    private EditText emailEdtTxt;
    private EditText emailCodeEdtTxt;
    private Button getCodeBtn;
    private Button enterBtn;
    /**
     * Holds the timer started after the last successful code request, so its onFinish can cancel
     * it.
     */
    private CountDownTimer countDownTimer;

    public UnbindEmailView(final Activity activity, final View.OnClickListener listener) {
        // contentView, which initView searches, is inherited from BaseStackView and is filled from
        // the layout named here.
        super(activity, "google_bind_email");
        this.mActivity = activity;
        initView(activity, listener);
    }

    private void initView(Activity activity, View.OnClickListener listener) {
        TextView title = (TextView) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_title"));
        // The layout is shared, so the title text is overridden with the unbind string.
        title.setText(ResUtil.getResId(activity, "string", "ald_unbind_email"));
        backBtn = (Button) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_back"));
        emailEdtTxt = (EditText) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_email"));
        emailCodeEdtTxt = (EditText) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_code"));
        getCodeBtn = (Button) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_getcode"));
        enterBtn = (Button) contentView.findViewById(ResUtil.getResId(activity, "id", "ald_email_enter"));

        // Listeners are wired only after every button and field above is assigned, because their
        // handlers read those fields.
        onclick(activity);
    }

    /**
     * 添加点击事件
     */
    private void onclick(final Activity activity) {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back records a page event and a click event, then leaves for the security center
                // in the same way as a successful unbind.
                AnalysisUtils.getInstance().sendPageEvent(activity, "7. 安全中心");
                AnalysisUtils.getInstance().sendClickEvent(activity, "8. 解绑邮箱", "8.2 取消");
                startActivity(activity);
            }
        });
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "8. 解绑邮箱", "8.1 发送验证码");
                String email = emailEdtTxt.getText().toString();
                // An empty email shows a toast and sends no request; whitespace-only input is not
                // empty and is sent as typed.
                if (!TextUtils.isEmpty(email)) {
                    sendEmailCode(emailEdtTxt.getText().toString(), String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
                } else {
                    ToastUtil.show(activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                }
            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(activity, "8. 解绑邮箱", "8.3 提交");
                String emailCode = emailCodeEdtTxt.getText().toString();
                unbindEmail(emailCode);
            }
        });
    }

    /**
     * 解绑邮箱
     */
    private void unbindEmail(String emailCode) {
        // The dialog cannot be cancelled by the user; only the API callback dismisses it.
        final Dialog dialog = DialogHelper.showProgress(mActivity, "", false);
        // If parsing fails (empty text, non-digits such as "12a", or a number beyond int range),
        // code stays 0 and the request is still sent with 0.
        int code = 0;
        try {
            code = Integer.parseInt(emailCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().apiUnbindEmail(code, AldUserInitData.getInstance().mSession.token,
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // response is not valid JSON.
                        dialog.dismiss();
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                            int code = json.optInt("code");
                            // The server message is posted to the SDK activity's UI thread and
                            // shown for every parseable response, success or failure.
                            GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(GameSdkImpl.getInstance().mActivity, json.optString("msg"));
                                }
                            });
                            // Only code 0 leaves the screen; any other code keeps the user here
                            // with the message shown.
                            if (code == 0) {
                                startActivity(mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 切换到安全中心的页面
     */
    private void startActivity(Activity activity) {
        Intent startIntent = new Intent(activity, AccountSecurityActivity.class);
        activity.startActivity(startIntent);
        activity.finish();
    }

    /**
     * 发送邮箱验证码
     */
    private void sendEmailCode(final String email, String sessionId) {
        final Dialog dialog = DialogHelper.showProgress(mActivity, "", false);
        // With no session the request goes out with an empty token instead of failing.
        String token = AldUserInitData.getInstance().mSession != null ? AldUserInitData.getInstance().mSession.token : "";
        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.unbind_mail, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // On success the email field loses focusability so the address cannot be
                    // edited while the sent code is pending.
                    if (code == 0) {
                        countDownTimer(mActivity, getCodeBtn);
                        setEnable(false, emailEdtTxt);
                    } else {
                        // On failure the server message is shown and the button stays clickable
                        // for another try.
                        ToastUtil.show(mActivity, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 倒计时
     */
    private void countDownTimer(final Activity activity, final Button getCode) {
        // The grey background is set once when the countdown starts.
        getCode.setBackgroundColor(Color.parseColor("#ff9da3af"));
        // Runs 60000 ms with a tick every 1000 ms, and the button is made unclickable on each
        // tick.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getCode != null) {
                    getCode.setClickable(false);
                    // The label is the repeat text, the whole seconds left and the seconds unit in
                    // parentheses; for example, 45300 ms left shows 45.
                    String string = activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat")) + " (" + String.valueOf(millisUntilFinished / 1000) + activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s")) + ") ";
                    getCode.setText(string);
                }
            }

            @Override
            public void onFinish() {
                if (getCode != null) {
                    // When the countdown ends, the button returns to the send-code text and can be
                    // clicked again.
                    getCode.setText(activity.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_send_code")));
                    getCode.setClickable(true);
                }
                // Unlocks the email field that a successful send locked.
                setEnable(true, emailEdtTxt);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    /**
     * Toggles focusability, not the enabled state, so a view stays visible but cannot take input
     * focus; null views are skipped.
     */
    private void setEnable(boolean bool, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setFocusable(bool);
                view.setFocusableInTouchMode(bool);
            }
        }
    }
}
