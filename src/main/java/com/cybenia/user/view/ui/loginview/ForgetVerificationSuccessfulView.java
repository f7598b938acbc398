/*
 * Shows the final forgot-password screen: a text view for the verified email and a confirm button
 * that passes its click to the outer listener. The button is tagged with the jump-to-account-login
 * operate type plus page and element names, so that listener can tell what was clicked. The views
 * are looked up in the constructor, so setEmail works any time after construction.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.user.view.activity.LoginActivity;

/**
 * 忘记密码验证成功界面，显示email
 */

public class ForgetVerificationSuccessfulView extends  BaseStackView{
    private Button confirm;
    private TextView email;
    Activity mActivity;


    public ForgetVerificationSuccessfulView(Activity context, View.OnClickListener listener) {
        super(context,"ald_forget_email_successfully_retrieved");
        mActivity = context;
        initChildView(context,listener) ;
    }
    /**
     * 初始化字view
     */
    private void initChildView(Activity ctx,View.OnClickListener listener)
    {
        email = (TextView) contentView.findViewById(Utils.ResUtil.getResId(ctx,"id","ald_account_information_email")) ;
        confirm = (Button) contentView.findViewById(Utils.ResUtil.getResId(ctx,"id","ald_retrieved_result_confirm")) ;
        confirm.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(),"id","sdk_tag_operate_type"),LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN);//设置操作对象id
        confirm.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(),"id","sdk_tag_page_title"),"4. 忘记密码【验证成功界面】");//设置操作对象title
        confirm.setTag(Utils.ResUtil.getResId(mActivity.getApplicationContext(),"id","sdk_tag_element_name"),"4.4 登录");//设置操作元素元素
        confirm.setOnClickListener(listener);
    }

    public void setEmail(String email) {
        this.email.setText(email);
    }
}
