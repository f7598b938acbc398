/*
 * Drives the first forgot-password step: the user enters an email, asks for a code, then types the
 * code and submits it. waitCode asks the server to email a code and records in sendEmailSuccess
 * whether the reply code was 0. The confirm handler checks that the code field is not empty and
 * that this flag is set before it calls verifyCode. When verification returns code 0, the entered
 * email goes to the EmailResultListener first, and then the outer click listener receives the
 * confirm button. The send-code and cancel buttons only carry tags and pass their clicks straight
 * to the outer listener.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步，输入email，校验frist
 */

public class ForgetPasswordView extends BaseStackView implements View.OnClickListener {
    private EditText forgetEmail;
    EditText forgetCode;
    private Button sendCode, cancel, confirm;
    Activity mActivity;
    private EmailResultListener emailResultListener;
    /**
     * Set only by waitCode's reply: true when the last send-email response had code 0, false for
     * any other code. A reply that does not parse as JSON leaves it unchanged.
     */
    private boolean sendEmailSuccess = false;

    /**
     * initChildView looks up children in contentView, so it must run after the superclass
     * constructor.
     */
    public ForgetPasswordView(Activity context, View.OnClickListener listener) {
        super(context, "ald_forget_account");
        mActivity = context;
        initChildView(context, listener);
    }

    /**
     * 初始化字view
     */
    private void initChildView(Activity ctx, View.OnClickListener listener) {
        forgetEmail = (EditText) contentView.findViewById(Utils.ResUtil.getResId(ctx, "id", "ald_forget_email_edt"));
        forgetCode = (EditText) contentView.findViewById(Utils.ResUtil.getResId(ctx, "id", "ald_forget_code"));
        sendCode = (Button) contentView.findViewById(Utils.ResUtil.getResId(ctx, "id", "ald_forget_send_code_btn"));
        cancel = (Button) contentView.findViewById(Utils.ResUtil.getResId(ctx, "id", "ald_forget_cancel"));
        confirm = (Button) contentView.findViewById(Utils.ResUtil.getResId(ctx, "id", "ald_forget_code_confirm"));
        // Each button gets three tags keyed by resource ids: the operate type, the page name and
        // the element name. The outer listener receives the button itself and can read them.
        sendCode.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id","sdk_tag_operate_type"), LoginActivity.OPERATE_GET_CODE);
        sendCode.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id","sdk_tag_page_title"), "4. 忘记密码");
        sendCode.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id","sdk_tag_element_name"), "4.1 发送验证码");
        sendCode.setOnClickListener(listener);
        cancel.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        cancel.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_page_title"), "4. 忘记密码");
        cancel.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(), "id", "sdk_tag_element_name"), "4.2 取消");
        cancel.setOnClickListener(listener);
        confirm.setTag(Utils.ResUtil.getResId(ctx.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_FORGET_VERIFICATION_SUCCESSFUL);
        // Confirm is handled here rather than by the outer listener, so the code is checked by the
        // server before that listener hears of the click.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendPageEvent(mActivity, "4. 忘记密码");
                AnalysisUtils.getInstance().sendClickEvent(mActivity, "4. 忘记密码", "4.3 提交");
                // The checks run in order: an empty code first, then whether a code was sent. The
                // server is asked only when both pass.
                if (TextUtils.isEmpty(forgetCode.getText().toString())) {
                    // The toast shows the localized string that the resource id refers to.
                    String result = mActivity.getString(Utils.ResUtil.getResId(mActivity, "string", "ald_code_not_null_and_try"));
                    Utils.ToastUtil.show(mActivity, result);
                } else if (!sendEmailSuccess) {
                    String result = mActivity.getString(Utils.ResUtil.getResId(mActivity, "string", "ald_get_code"));
                    Utils.ToastUtil.show(mActivity, result);
                } else {
                    verifyCode(mActivity, new ApiCallBack() {
                        @Override
                        public void onFinish(String result) {
                            // An empty reply is dropped with no message, as is a reply that is not
                            // valid JSON.
                            if (!TextUtils.isEmpty(result)){
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // optInt yields 0 when "code" is missing, so a JSON object
                                    // with no code counts as success.
                                    int code = jsonObject.optInt("code");
                                    if (code != 0) {
                                        String msg = jsonObject.optString("msg");
                                        Utils.ToastUtil.show(mActivity, msg);
                                    } else {
                                        // The email is handed over before the outer listener runs,
                                        // so whatever that listener shows next already has it.
                                        if (emailResultListener != null) {
                                            emailResultListener.result(forgetEmail.getText().toString());
                                        }
                                        // view is the confirm button, so the outer listener sees
                                        // its OPERATE_FORGET_VERIFICATION_SUCCESSFUL tag.
                                        listener.onClick(view);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求接口发送email
     *
     * @param context
     */
    public void waitCode(final Activity context) {
        // The dialog is dismissed first in the callback, before any parsing, so it also closes on
        // a reply that fails to parse.
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance().apiSendEmail(forgetEmail.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // The server's message is toasted whether the send succeeded or failed.
                    Utils.ToastUtil.show(context, msg);
                    if (jsonObject.optInt("code") == 0) {
                        sendEmailSuccess = true;
                    } else {
                        sendEmailSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void verifyCode(final Activity context, ApiCallBack callBack) {
        // Reads the field text at call time, so any edit made after the code was sent is what gets
        // verified.
        ApiClient.getInstance().apiVerifyCode(forgetEmail.getText().toString(), forgetCode.getText().toString(), callBack);
    }

    /**
     * Holds a single listener, and a later call replaces it. Passing null stops delivery, because
     * the confirm handler checks for null.
     */
    public void setListener(EmailResultListener emailResultListener) {
        this.emailResultListener = emailResultListener;
    }

    public interface EmailResultListener {
        void result(String email);
    }

}
