/*
 * Base for login screens. It inflates the named layout into contentView and builds a
 * BaseLoginPresenter; login-result handling, notices, decryption, password and email checks and
 * the send-code timer are passed to that presenter. Real name, ID number and phone are checked
 * locally by a non-empty test. The agreement check shows a toast when the box is unchecked.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.user.presenter.login.BaseLoginPresenter;

import org.json.JSONException;

public class BaseStackView {
    public View contentView;//用于实例化布局
    private static int waitTime = 60;
    BaseLoginPresenter baseLoginPresenter;

    public static String timeout;
    public static String timeout2;
    public static String sign;

    /**
     * Leaves contentView and baseLoginPresenter null, so delegating methods throw
     * NullPointerException until they are set; dealLoginOrRegisterResult does not, because it
     * builds its own presenter.
     */
    public BaseStackView(Context context) {
    }



    /**
     * @param uiName  布局的名字
     */
    public BaseStackView(Activity context, String uiName) {
        initView(context, uiName);
        baseLoginPresenter = new BaseLoginPresenter();
    }

    private void initView(Activity context, String uiName) {
        // getIdentifier returns 0 for an unknown layout name, and inflating 0 throws
        // Resources.NotFoundException. With a null root, the layout parameters of the XML root are
        // not applied until a caller adds the view to a parent.
        contentView = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier(uiName, "layout", context.getPackageName()), null, false);
    }

    protected boolean dealLoginOrRegisterResult(int loginMode, boolean isAutoLogin, String userName, String password,
                                                String result, View.OnClickListener listener) {
        // Each call replaces the presenter with a new instance, and later delegating calls on this
        // view use that instance.
        baseLoginPresenter = new BaseLoginPresenter();
        return baseLoginPresenter.dealLoginOrRegisterResult(loginMode, isAutoLogin, userName, password, result, listener);
    }

    public void notifyLoginSuccess(Context context, int loginType, View.OnClickListener listener) {
        baseLoginPresenter.notifyLoginSuccess(context, loginType, listener);
    }

    private void dealLoginNotice(Context context, View.OnClickListener listener) {
        baseLoginPresenter.dealLoginNotice(context, listener);
    }

    public void showLoginNotice(Activity context) {
        baseLoginPresenter.showLoginNotice(context);
    }

    /**
     * 解密服务器返回的结果
     */
    public String decryptResponseResult(String responseResult) throws JSONException {
        return baseLoginPresenter.decryptResponseResult(responseResult);
    }

    protected boolean userNameAndPasswordValidation(int index, Context context, String userName, String password,
                                                    String userPasswordSet) {
        return baseLoginPresenter.userNameAndPasswordValidation(index, context, userName, password, userPasswordSet);
    }

    // Forms without a confirm field (AccountRealNameRegisterView) check the password against itself.
    protected boolean userNameAndPasswordValidation(int index, Context context, String userName, String password) {
        return userNameAndPasswordValidation(index, context, userName, password, password);
    }

    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        // Both values must be non-empty; the content of the ID number is not checked here.
        return !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber);
    }

    protected boolean acceptAgreementValidation(Activity context, CheckBox acceptAgreement) {
        // When unchecked, the toast joins the "please check" string and the privacy-policy string
        // with no separator.
        if (acceptAgreement.isChecked()) return true;
        Utils.ToastUtil.show(context, context.getString(Utils.ResUtil.getResId(context, "string", "lp_pleas_check"))
                + context.getString(Utils.ResUtil.getResId(context, "string", "lp_privacy_policy")));
        return false;
    }

    protected boolean phoneValidation(Activity context, String phone) {
        return !TextUtils.isEmpty(phone);
    }

    protected boolean passwordValidation(Activity context, String password) {
        return baseLoginPresenter.passwordValidation(context, password);
    }

    protected boolean emailValidation(Context context, String email) {
        return baseLoginPresenter.emailValidation(context, email);
    }

    protected void setWaitTime(TextView sendTv) {
        baseLoginPresenter.setWaitTime(sendTv);
    }


    public void dealSendCode(TextView sendTv) {
        baseLoginPresenter.dealSendCode(sendTv);
    }

}
