/*
 * Builds the forgot-password screen and requests its verification code. initView binds the phone,
 * code and new-password inputs. It gives the register, help, get-code and update views distinct
 * Integer tags before attaching the one shared outer listener, so that listener can tell them
 * apart with getTag(). waitCode validates the phone number, shows a progress dialog and calls
 * sendCode with 7 and the number. When the request finishes, it dismisses the dialog and passes
 * the get-code view to dealSendCode.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;

public class PasswordForgetUpdateView extends BaseStackView {

    private EditText phoneNumber, code, etNewPwd;
    private TextView getCode;
    private View.OnClickListener listener;

    public PasswordForgetUpdateView(Activity context, View.OnClickListener listener) {
        super(context, "ald_forget");
        this.listener = listener;
        initView(context, listener);
    }


    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_phone_number"));
        code = (EditText) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = (EditText) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_et_newpwd"));
        TextView register = (TextView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_phone_phone_register"));
        // The register link is made visible here in code, whatever its visibility in the layout.
        register.setVisibility(View.VISIBLE);
        TextView help = (TextView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_phone_help"));
        //获取验证码
        getCode = (TextView) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_password_forget_get_code"));
        //确定修改
        Button updatePassword = (Button) contentView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_password_update_pwd"));
        register.setTag(11);
        register.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        updatePassword.setTag(25);
        updatePassword.setOnClickListener(listener);
    }


    /**
     * When phoneValidation rejects the number, nothing is sent and no dialog is shown.
     */
    public void waitCode(Activity activity) {
        if (phoneValidation(activity, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(activity, "", false);

            ApiClient.getInstance().sendCode(7, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    // The reply is never parsed: dealSendCode runs after every finished request,
                    // whatever its code.
                    dialog.dismiss();
                    dealSendCode(getCode);
                }
            });
        }
    }

}
