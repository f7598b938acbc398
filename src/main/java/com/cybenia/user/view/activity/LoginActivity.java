/*
 * Hosts the SDK's login screens in one activity, swapping a single FrameLayout between
 * BaseStackView pages that are built on first use, instead of starting new activities. onCreate
 * picks the first page: the examine page when the init result's is_examine is 1, otherwise
 * initLoginView chooses from the intent's "type" extra or from the saved session. Each page gets
 * this activity as its click listener, so its buttons route through onClick, which reads the
 * operate type and analytics labels from view tags and then switches page, opens a web page or
 * calls into a page. Pages report back through LoginResultListener: success finishes the activity,
 * and most failures return to the main login page.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.encoder.StrUtil;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.BaseHintDialog;
import com.cybenia.user.view.ui.loginview.AccountLoginView;
import com.cybenia.user.view.ui.loginview.AccountRegisterView;
import com.cybenia.user.view.ui.loginview.AutoLoginView;
import com.cybenia.user.view.ui.loginview.BaseStackView;
import com.cybenia.user.view.ui.loginview.ExamineLoginView;
import com.cybenia.user.view.ui.loginview.ForgetPasswordView;
import com.cybenia.user.view.ui.loginview.ForgetVerificationSuccessfulView;
import com.cybenia.user.view.ui.loginview.LoginMainView;
import com.cybenia.user.view.ui.loginview.UnbindEmailView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Operate-type values; onClick matches them against the Integer stored on the clicked view
     * under the sdk_tag_operate_type tag id.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 0x1;//切换账号
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 0x2;//忘记密码
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 0x3;//注册账号
    public static final int OPERATE_HELP = 0x4;//客服帮助
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 0x5;//注册声明条款
    public static final int OPERATE_DECLARE_REGISTER_SECRET = 0x6;//隐私条款
    public static final int OPERATE_ACCOUNT_REGISTER = 0x7;//注册账号
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 0x8;//跳转账号登录
    public static final int OPERATE_GET_CODE = 0x9;//获取验证码
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 0xA;//显示登录须知
    public static final int OPERATE_LOGIN_MAIN = 0x69;
    public static final int OPERATE_ACCOUNT_DELETE = 0x42;
    public static final int OPERATE_FORGET_VERIFICATION_SUCCESSFUL = 0xB;//忘记密码验证成功
    /**
     * Single root passed to setContentView; replaceView clears it and inserts the chosen page's
     * content view.
     */
    private FrameLayout containerView;
    /**
     * Page last passed to replaceView, even if its contentView was null; replaceView reads it to
     * pick the background and onBackPressed reads it to decide what Back does.
     */
    private BaseStackView currentView;
    /**
     * Each page field is built on first use and kept, so returning to a page reuses the same
     * instance and whatever state it holds.
     */
    private LoginMainView loginMainView;
    private ForgetPasswordView forgetPasswordView;
    private AccountRegisterView accountRegisteView;
    private ForgetVerificationSuccessfulView forgetVerificationView;
    /**
     * Email reported by ForgetPasswordView's listener and handed to the verification-success page;
     * still null if that page is shown before any email was reported.
     */
    private String forgetPasswordEmail;

    private AccountLoginView accountLoginView;
    private AutoLoginView autoLoginView;
    private ExamineLoginView mExamineLoginView;
    private UnbindEmailView unbindEmailView;

    /**
     * Blank page used only to host the login notice.
     */
    private BaseStackView emptyView;
    /**
     * Shared by every page that reports a login outcome.
     */
    private LoginResultListener loginResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen flags are set on the decor view before super.onCreate and before any content
        // is set.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        // Created before any page is chosen, because the page constructors receive it.
        loginResultListener = new LoginResultListener() {
            @Override
            public void success() {
                // finish is posted to the UI thread, so success may be reported from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("LoginActivity.class--onCreate()--loginResultListener: success");
                        finish();
                    }
                });
            }

            @Override
            public void failure(int errCode) {
                Logger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + errCode);
                // Error code 1 leaves the current page on screen; every other code goes back to
                // the main login page.
                if (errCode == 1) {
                } else
                    showLoginMainView();
            }
        };
        // An is_examine value of 1 skips the session-based choice entirely and shows only the
        // examine page.
        if (InitResultInfo.getInstance().is_examine == 1) {
            showExamineLoginView();
        } else
            initLoginView();
    }

    private void initLoginView() {
        // Loads the stored user into AldUserInitData before mSession is read below.
        AldUserInitData.getInstance().autoLoadUser(this);
        // An explicit "type" extra wins over the session; it must be the exact name of a
        // LoginViewEnum constant, since valueOf throws IllegalArgumentException for any other
        // string.
        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            String type = getIntent().getStringExtra("type");
            LoginViewEnum viewEnum = LoginViewEnum.valueOf(type);
            switch (viewEnum) {
                case MAIN_LOGIN_VIEW:
                    showLoginMainView();
                    return;
                case ACCOUNT_LOGIN_VIEW:
                    showAccountLoginView();
                    return;
                case AUTO_LOGIN_VIEW:
                    showAutoLoginView();
                    return;
                case OPERATE_UNBIND_EMAIL:
                    showUnbindEmailView();
                    return;
                default:
                    break;
            }
        }
        // Without a type extra the page follows the session: a third-party login type goes to auto
        // login; a non-guest session (loginType other than 9) with an empty password goes to auto
        // login only when silentLogin is on, otherwise to the main page; anything else auto logs
        // in. For example, loginType 9 with no password, if 9 is not a third-party type, fails the
        // second test and auto logs in.
        Session session = AldUserInitData.getInstance().mSession;
        if (LoginMode.getInstance().isThirdLoginMode(session.loginType)) { //第三方登录
            Logger.d("第三方自动登录");
            showAutoLoginView();
        } else if (TextUtils.isEmpty(session.password) && session.loginType != 9) {//非游客(游客登录类型为9) 密码空
            Logger.d("登录主页");
            FLogger.d("LoginActivity-静默登录开关：" + InitResultInfo.getInstance().silentLogin);
            if (InitResultInfo.getInstance().silentLogin) {//静默登录开关
                showAutoLoginView();//跳转自动登录
            } else {
                showLoginMainView();//跳转登录主页
            }

        } else {
            FLogger.d("游客或账号密码 自动登录");
            showAutoLoginView();//游客 或 账号密码 自动登录
        }
    }

    private void showExamineLoginView() {
        if (mExamineLoginView == null) {
            mExamineLoginView = new ExamineLoginView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "欢迎界面");
        replaceView(mExamineLoginView);
    }

    private void showAccountLoginView() {
        if (accountLoginView == null) {
            accountLoginView = new AccountLoginView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "2. 账密登录");
        replaceView(accountLoginView);
    }

    private void showAutoLoginView() {
        if (autoLoginView == null) {
            autoLoginView = new AutoLoginView(this, this, loginResultListener);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "欢迎界面");
        replaceView(autoLoginView);
    }

    /**
     * Unlike the other show methods, the page event is sent only when the main page already
     * exists, not when it is first created.
     */
    private void showLoginMainView() {
        if (loginMainView == null) {
            loginMainView = new LoginMainView(this, this, loginResultListener);
        } else
            AnalysisUtils.getInstance().sendPageEvent(this, "1. 用户登录");
        replaceView(loginMainView);
    }

    private void showUnbindEmailView() {
        if (unbindEmailView == null) {
            unbindEmailView = new UnbindEmailView(this, this);
        }
        AnalysisUtils.getInstance().sendPageEvent(this, "8. 解绑邮箱");
        replaceView(unbindEmailView);

    }

    @Override
    public int setOrientation() {
        // Orientation is taken from the value held by GameSdkImpl.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FLogger.d("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLogger.d("onRestoreInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Swaps the visible page. If the page has no contentView the container is left empty and not
     * re-set, but currentView still changes.
     */
    private void replaceView(BaseStackView stackView) {
        containerView.removeAllViews();
        if (stackView.contentView != null) {
            containerView.addView(stackView.contentView);
            // setContentView attaches the container to the window's content frame; a view may have
            // only one parent, so it is detached first when an earlier call already attached it.
            if (containerView.getParent() != null) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            setContentView(containerView);
            containerView.requestFocus();
        }
        currentView = stackView;
        // Only the auto-login and notice pages set a fully transparent background here.
        if (currentView == autoLoginView || currentView == emptyView) {
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener must carry an Integer under the operate-type tag; a
        // missing tag unboxes null and throws. The page title and element name tags feed the
        // analytics click events.
        int operateType = (int) v.getTag(Utils.ResUtil.getResId(getApplicationContext(), "id", "sdk_tag_operate_type"));
        String page_title = (String) v.getTag(Utils.ResUtil.getResId(getApplicationContext(),"id", "sdk_tag_page_title"));
        String element_name = (String) v.getTag(Utils.ResUtil.getResId(getApplicationContext(),"id", "sdk_tag_element_name"));

        switch (operateType) {
            case OPERATE_SHOW_LOGIN_NOTICE:
                if (emptyView == null)
                    emptyView = new BaseStackView(this);
                // showLoginNotice runs only after emptyView has become the current page.
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;
            case OPERATE_GET_CODE:
                //发送验证码
                forgetPasswordView.waitCode(this);
                AnalysisUtils.getInstance().sendClickEvent(this, page_title, element_name);
                break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                //跳转账号密码登录
                if (accountLoginView == null)
                    accountLoginView = new AccountLoginView(this, this, loginResultListener);
                AnalysisUtils.getInstance().sendPageEvent(this, "2. 账密登录");
                AnalysisUtils.getInstance().sendClickEvent(this, page_title, element_name);
                replaceView(accountLoginView);
                break;
            case OPERATE_ACCOUNT_REGISTER:
                //账号注册
                if (accountRegisteView != null) {
                    accountRegisteView.accountRegister(this);
                }
                break;
            case OPERATE_DECLARE_REGISTER_SECRET:
                // The privacy and agreement pages open in WebviewPageActivity with the URL from
                // the init result and flag 1, leaving this activity underneath.
                Intent secretWebView = new Intent(this, WebviewPageActivity.class);
                Logger.d("webview_url" + AldUserInitData.getInstance().initResult.getSecretUrl());
                secretWebView.putExtra("webview_url", AldUserInitData.getInstance().initResult.getSecretUrl());
                secretWebView.putExtra("flag", 1);
                startActivity(secretWebView);
                break;
            case OPERATE_DECLARE_REGISTER_AGREEMENT:
                Intent agreementWebView = new Intent(this, WebviewPageActivity.class);
                agreementWebView.putExtra("webview_url", AldUserInitData.getInstance().initResult.getAgreementUrl());
                agreementWebView.putExtra("flag", 1);
                startActivity(agreementWebView);
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:
                if (forgetPasswordView == null)
                    forgetPasswordView = new ForgetPasswordView(this, this);
                // The listener is set again on each visit; the reported email is kept for the
                // verification-success page.
                forgetPasswordView.setListener(new ForgetPasswordView.EmailResultListener() {
                    @Override
                    public void result(String email) {
                        forgetPasswordEmail = email;
                    }
                });
                AnalysisUtils.getInstance().sendPageEvent(this, "4. 忘记密码");
                AnalysisUtils.getInstance().sendClickEvent(this, page_title, element_name);
                replaceView(forgetPasswordView);
                break;
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this, loginResultListener);
                }
                AnalysisUtils.getInstance().sendPageEvent(this, "3. 注册账号");
                replaceView(accountRegisteView);
                break;
            case OPERATE_LOGIN_MAIN:
                if (loginMainView == null)
                    loginMainView = new LoginMainView(this, this, loginResultListener);
                else
                    AnalysisUtils.getInstance().sendPageEvent(this, "1. 用户登录");
                AnalysisUtils.getInstance().sendClickEvent(this, page_title, element_name);
                replaceView(loginMainView);
                break;
            case OPERATE_SWITCH_ACCOUNT:
                // Switch account is ignored unless the auto-login page has been created.
                if (autoLoginView != null) {
                    AnalysisUtils.getInstance().sendClickEvent(this, page_title, element_name);
                    autoLoginView.switchAccount(this);
                }
                break;
            case OPERATE_HELP:
                // A help value starting with "http" (which includes "https") opens as a web page;
                // any other value is treated as text and shown in a dialog with a copy button.
                if (AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("http") ||
                        AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("https")) {
                    Intent intent = new Intent(this, WebviewPageActivity.class);
                    intent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getHelpUrl());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    final BaseHintDialog helpDialog = new BaseHintDialog(this);
                    // The dialog is 280 dp wide and fills the available height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.ResUtil.dpToPx(this, 280), ViewGroup.LayoutParams.MATCH_PARENT);
                    helpDialog.setDialog(params, getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_help"))
                            , AldUserInitData.getInstance().initResult.getHelpUrl(), getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_click_copy")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //匹配 每个qq
                                    String qq = StrUtil.matchStr(".*?qq：", AldUserInitData.getInstance().initResult.getHelpUrl());
                                    // Copies whatever StrUtil.matchStr returns for the pattern
                                    // above applied to the help value, then toasts and closes the
                                    // dialog.
                                    Utils.SystemUtil.copy(getApplicationContext(), qq);
                                    Utils.ToastUtil.show(LoginActivity.this, getResources().getString(Utils.ResUtil.getResId(LoginActivity.this, "string", "ald_copy_success")), Toast.LENGTH_LONG);
                                    helpDialog.dismiss();
                                }
                            });
                    helpDialog.show();
                }
                break;
            case OPERATE_FORGET_VERIFICATION_SUCCESSFUL: {
                if (forgetVerificationView == null) {
                    forgetVerificationView = new ForgetVerificationSuccessfulView(this, this);
                }
                replaceView(forgetVerificationView);
                // setEmail runs after replaceView, using the email last reported by the
                // forgot-password page.
                forgetVerificationView.setEmail(forgetPasswordEmail);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both the main and auto-login pages when they exist, whatever the
        // requestCode; super is not called.
        if (loginMainView != null) {
            loginMainView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (autoLoginView != null) {
            autoLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes this activity; on the
        // auto-login page it only cancels that page's task.
        if (currentView != null)
            if (autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelTask();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Outcome callback shared by the pages; the handler built in onCreate decides what each
     * outcome does.
     */
    public interface LoginResultListener {
        void success();

        void failure(int errCode);
    }

    /**
     * Values accepted in the "type" intent extra, matched by name in initLoginView.
     */
    public enum LoginViewEnum {
        MAIN_LOGIN_VIEW,

        ACCOUNT_LOGIN_VIEW,

        AUTO_LOGIN_VIEW,

        OPERATE_UNBIND_EMAIL
    }
}
