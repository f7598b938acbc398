/*
 * Handles the client side of login and registration. It parses a server response, decrypts the
 * payload when one is present, stores the result and fires analytics reports. It then copies
 * session fields into the shared user data, notifies the SDK callback and can raise a login
 * notice. It also checks user name, password and email input, showing one toast per failure, and
 * runs a countdown on a verification-code button. State lives in singletons (AldUserInitData's
 * session, AldUserData, AldTempData flags) and in a static countdown counter. The session is read
 * only after the response data has been handed to saveDataInDB.
 */
package com.cybenia.user.presenter.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.LoginNotice;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.presenter.BasePresenter;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoginPresenter extends BasePresenter {

    /**
     * Seconds left on the code-button countdown, starting at 60 and reset to 60 when it reaches 0.
     * Being static, it is one counter for every instance and every TextView passed to setWaitTime.
     */
    private static int waitTime = 60;
    public static String sign;

    /**
     * Returns true only when the response's code is 0, the data parses and a session exists, after
     * reports and notifyLoginSuccess have run. Empty input or any JSONException ends in
     * onLoginFinished(false, null). A non-zero code only toasts the server message. A missing
     * session returns false with no callback at all. For example, code 0 with data
     * {"uuid":5,"is_register":1} sets uuid to "5" and fires four reports.
     */
    public boolean dealLoginOrRegisterResult(int type, boolean isSavePwd, String user, String pwd, String jsonStr, View.OnClickListener
            onClickListener) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optInt yields 0 when "code" is absent, so a response without that key takes the
                // success branch.
                if (jsonObject.optInt("code") == 0) {

                    // optString returns the nested object's JSON text. If "data" is missing it
                    // returns "", and new JSONObject("") throws, which sends control to the
                    // failure callback below.
                    String data = jsonObject.optString("data");
                    JSONObject dataobj = new JSONObject(data);
                    String dString = dataobj.optString("d");
                    // an encrypted payload is carried in the "d" field
                    if (!TextUtils.isEmpty(dString)) {
                        // The whole response is passed in, not the data field, and the decrypted
                        // text must itself be JSON because it is parsed again below.
                        data = decryptResponseResult(jsonStr);
                    }

                    // Without isSavePwd the stored record gets an empty password rather than the
                    // typed one.
                    String pwdTempStr = pwd;
                    if (!isSavePwd) {
                        pwdTempStr = "";
                    }
                    ApiClient.getInstance().saveDataInDB(type, user, pwdTempStr, data);

                    // Checked only after the DB save, so a missing session still leaves the data
                    // stored but skips every report and callback.
                    if (AldUserInitData.getInstance().mSession == null) {
                        return false;
                    }

                    JSONObject resultObject = new JSONObject(data);
                    // String concatenation turns a numeric uuid into its decimal text.
                    if (resultObject.has("uuid")) {
                        AldUserInitData.getInstance().mSession.uuid = "" + resultObject.opt(
                                "uuid");
                    }

                    // The has() test is needed because optInt's default here is 1. Without it, a
                    // response lacking is_register would be reported as a registration. A present
                    // value other than 1 skips the register reports.
                    if (resultObject.has("is_register") && resultObject.optInt(
                            "is_register", 1) == 1) {
                        FLogger.d("TeaLog", "\u8a3b\u518a\u6578\u64da");
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(
                                AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                        MainModule.getInstance().getDataReportModule().notifyAdvertReport(
                                AdvertStatusEnum.SDK_REGISTER, null);
                    }

                    // Login reports fire for registrations as well as plain logins.
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(
                            AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(
                            AdvertStatusEnum.SDK_LOGIN, null);

                    notifyLoginSuccess(GameSdkImpl.getInstance().mApplicationContext, type, onClickListener);
                    return true;
                }else {
                    // No SDK callback is made on a server-side error, unlike the empty or
                    // unparseable cases.
                    Utils.ToastUtil.show(jsonObject.optString("msg"));
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for empty input and for any JSONException, including one thrown after the data
        // was already saved.
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);
        return false;
    }

    /**
     * Runs only its session part when a session exists. The login notice check after it runs
     * either way. The context is used for the data report and is passed on to dealLoginNotice.
     */
    public void notifyLoginSuccess(Context context, int type, View.OnClickListener onClickListener) {

        if (AldUserInitData.getInstance().mSession != null) {
            AldUserData aldUserData = AldUserData.getInstance();
            // Each field is prefixed with "" so numbers become text and a null field becomes the
            // string "null".
            aldUserData.setSign("" + AldUserInitData.getInstance().mSession.sign);
            aldUserData.setTimestamp("" + AldUserInitData.getInstance().mSession.timestamp);
            aldUserData.setUserId("" + AldUserInitData.getInstance().mSession.sessionId);
            aldUserData.setUserName("" + AldUserInitData.getInstance().mSession.userName);
            aldUserData.setCp_user_id(
                    "" + AldUserInitData.getInstance().mSession.cpUserId);

            aldUserData.setToken("" + AldUserInitData.getInstance().mSession.token);

            // third-party and special login modes keep their type, everything else is reported as 0
            if (type == LoginMode.getInstance().google) {
                aldUserData.setOpenType(type);
            } else if (type == 4) {
                aldUserData.setOpenType(type);
            } else if (type == 8) {
                aldUserData.setOpenType(type);
            } else if (type == 7) {
                aldUserData.setOpenType(type);
            } else if (type == 11) {
                aldUserData.setOpenType(type);
            } else if (type == 9) {
                aldUserData.setOpenType(type);
            } else {
                aldUserData.setOpenType(0);
            }

            // During an account switch the SDK receives onLogout instead of onLoginFinished,
            // isLogin is cleared, and no SDK_SEND_LOGIN_DATA report is sent.
            if (AldTempData.getInstance().isSwitchAccountLogin || AldTempData
                    .getInstance().isSwitchThirdAccount) {
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            } else {

                AldTempData.getInstance().isLogin = true;
                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, aldUserData);

                MainModule.getInstance().getDataReportModule()
                        .notifyAdvertReport(context.getApplicationContext(),
                                AdvertStatusEnum.SDK_SEND_LOGIN_DATA, null);
            }
        }

        // Triggered whenever the init result carries a notice, whether or not a session was
        // present.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getLoginNotice() != null) {
            dealLoginNotice(context, onClickListener);
        }
    }

    /**
     * Signals the listener by building a throwaway View tagged with Integer 10 and clicking it.
     * performClick calls the listener synchronously, and the listener can tell this source from
     * real clicks by that tag. Does nothing when the listener is null.
     */
    public void dealLoginNotice(Context context, View.OnClickListener onClickListener){
        if (onClickListener == null) {
            return;
        }
        View view = new View(context);
        view.setTag(Integer.valueOf(10));
        view.setOnClickListener(onClickListener);
        view.performClick();
    }

    /**
     * Shows the init result's notice in a dialog that has no cancel option. Both confirming and
     * closing finish the given activity, so the notice cannot be dismissed while staying on that
     * screen.
     */
    public void showLoginNotice(Activity context) {
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getLoginNotice() != null) {
            String okTxt = context.getString(Utils.ResUtil.getResId(context, "string", "ald_ok_i_know"));
            LoginNotice loginNotice = ApiSpace.getInstance().initResult.getLoginNotice();
            TipsDialog noticeDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(),
                    loginNotice.getContent(), okTxt);
            noticeDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });

            noticeDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });

        }
    }

    /**
     * Expects the full response with a "data" object. getJSONObject throws JSONException if that
     * key is missing or is not an object. The decryption key is the MD5 text of "ts" written twice
     * and then passed through StrUtil.getEvenStr. The plaintext is returned and only a fixed
     * message is logged.
     */
    public String decryptResponseResult(String jsonStr) throws JSONException {
        JSONObject object = new JSONObject(jsonStr);
        JSONObject object1 =  object.getJSONObject("data");
        String cData = object1.optString("d");
        String ts = object1.optString("ts");

        // key is derived from the MD5 of the timestamp
        ts = EncoderUtil.encodeByMD5(ts);
        String password = ts + ts;
        password = StrUtil.getEvenStr(password);
        String result = Encryption.decrypt(cData, password);
        FLogger.d("decrypt result received");
        return result;
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a single toast. The
     * order is: empty fields, password mismatch, first character of the name, name format,
     * password, then confirmation password.
     */
    public boolean userNameAndPasswordValidation(int type, Context context, String username, String password,
                                                 String confirmPwd) {

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(confirmPwd)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(context, "string", "ald_user_and_pwd_cant_be_empty")));
            return false;
        }

        if (!password.equals(confirmPwd)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(context, "string", "ald_password_toast")));
            return false;
        }

        // charAt(0) cannot fail here because empty names were rejected above.
        String first = String.valueOf(username.charAt(0));
        if (!Utils.RegexUtil.usernameBegin(first)) {
            Utils.ToastUtil.show(context,
                    context.getString(Utils.ResUtil.getResId(context, "string", "ald_user_begin_error")));
            return false;
        }

        // for type 2 a user name containing "@" only needs a minimum length
        if (username.contains("@") && type ==2) {
            if (username.length() < 6) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                        .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        } else {
            // Names without "@", and any name when type is not 2, go through the login regex
            // instead.
            if (!Utils.RegexUtil.usernameValidationForLogin(username)) {
                Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                        .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        }


        if (!Utils.RegexUtil.passwordValidation(password)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        if (!Utils.RegexUtil.passwordValidation(confirmPwd)) {
            Utils.ToastUtil.show(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;
    }

    /**
     * Checks emptiness first, then the shared password regex, showing one toast for whichever
     * fails first.
     */
    public boolean passwordValidation(Activity activity, String password) {


        if (TextUtils.isEmpty(password)) {
            Utils.ToastUtil.show(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        }

        if (!Utils.RegexUtil.passwordValidation(password)) {
            Utils.ToastUtil.show(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;

    }

    /**
     * The only format rule is that the text contains "@", so "a@" is accepted. Unlike the other
     * checks, it shows a long Toast directly.
     */
    public boolean emailValidation(Context context, String mail) {
        if (TextUtils.isEmpty(mail)) {
            Toast.makeText(context,
                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                            Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")),
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (!mail.contains("@")) {
                Toast.makeText(context,
                        GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                                Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Disables and greys out the view, then ticks once a second by having the Runnable re-post
     * itself. Starting from 60, the text shows 60, then 59 down to 1. On the 60th tick the counter
     * reaches 0, is reset, and the view's text, clickability, colour and background are restored.
     */
    public void setWaitTime(final TextView codeView) {

        String later = GameSdkImpl.getInstance().mApplicationContext.getResources()
                .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        String repeat = GameSdkImpl.getInstance().mApplicationContext.getResources()
                .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));

        codeView.setTextColor(Color.parseColor("#a9aba9"));
        codeView.setBackgroundResource(Utils.ResUtil.getResId(codeView.getContext(),
                "drawable", "ald_gray_shape"));

        codeView.setClickable(false);

        // The first label uses the counter's current value, which is 60 unless another countdown
        // has already moved it.
        codeView.setText(later + " " + waitTime + "s " + repeat);
        codeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decrementing before the check means the label never shows 0 seconds.
                waitTime--;
                if (waitTime <= 0) {
                    // The reset here is what lets the next countdown start from 60 again.
                    waitTime = 60;

                    codeView.setText(GameSdkImpl.getInstance().mApplicationContext.getResources()
                            .getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    codeView.setClickable(true);
                    codeView.setTextColor(
                            codeView.getResources().getColorStateList(Utils.ResUtil.getResId(codeView.getContext(), "drawable",
                                    "ald_text_color_5_selector")));
                    codeView.setBackgroundResource(Utils.ResUtil.getResId(codeView.getContext(), "drawable",
                            "gowan_org_gray_shape"));
                    return;
                }
                codeView.setText(later + " " + waitTime + "s " + repeat);
                // Only re-posted while counting down; the return above ends the loop.
                codeView.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    public static String timeout,
            timeout2;

    /**
     * Sends nothing itself; it only starts the countdown on the given view.
     */
    public void dealSendCode(final TextView codeView) {
        setWaitTime(codeView);
    }


}
