/*
 * Builds and drives an account registration page in a login flow, laid out from the
 * "google_register" resource and stacked through BaseStackView. The constructor wires views, fills
 * the username and password with random values and sends an advert report. The cancel and register
 * buttons both go to a shared click listener, told apart by view tags. accountRegister checks the
 * privacy box and the inputs, calls the register API and reports the result to
 * loginResultListener. A separate helper saves a PNG screenshot of the activity window into the
 * public DCIM area.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.SpanTagUtil;
import com.cybenia.common.util.Utils.AllCapTransformationMethod;
import com.cybenia.common.util.Utils.RegexUtil;
import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.ToastUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class AccountRegisterView extends BaseStackView {

    private EditText userName;
    private EditText password;
    private EditText confirmPassword;
    /**
     * Shared click listener supplied by the caller, used for both the cancel and the register
     * button, which carry different operate-type tags.
     */
    private View.OnClickListener listener;
    /**
     * Told success() or failure(1) once the register API answers in accountRegister.
     */
    private LoginActivity.LoginResultListener loginResultListener;
    private Button registerCancel;
    private TextView privacyPolicyBt;
    private CheckBox policyCheckbox;
    private Button registerBtn;
    private CheckBox pwToggle;
    private CheckBox confirmPwToggle;

    /**
     * contentView is read in initView, so the base constructor, which receives the layout name,
     * must run before any view lookup.
     */
    public AccountRegisterView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context, "google_register");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(context);
        // Reports the login-page advert event once per constructed view, after the view has been
        // wired.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    private void initView(Context context) {
        registerCancel = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_cancel"));
        // The operate-type tag lets the shared listener tell a cancel (jump to account login) from
        // a register click; the title and element tags hold the analytics labels for the same
        // page.
        registerCancel.setTag(ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);
        registerCancel.setTag(ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_page_title"), "3. 注册账号");
        registerCancel.setTag(ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_element_name"), "3.2 取消");
        policyCheckbox = contentView.findViewById(ResUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
        privacyPolicyBt = contentView.findViewById(ResUtil.getResId(context, "id", "ald_privacy_policy"));
        userName = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_username"));
        // A transformation method changes only how the text is displayed; getText() still returns
        // the characters as stored, so the name sent to the server keeps its case.
        userName.setTransformationMethod(new AllCapTransformationMethod());

        pwToggle = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_pw_ic"));
        password = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_password"));
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        confirmPwToggle = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_confirm_pw_ic"));
        confirmPassword = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_cpw"));
        confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // The form starts with a generated username and password, while confirmPassword stays
        // empty, so the user must retype the password before validation can pass.
        String randomUserName = RegexUtil.getRandomUserName();
        userName.setText(randomUserName);

        String randomPassword = RegexUtil.getRandomPassword();
        password.setText(randomPassword);

        // These two localized strings are the format arguments substituted into the privacy-policy
        // template below.
        Object[] results = {
                context.getString(ResUtil.getResId(context, "string", "ald_t_privacy_policy_1")),
                context.getString(ResUtil.getResId(context, "string", "ald_t_privacy_policy_2")),
        };

        TextView tvPrivacyPolicy = contentView.findViewById(ResUtil.getResId(context, "id", "ald_privacy_policy"));
// 原始文本
        String text = context.getString(ResUtil.getResId(context, "string", "ald_t_privacy_policy"), results);
        // The formatted text goes through SpanTagUtil.colorBoldC with an ARGB color before
        // display.
        tvPrivacyPolicy.setText(SpanTagUtil.colorBoldC(text, 0xFF5080F3));

        registerBtn = contentView.findViewById(ResUtil.getResId(context, "id", "ald_register_account_register"));
        // Only the operate type is tagged here; the analytics labels for this button are sent
        // directly in its click handler.
        registerBtn.setTag(ResUtil.getResId(context.getApplicationContext(), "id", "sdk_tag_operate_type"), LoginActivity.OPERATE_ACCOUNT_REGISTER);
        setListener(context);
    }

    private void setListener(Context context) {
        registerCancel.setOnClickListener(listener);

        // The handler only logs an analytics event on each toggle; the checked state itself is
        // read later in accountRegister.
        policyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AnalysisUtils.getInstance().sendClickEvent(context, "3. 注册账号", "3.4 隐私政策勾选框按钮");
            }
        });
        privacyPolicyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().sendClickEvent(context, "3. 注册账号", "3.1 用户协议");
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
            }
        });

        // Strips spaces as they are typed or pasted. Calling setText inside onTextChanged fires
        // this watcher again, but the new text has no spaces, so the second pass does nothing and
        // the recursion stops.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (charSequence.toString().contains(" ")) {
                    FLogger.d("userName:" + charSequence);
                    // Splitting on a single space and joining the pieces removes every space; for
                    // example "ab c" becomes "ab" + "c" = "abc".
                    String[] str = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < str.length; j++) {
                        sb.append(str[j]);
                    }
                    userName.setText(sb.toString());
                    // start is where the edit began, so typing a space after "abc" gives start 3
                    // and leaves the cursor at 3, just after "abc".
                    userName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Switching between the visible and hidden password variations redraws the field; the
        // cursor is then put back at the end of the text.
        pwToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            password.setSelection(password.getText().length());
        });
        // Same space-stripping logic as the username watcher, applied to the password field.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < str.length; j++) {
                        sb.append(str[j]);
                    }
                    password.setText(sb.toString());
                    password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the password toggle for the confirmation field.
        confirmPwToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                confirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            confirmPassword.setSelection(confirmPassword.getText().length());
        });
        // Same space-stripping logic, applied to the confirmation field.
        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < str.length; j++) {
                        sb.append(str[j]);
                    }
                    confirmPassword.setText(sb.toString());
                    confirmPassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Sends the analytics click and the register-button advert report first, then forwards to
        // the shared listener, which receives this view with its register operate-type tag.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(context, "3. 注册账号", "3.3 注册");
                MainModule.getInstance().getDataReportModule().notifyAdvertReport( AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                listener.onClick(view);
            }
        });

    }


    /**
     * Public entry for the actual registration; it is not called inside this class, so the caller
     * decides when it runs.
     */
    public void accountRegister(Activity mActivity) {

        // An unchecked privacy box stops registration with a toast built from two concatenated
        // strings, before any input check or network call.
        if (!policyCheckbox.isChecked()) {
            String result = mActivity.getResources().getString(ResUtil.getResId(mActivity.getApplicationContext(), "string", "lp_pleas_check")) + mActivity.getResources().getString(ResUtil.getResId(mActivity.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.show(mActivity.getApplicationContext(), result);
            return;
        }
        // Mode 1 appears to be the register case; the three current field values are passed,
        // including the confirmation, and a false result returns without a dialog or request.
        if (!userNameAndPasswordValidation(1, mActivity, userName.getText().toString(), password.getText().toString(), confirmPassword.getText().toString())) {
            return;
        }

        // 注册检测
        Dialog mProgressDialog = DialogHelper.showProgress(mActivity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        // The progress dialog stays up until the callback dismisses it; the server-login advert
        // event is reported just before the request.
        mProgressDialog.show();
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(mActivity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        ApiClient.getInstance().register(userName.getText().toString(),
                password.getText().toString(), new ApiCallBack() {
                    @Override
                    public void onFinish(String json) {
                        mProgressDialog.dismiss();
                        // The username and password are read again when the response arrives, not
                        // when the request was sent, so edits made during the request reach
                        // dealLoginOrRegisterResult.
                        if (dealLoginOrRegisterResult(1, true, userName.getText().toString(), password.getText().toString(), json, listener)) {
                            loginResultListener.success();
                        } else {
                            loginResultListener.failure(1);
                        }
                    }
                });
    }

    /**
     * 截屏保存图片
     */
    public void screenshot_pic(Activity activity) {
        // The decor view covers the whole window, so the capture includes everything drawn in the
        // activity.
        View view = activity.getWindow().getDecorView();
        //设置画图缓存开启
        view.setDrawingCacheEnabled(true);
        //获取视图缓冲
        view.buildDrawingCache();
        //transfer views cache to a bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // createBitmap copies the drawing-cache bitmap, so the result does not depend on the cache
        // once it is taken.
        if (bitmap == null) {
            return;
        }
        // A random UUID names the image, so repeated captures do not overwrite one another.
        String uuid = UUID.randomUUID().toString().trim();
        FLogger.d( "保存截屏！");
        OutputStream fos = null;
        // From API 30 on, the image is registered through MediaStore under DCIM/Camera and written
        // via a content URI; older versions write a file path in the public DCIM directory.
        if (Build.VERSION.SDK_INT >= 30) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, uuid);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            ContentResolver resolver = activity.getContentResolver();
            Uri savePicUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // If the MediaStore insert returns null, nothing is written and the method returns.
            if (savePicUri == null) {
                return;
            }
            try {
                FLogger.d( "保存路径为=" + savePicUri);
                fos = resolver.openOutputStream(savePicUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + uuid + ".png";
            File file = new File(picDir);
            // A file with the same UUID name is unlikely, but any existing one is removed before a
            // new stream is opened.
            if (file.exists()) {
                file.delete();
            }
            try {
                FLogger.d( "保存路径为=" + picDir);
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fos = null;
            }
            // Asks the media scanner to index the path so the image can appear in galleries.
            MediaScannerConnection.scanFile(activity, new String[]{picDir}, null, null);
        }
        // Both branches may leave fos null after a failed open, and this return skips writing in
        // that case.
        if (fos == null) {
            return;
        }
        // 压缩图片   参数100表示不压缩
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
