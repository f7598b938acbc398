/*
 * Drives a two-step email binding screen inside AccountBindActivity. The user enters an address
 * and requests a verification code, then submits the address and the code together. onCreateView
 * inflates the layout by resource name, initView binds the views, and onclick attaches the
 * listeners, so onAttach must already have set the host activity. A successful code request starts
 * a 60-second countdown that blocks the resend button and freezes the address field. A successful
 * bind swaps the host back to AccountBindMainFragment, and onDestroy cancels any running
 * countdown.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindFragment extends Fragment {

    /**
     * Host activity, cast in onAttach. Every network callback and fragment swap goes through it,
     * so the fragment only works when its host is an AccountBindActivity; any other host throws
     * ClassCastException.
     */
    private AccountBindActivity mContext;
    private Button backBtn;
    private Button getCodeBtn;
    private Button enterBtn;
    EditText emailEdtTxt;
    EditText emailCodeEdtTxt;
    /**
     * Set by countDownTimer() after a successful code request and cleared in onDestroy; it stays
     * null until the first code is sent.
     */
    private CountDownTimer countDownTimer;//倒计时的操作类


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads getActivity() rather than the context argument, and casts it straight to the
        // binding activity.
        mContext = (AccountBindActivity) getActivity();
    }

    /**
     * Factory with an empty argument bundle. Nothing reads the arguments, so every instance starts
     * out the same.
     */
    public static EmailBindFragment newInstance() {
        EmailBindFragment fragment = new EmailBindFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at runtime and inflated with mContext, which onAttach must
        // already have set.
        View view = inflater.inflate(Utils.ResUtil.getResId(mContext, "layout", "google_bind_email"), container, false);
        // Views must be bound before onclick runs, because onclick dereferences the button fields.
        initView(view,mContext);
        onclick(mContext);
        return view;
    }

    private void initView(View parentView, Activity context) {
        TextView textTitle = (TextView) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_title"));
//        文字空国际化
        textTitle.setText(Utils.ResUtil.getResId(context, "string", "ald_binding_email"));

        backBtn = (Button) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_back"));
        emailEdtTxt = (EditText) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_email"));
        emailCodeEdtTxt = (EditText) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_code"));
        getCodeBtn = (Button) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_getcode"));
        enterBtn = (Button) parentView.findViewById(Utils.ResUtil.getResId(context, "id", "ald_email_enter"));

    }

    /**
     * Attaches the three button listeners. Each one first logs an analytics click event, then
     * acts.
     */
    private void onclick(final Activity context){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendPageEvent(context, "5. \u7ed1\u5b9a\u8d26\u53f7");
                AnalysisUtils.getInstance().sendClickEvent(context, "6. \u7ed1\u5b9a\u90ae\u7bb1","6.2 \u53d6\u6d88");
                // Back returns to the main binding menu without sending any request.
                mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
            }
        });
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(context, "6. \u7ed1\u5b9a\u90ae\u7bb1","6.1 \u53d1\u9001\u9a8c\u8bc1\u7801");
                // Only a non-empty address triggers a request. Text made only of spaces still
                // passes TextUtils.isEmpty and is sent as it is.
                if(!TextUtils.isEmpty(emailEdtTxt.getText().toString())){
                    // The int session id is concatenated with an empty string to pass it as text.
                    // sendEmailCode authenticates with the session token it reads itself, not with
                    // this argument.
                    sendEmailCode(emailEdtTxt.getText().toString(),AldUserInitData.getInstance().mSession.sessionId+"");
                }else{
                    // The message id is resolved through the SDK application context, but the
                    // string is read from this activity's resources.
                    Utils.ToastUtil.show(context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                }

            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(context, "6. \u7ed1\u5b9a\u90ae\u7bb1","6.3 \u63d0\u4ea4");
                // Submits without checking either field locally, so checking the address and code
                // depends on the server reply.
                bindEmail(emailEdtTxt.getText().toString(),AldUserInitData.getInstance().mSession.sessionId,AldUserInitData.getInstance().mSession.password,emailCodeEdtTxt.getText().toString());
            }
        });
    }

    /**
     * Shows a progress dialog that cannot be cancelled, posts the bind request, and on reply shows
     * the server's msg text. Only code 0 returns to the main binding fragment. If the reply is not
     * JSON, the error is printed and the screen stays as it is once the dialog closes.
     */
    private void bindEmail(String email,int session,String password,String code) {
        final Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        ApiClientAccount.getInstance().bindMail(email, session,password,code,
                new ApiCallBack() {
                    /**
                     * 邮箱验证时接口调用
                     *
                     * @param json
                     */
                    @Override
                    public void onFinish(String json) {
                        // Dismissed before parsing, so the dialog closes on every reply, including
                        // ones that cannot be parsed.
                        dialog.dismiss();
                        try {
                            JSONObject data = new JSONObject(json);
                            // optInt returns 0 when code is missing, so a reply such as
                            // {"msg":"ok"} with no code field counts as success and swaps the
                            // fragment.
                            int statusCode = data.optInt("code");
                            // The message is shown on success and failure alike; optString gives
                            // an empty string when msg is absent.
                            mContext.runOnUiThread(() -> Utils.ToastUtil.show(mContext, data.optString("msg")));
                            if (statusCode == 0) {
                                mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     发送邮箱验证码接口
     */
    private void sendEmailCode(String emailAddress, String sessionId) {

        final Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        // Requests a code of type bind_mail using the session token. On code 0 it starts the
        // resend countdown and makes the address field non-focusable until the countdown ends.
        ApiClient.getInstance().apiSendEmail(emailAddress, ApiClient.SendEmailType.bind_mail, AldUserInitData.getInstance().mSession.token, new ApiCallBack() {
            @Override
            public void onFinish(String json) {
                dialog.dismiss();
                try {
                    JSONObject data = new JSONObject(json);
                    int code = data.optInt("code");
                    // Any nonzero code shows the server message and leaves the button and the
                    // field usable. A missing code reads as 0 and counts as success.
                    if (code != 0) {
                        Utils.ToastUtil.show(mContext, data.optString("msg"));
                        return;
                    }
                    countDownTimer(mContext, getCodeBtn);
                    setEnable(false,emailEdtTxt );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Greys the button, then ticks once a second for 60 seconds. Each tick rewrites the label with
     * the whole seconds left, and onFinish restores the send label and lets the address field take
     * focus again.
     */
    private void countDownTimer(Activity context, Button getCodeBtn) {
        getCodeBtn.setBackgroundColor(Color.parseColor("#ff9da3af"));
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getCodeBtn != null) {
                    // Clickability is reset on every tick, not just once, so the button stays
                    // blocked for the whole minute.
                    getCodeBtn.setClickable(false);
                    // The label is the repeat text followed by the seconds left in parentheses.
                    // Integer division turns millisUntilFinished 42700 into 42.
                    String value = context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"))
                            + " (" + millisUntilFinished / 1000 + context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"))
                            + ") ";
                    getCodeBtn.setText(value);
                }
            }

            @Override
            public void onFinish() {
                if (getCodeBtn != null) {
                    getCodeBtn.setText(context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_send_code")));
                    getCodeBtn.setClickable(true);
                }
                // Only the address field regains focus; the code field was never disabled.
                setEnable(true, emailEdtTxt );
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Turning off both flags stops a view from taking focus by keys or by touch. Null entries are
     * skipped.
     */
    private void setEnable(boolean enable, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setFocusable(enable);
                v.setFocusableInTouchMode(enable);
            }
        }
    }

    /**
     * Countdown variant that labels its button with the wait text plus the seconds left. On finish
     * it restores the get-code label and re-enables both of the owner's text fields.
     */
    class CodeCountDownTimer extends CountDownTimer {
        private Activity activity;
        private EmailBindFragment owner;
        private Button codeButton;

        CodeCountDownTimer(EmailBindFragment owner, long millisInFuture, long countDownInterval, Button codeButton, Activity context) {
            super(millisInFuture, countDownInterval);
            this.owner = owner;
            this.codeButton = codeButton;
            this.activity = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (codeButton != null) {
                codeButton.setClickable(false);
                String value = activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_wait"))
                        + String.valueOf(millisUntilFinished / 1000) + activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"));
                codeButton.setText(value);
            }
        }

        @Override
        public void onFinish() {
            if (codeButton != null) {
                codeButton.setText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                codeButton.setClickable(true);
            }
            // Reaches into the owner's package-private fields, so it must be given the fragment
            // whose views are live.
            owner.setEnable(true, owner.emailCodeEdtTxt, owner.emailEdtTxt);
            if (owner.countDownTimer != null) {
                owner.countDownTimer.cancel();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so no tick touches the button once the fragment is gone,
        // then clears the field.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
