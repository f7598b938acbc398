/*
 * Builds and runs the account-and-password login page. It uses the layout named "google_pwd_login"
 * and looks up each view by resource name at runtime. The constructor wires the fields, the
 * privacy checkbox, a show/hide password toggle and a drop-down of saved accounts, then fills both
 * fields from the current session for some login types. Pressing login checks the policy box,
 * validates the input and calls ApiClient.login. The reply goes to dealLoginOrRegisterResult, and
 * the result listener is called when that returns true. Cancel, register and forgot-password
 * clicks go to the shared click listener, which tells them apart by the tags set here.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.SpanTagUtil;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.UserInfo;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;
import com.cybenia.user.view.adapter.SelectItemAdapter;

import java.util.ArrayList;

public class AccountLoginView extends BaseStackView {

    /**
     * Saved-account drop-down. It is built once in initPopuWindow and toggled by selectAccount,
     * and its list holds the saved users read at construction.
     */
    private PopupWindow selectPopupWindow;
    public EditText userName;
    /**
     * Public because PasswordSpaceWatcher rewrites this field's text and cursor.
     */
    public EditText password;
    private CheckBox policyCheckbox;
    private CheckBox pwToggle;
    private Button loginCancel;
    private ImageView pullImage;
    private LinearLayout userNameLayout;
    /**
     * Shared click handler for cancel, register and forgot-password; it is also passed to
     * dealLoginOrRegisterResult when a login reply arrives.
     */
    private View.OnClickListener listener;
    /**
     * Told of success only when dealLoginOrRegisterResult returns true.
     */
    private LoginActivity.LoginResultListener loginResultListener;

    public AccountLoginView(final Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        // Every view below is looked up in the inherited contentView, so initView has to run after
        // this call.
        super(activity, "google_pwd_login");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(activity, listener);
    }

    private void initView(Activity activity, View.OnClickListener listener) {
        userNameLayout = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_login_account_username_layout"));
        userName = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_username"));
        pwToggle = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_account_pw_ic"));

        password = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_password"));
        // 129 is the text class combined with the password variation, so input starts masked.
        password.setInputType(129);

        // Checked shows the password as plain text (145, the visible-password variation) and
        // unchecked masks it again; either way the cursor is put back at the end of the text.
        pwToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setInputType(145);
            } else {
                password.setInputType(129);
            }
            password.setSelection(password.getText().length());
        });

        // Strips spaces from the password; the watcher gets this view so it can reach the public
        // password field.
        password.addTextChangedListener(new PasswordSpaceWatcher(this,activity));
        TextView forgetPassword = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "gowan_login_account_forget_password"));
        pullImage = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_pwd_account_select"));
        policyCheckbox = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy_checkbox"));
        policyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only reports an analytics click; the checkbox state is read later, when login is
                // pressed.
                AnalysisUtils.getInstance().sendClickEvent(activity,"2. \u8d26\u5bc6\u767b\u5f55","2.6 \u9690\u79c1\u653f\u7b56\u52fe\u9009\u6846\u6309\u94ae");
            }
        });
        TextView privacy_policy = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_privacy_policy"));

        String part1 = activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_t_privacy_policy_1"));
        String part2 = activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_t_privacy_policy_2"));


        // The template string takes the two policy parts as format arguments, and the result goes
        // through colorBoldC with the opaque ARGB colour 0xFF5080F3.
        privacy_policy.setText(SpanTagUtil.colorBoldC(activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_t_privacy_policy"),
                part1,part2), 0xFF5080F3));
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(activity,"2. \u8d26\u5bc6\u767b\u5f55","2.2 \u7528\u6237\u534f\u8bae");
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });


        loginCancel = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_cancel"));
        Button login = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_pwd_confirm"));
        LinearLayout register = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        TextView register_title = contentView.findViewById(Utils.ResUtil.getResId(activity, "id", "ald_login_account_register"));
        register_title.setText(SpanTagUtil.colorBoldC(activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_register_account"),
                activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_register_account_1"))), 0xFF5080F3));
        // Each button gets three tags: the operation type that the click listener reads, plus a
        // page title and an element name that carry the same labels passed to sendClickEvent
        // elsewhere in this view.
        loginCancel.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_LOGIN_MAIN);
        loginCancel.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "2. \u8d26\u5bc6\u767b\u5f55");
        loginCancel.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "2.3 \u53d6\u6d88");
        loginCancel.setOnClickListener(listener);

        register.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER);
        register.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "2. \u8d26\u5bc6\u767b\u5f55");
        register.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "2.5 \u6ce8\u518c");
        register.setOnClickListener(listener);

        forgetPassword.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPassword.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_page_title"), "2. \u8d26\u5bc6\u767b\u5f55");
        forgetPassword.setTag(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "sdk_tag_element_name"), "2.1 \u5fd8\u8bb0\u5bc6\u7801");
        forgetPassword.setOnClickListener(listener);
        // The arrow image opens or closes the saved-account drop-down.
        pullImage.setOnClickListener((v)->{
            selectAccount(activity);
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the policy box unchecked, login only shows a toast made of two strings
                // joined with no separator, and no request is sent.
                if (!policyCheckbox.isChecked()){
                    String s = activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_pleas_check"))+activity.getResources().getString(Utils.ResUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(activity.getApplicationContext(),s);
                }else {
                    AnalysisUtils.getInstance().sendClickEvent(activity,"2. \u8d26\u5bc6\u767b\u5f55","2.4 \u767b\u5f55");
                    accountLogin(activity);
                    // This report runs as soon as accountLogin returns, which is before the server
                    // replies and also when validation fails, so it counts button presses.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON, null);
                }
            }
        });
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //去除输入框中的空格
                if (s.toString().contains(" ")) {
                    // Splitting on single spaces and joining the pieces removes every space. For
                    // example, typing a space after "a" in "abc" gives "a bc" with start 1; this
                    // becomes "abc" with the cursor at 1. setText fires this watcher again, but
                    // the second pass finds no space and stops.
                    String[] str = s.toString().split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        stringBuffer.append(str[i]);
                    }
                    userName.setText(stringBuffer.toString());
                    userName.setSelection(start);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any user name change clears the password, including the rewrite above and
                // prefills, so code that fills both fields must set the user name first.
                password.setText("");
            }
        });
        // Login types 1, 2 and 6 fill both fields from the session, and any other type leaves them
        // as they are. The password is set second because the watcher above clears it on each user
        // name change.
        int loginType = AldUserInitData.getInstance().mSession.loginType;
        switch (loginType) {
            case 1:
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);

                break;
            case 2:
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            case 6:
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            default:
                break;
        }
        initPopuWindow(activity);
    }

    private void initPopuWindow(final Activity context) {
        // Saved users are read once here, and the adapter and click handler share this list, so a
        // clicked position maps straight to an entry.
        final ArrayList<UserInfo> users = Utils.UserFileUtil.getInstance(context).getUsers();
        View popupView = LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context, "layout", "google_login_select"), null);
        ListView listView = popupView.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_login_select_list_view"));
        listView.setAdapter(new SelectItemAdapter(context, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the user name clears the password through the watcher, so the saved
                // password must be filled second.
                UserInfo info = users.get(position);
                String userNameStr = info.getUserName();
                String userPassword = info.getUserPassword();
                userName.setText(userNameStr);
                password.setText(userPassword);
                selectPopupWindow.dismiss();
            }
        });
        // The window is focusable and has a background drawable, so a touch outside it closes it.
        selectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(Utils.ResUtil.getResId(context, "drawable", "google_1login_select_bg")));
        // Resets the arrow on every dismissal, including item picks and outside touches that do
        // not go through selectAccount.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }

    /**
     * Toggles the drop-down below the user name row and flips the arrow icon to match; does
     * nothing if the window was never built.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(Utils.ResUtil.getResId(context, "drawable", "ald_center_personal_pullup_icon"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    private void accountLogin(final Activity activity) {

        // The progress dialog opens before validation and is closed on each exit path: at once on
        // invalid input, otherwise when the reply arrives.
        final Dialog dialog = DialogHelper.showProgress(activity, activity.getResources().getString(Utils.ResUtil.getResId(activity, "string", "ald_request")), false);
        // Calls the inherited check in mode 2, with the password text given in both password
        // positions.
        if (!userNameAndPasswordValidation(2, activity, userName.getText().toString(), password.getText().toString(), password.getText().toString())) {
            dialog.dismiss();
            return;
        }
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);

        // The callback reads both fields again when the reply arrives instead of reusing the
        // values that were sent.
        ApiClient.getInstance().login(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                // The arguments 1 and true go to the inherited dealLoginOrRegisterResult as given,
                // and success is reported only when it returns true.
                if (dealLoginOrRegisterResult(1, true, userName.getText().toString(), password.getText().toString(),responseInfo, listener)){
                    loginResultListener.success();
                }
            }

        });
    }

    /**
     * Space-stripping watcher for the user name, with the same logic as the inline one in
     * initView: it removes spaces, puts the cursor at the edit start and clears the password after
     * each change; temp keeps the text seen before the change.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private Activity mActivity;
        EditChangedListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //去除输入框中的空格
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    stringBuffer.append(str[i]);
                }
                userName.setText(stringBuffer.toString());
                userName.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            password.setText("");

            InitResultInfo initResultInfo = ApiSpace.getInstance().initResultInfo;

        }
    }
}
