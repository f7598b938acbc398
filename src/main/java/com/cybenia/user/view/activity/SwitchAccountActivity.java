/*
 * Lets a player leave the current guest session by logging in with a regular account or a
 * third-party account. onCreate inflates the layout and calls initView, which binds the views and
 * hands the decor view and the privacy checkbox to the shared third-party SDK. It then calls
 * onclick to wire the buttons. Third-party results come back through IResultInfoCallBack objects
 * into getResultInfo. On success, getResultInfo parses the mode, open_id and token and passes them
 * to doApiThirdSDKLogin. doApiThirdSDKLogin verifies them with the server, stores the session,
 * tells the game the old account logged out, and closes the screen. onActivityResult forwards
 * sign-in results to whichever SDK and callback were recorded last.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客切换帐号
 */
public class SwitchAccountActivity extends BaseActivity {

    private LinearLayout AccountLoginBtn, huaweiBtn, googleBtn, facebookBtn, guestBtn,switchLayout;
    private TextView privacyPolicyTxt;
    private ImageView backBtn,huaweiIconIv;
    private CheckBox checkBox;
    private int RC_SIGN_IN  = 9999;
    private int RC_HUAWEI_SIGN_IN  = 8888;
    /**
     * Callback given to the third-party SDK when an activity result arrives. onCreate sets a
     * default, and doThirdContent replaces it each time it starts a login.
     */
    protected IResultInfoCallBack mCurrentCallBack;
    /**
     * SDK that receives onActivityResult. It starts as the shared AldUserSDK third-party instance
     * and is replaced by the SDK whose login doThirdContent last started.
     */
    protected IThird mCurrentThirdSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_switch_account"));
        // initView must run before onclick, because onclick sets listeners on the views that
        // initView looks up.
        initView();
        onclick();
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {
                // getResultInfo returns false only for a non-zero code, so only failed results
                // show their message.
                if (!getResultInfo(info)) {
                    Toast.makeText(SwitchAccountActivity.this, info.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void initView() {
        AccountLoginBtn = (LinearLayout) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_account_login"));
        backBtn = (ImageView) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_back"));
        guestBtn = (LinearLayout) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_guest_mode"));
        switchLayout = (LinearLayout) findViewById(Utils.ResUtil.getResId(this, "id", "ald_user_switch_layout"));
        TextView playText = (TextView) findViewById(Utils.ResUtil.getResId(this,"id","ald_switch_account_guest_mode_txt"));
        playText.setText(getString(Utils.ResUtil.getResId(this,"string","lp_play")));
        checkBox = (CheckBox) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_check"));
        privacyPolicyTxt = (TextView) findViewById(Utils.ResUtil.getResId(this, "id", "ald_switch_account_privacy_policy"));
        // The third-party SDK is given the root view, the checkbox and its own result callback.
        // That callback applies the same rule: code 0 goes on to the server login, anything else
        // is shown as a toast.
        AldUserSDK.getInstance().mThird.initThirdView(SwitchAccountActivity.this,getWindow().getDecorView(),new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo info) {
                if (!getResultInfo(info)) {
                    Toast.makeText(SwitchAccountActivity.this, info.msg, Toast.LENGTH_LONG).show();
                }
            }
        },checkBox,2);
    }

    /**
     * Shows the view with the given id and makes it start a login with the given third-party SDK.
     * Nothing happens until the privacy checkbox is ticked. isLogged is asked first, and a
     * successful answer already leads to the server login through getResultInfo. Only an
     * unsuccessful answer starts the SDK's own login flow.
     */
    private void doThirdContent(final Activity context, final View rootView, final IThirdUser thirdSDK, String id) {
        final View view = findViewById(Utils.ResUtil.getResId(context, "id", id));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    // The toast text is the "please check" string joined directly to the privacy
                    // policy string.
                    String str = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) +
                            context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    Utils.ToastUtil.show(context.getApplicationContext(), str);
                    return;
                }
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo info) {
                        if (!getResultInfo(info)) {
                            //未登录成功，开始调取登录方法
                            IResultInfoCallBack callBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo info) {
                                    if (!getResultInfo(info)) {
                                        Utils.ToastUtil.show(context, info.msg);
                                    }
                                }
                            };
                            // Both are recorded before login starts, so a sign-in screen that
                            // answers through onActivityResult reaches this SDK and this callback.
                            mCurrentThirdSDK = thirdSDK;
                            mCurrentCallBack = callBack;
                            thirdSDK.login(context, callBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true exactly when info.code is 0, even if the data cannot be parsed. For example,
     * data {"mode":"3","open_id":"a","token":"t"} leads to doApiThirdSDKLogin(this, 3, "a", "t").
     * If mode is absent, optString gives "" and parseInt throws. That exception is caught, so no
     * server call is made, yet true is still returned and the caller shows no toast.
     */
    private boolean getResultInfo(ResultInfo info) {

        if (info.code == 0) {
            JSONObject json;
            try {
                json = new JSONObject(info.data);
                String mode = json.optString("mode");
                String personId = json.optString("open_id");
                String token = json.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + personId);
                doApiThirdSDKLogin(SwitchAccountActivity.this, Integer.parseInt(mode), personId, token);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    private void onclick() {
        AccountLoginBtn.setOnClickListener(v -> {
            // The flag is set before login starts, so the shared state marks this login as coming
            // from the account switch. The screen then closes.
            AldTempData.getInstance().isSwitchAccountLogin = true;
            AldUserSDK.getInstance().login(SwitchAccountActivity.this);
            finish();
        });

        backBtn.setOnClickListener(v-> finish());

        privacyPolicyTxt.setOnClickListener(v -> startActivity(new Intent(SwitchAccountActivity.this, PrivacyPolicyActivity.class)));

        // Only closes the screen, which leaves the current guest session in place.
        guestBtn.setOnClickListener(v->{
            //开始游戏
          finish();
        });
    }

    //上传第三方数据到服务器
    public void doApiThirdSDKLogin(final Activity activity, final int mode, String personId, String token) {
        // Uses a non-cancelable progress dialog while the server checks the third-party identity.
        // A non-zero code shows the server's msg on the UI thread and keeps the screen open. Code
        // 0 sets the switch flag, stores the decrypted response under this mode, and calls
        // onLogout on the game callback so the game drops the old account. The screen then
        // finishes.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance().loginOnThird(mode, personId, token, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // The dialog is dismissed before parsing, so it closes on every outcome, including
                // a reply that is not JSON.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code != 0) {
                      String  msg = json.optString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ToastUtil.show(activity, msg);
                            }
                        });
                        return;
                    }
                    AldTempData.getInstance().isSwitchThirdAccount = true;
                    // The stored record gets null for the two middle arguments and the decrypted
                    // server reply as its data.
                    ApiClient.getInstance().saveDataInDB(mode, null, null, ApiClient.getInstance().decryptResponseResult(result));
                    GameSdkImpl.getInstance().mSdkCallback.onLogout();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void switchUser() {
        // Logs out through the game SDK, using this activity as the context.
        GameSdkImpl.getInstance().logout(SwitchAccountActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only when both are set. onCreate assigns both, but mThird itself may be null.
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        } else {
            Logger.d("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
