/*
 * Asks the signed-in user to confirm account deletion and, on confirm, sends a delete request for
 * the current session. The constructor reads the user name from AldTempData to build the tip, and
 * each button records an analytics click event before acting. A successful response shows a toast,
 * closes the dialog, logs the user out and finishes the host activity, while an error response
 * only shows the server's message. The back key and outside touches are ignored, so the cancel
 * button is the one way to close it without a request.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.SpanTagUtil;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDialog extends Dialog {
    private static final String CUSTOM_DIALOG_STYLE = "aldDeleteDialog";
    private Button cancel;
    private Button confirm;
    private Activity mActivity;
    private TextView deletrTips;


    public DeleteDialog(Context context) {
        super(context, Utils.ResUtil.getResId(context, "style", CUSTOM_DIALOG_STYLE));

        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(Utils.ResUtil.getResId(context, "layout", "ald_account_security_tips"), null);
        setContentView(root);
        // The context must be an Activity: it is cast here and finished after a successful delete.
        mActivity = (Activity) context;
        deletrTips = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "ald_delete_tips"));
        cancel = (Button) findViewById(Utils.ResUtil.getResId(context, "id", "ald_delete_cancel"));
        confirm = (Button) findViewById(Utils.ResUtil.getResId(context, "id", "ald_delete_confirm"));
        // Stays empty when no user is stored, so the tip is formatted with an empty name instead
        // of failing.
        String userName = "";
        if(AldTempData.getInstance().user != null){
            userName = AldTempData.getInstance().user.userName;
        }
        // The user name fills the placeholder of the string ald_delete_account_tips, and the
        // result goes to SpanTagUtil together with the colour #EF584F.
        deletrTips.setText(SpanTagUtil.colorBoldC(mActivity.getString(Utils.ResUtil.getResId(mActivity, "string", "ald_delete_account_tips"), userName),Color.parseColor("#EF584F")));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(mActivity,"9. 删除账号","9.1 取消");
                if (DeleteDialog.this.isShowing()) {
                    DeleteDialog.this.cancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisUtils.getInstance().sendClickEvent(mActivity,"9. 删除账号","9.2 删除账号");
                deleteAccount();
            }
        });
    }
    /**
     * Returning true for the back key skips the default handling, which would otherwise cancel the
     * dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
        ) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the session again at click time; with no session nothing is sent, and its timestamp
     * must parse as an int, or this throws before the request is sent.
     */
    private void deleteAccount(){
        // The progress dialog is shown before the session check, so the null-session path
        // dismisses it too.
        final Dialog dialog =DialogHelper.showProgress(mActivity,"",false);

        Session user = AldTempData.getInstance().user;
        if (user == null) {
            dialog.dismiss();
            return;
        }

        ApiClient.getInstance().apiDeleteLoginUser(user.userName, user.sessionId, user.loginType, Integer.parseInt(user.timestamp), user.sign,
                new ApiCallBack() {

                    @Override
                    public void onFinish(String responseData) {
                        try {
                            // The dismiss comes first inside the try, so the progress dialog
                            // closes even when the response cannot be parsed as JSON.
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(responseData);
                            // optInt gives 0 when code is absent or not numeric, so such a
                            // response takes the success branch.
                            int code = jsonObject.optInt("code");

                            if (code != 0) {
                                String msg = "";
                                // A missing or JSON-null msg becomes an empty string, and an empty
                                // message shows no toast: {"code":1} stays silent, while
                                // {"code":1,"msg":"x"} shows x.
                                if (jsonObject.isNull("msg")) {
                                    msg = "";
                                } else {
                                    msg = jsonObject.optString("msg");
                                }
                                if (!msg.equals(""))
                                    Utils.ToastUtil.show(mActivity, msg);
                            } else {
                                String msg = GameSdkImpl.getInstance().mActivity.getResources().getString (Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
                                Utils.ToastUtil.show(GameSdkImpl.getInstance().mActivity, msg);
                                // The dialog is cancelled and the user logged out before mActivity
                                // is finished.
                                if (DeleteDialog.this.isShowing()) {
                                    DeleteDialog.this.cancel();
                                }
                                AldUserSDK.getInstance().logout(GameSdkImpl.getInstance().mActivity);
                                mActivity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                });
    }
}
