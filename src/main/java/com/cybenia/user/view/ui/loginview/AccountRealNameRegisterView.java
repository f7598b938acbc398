/*
 * Builds the real-name registration page. It fills in a random user name and, when the server init
 * result enables it, a random password. Its buttons carry integer tags and share one click
 * listener, which decides what each press does. realNameRegister checks the account fields, then
 * the real name and ID number, then the agreement box, stopping at the first failure, and only
 * then sends ApiClient.registerRealName behind a progress dialog.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;

public class AccountRealNameRegisterView extends BaseStackView {
    private EditText userName;
    private EditText realName;
    private EditText idNumber;
    private EditText password;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_real_name_account");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Activity activity, View.OnClickListener listener) {
        userName = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_account_name_username"));
        // A transformation method changes only how the text is displayed, so getText still returns
        // the generated name unchanged.
        userName.setTransformationMethod(new Utils.AllCapTransformationMethod());
        password = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_account_password"));

        realName = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_acceptAgreement"));
        String randomName = Utils.RegexUtil.getRandomUserName();
        userName.setText(randomName);
        // Both server switches are skipped when initResult is null, which leaves the password
        // empty and the phone option hidden.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getRegAutoPwdCfg() == 1) {
            String randomPassword = Utils.RegexUtil.getRandomPassword();
            password.setText(randomPassword);
        }
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getPhoneLoginCfg() == 1) {
            // The same view id is cast to TextView in portrait and to Button in landscape; both
            // branches show it, tag it 16 and send its clicks to the shared listener.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRegister = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(listener);
            } else {
                Button phoneRegister = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(listener);
            }
        }

        TextView help = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_agreement"));
        Button register = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_account_register"));
        Button login = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_register_real_name_account_login"));

        // The shared listener reads these integer tags to tell the buttons apart.
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        register.setTag(17);
        register.setOnClickListener(listener);
        login.setTag(11);
        login.setOnClickListener(listener);
    }

    /**
     * The checks run in order and the first failing one ends the call; the progress dialog appears
     * only after all of them pass, so invalid input never leaves a dialog open.
     */
    public void realNameRegister(final Activity activity) {

        // Mode 4 with a single password string, unlike the login page, which uses mode 2 and
        // passes the password twice.
        if (!userNameAndPasswordValidation(4, activity, userName.getText().toString(), password.getText().toString())){
            return;
        }
        if (!realNameAndIdNumberValidation(activity, realName.getText().toString(), idNumber.getText().toString())) {
            return;
        }
        if (!acceptAgreementValidation(activity, acceptAgreement)) {
            return;
        }
        // The message text is read through the SDK's application context rather than the passed
        // activity.
        final Dialog dialog = DialogHelper.showProgress(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        ApiClient.getInstance().registerRealName(userName.getText().toString(), password.getText().toString(), realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                // Only the dialog is closed here; the reply text is not read.
                dialog.dismiss();
            }

        });
    }

}
