/*
 * Lets a user delete their account in two server rounds. Tapping the code label sends a
 * verification email to the address typed in the name field. The delete button then checks that
 * address and code, asks for confirmation in a tips dialog, and calls the delete API only when the
 * action button is pressed. A successful email send locks the address field and the code label and
 * starts a 60-second countdown, whose onFinish undoes the lock; that same onFinish is called by
 * hand after a successful deletion to reset the form. The countDownTimer field is shared by the
 * send, delete and onDestroy paths, and onDestroy stops any pending ticks when the view goes away.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * delete user view
 */
public class DeleteUserView extends BaseStackView {
    /**
     * The label that requests the code; it is made unclickable while the countdown runs and shows
     * the remaining seconds as its text.
     */
    private TextView getEmailCode;
    private EditText userNameEt, codeEt;//user Name input ,email code input
    private Button enterDeleteBt;
    /**
     * Listener supplied by the owner; it receives the back button click and also the final click
     * after a successful deletion.
     */
    private View.OnClickListener onClickListener;
    //countDownTimer
    private CountDownTimer countDownTimer;
    private ImageView backBt;

    /**
     * The layout name goes to the base class, and initView reads contentView, so the base
     * constructor must have inflated it by then.
     */
    public DeleteUserView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "ald_delete_account");
        this.onClickListener = clickListener;
        initView(activity);
    }

    /**
     * Verify the email
     *
     * @param email
     * @return true if the text contains '@'
     */
    private boolean isEmail(String email) {
        // Only checks for an '@' anywhere in the text, so "a@" passes while "ab" fails.
        if (!email.contains("@")) {
            return false;
        }
        return true;
    }

    private void initView(final Activity activity) {
        // Widget ids are looked up by their resource names through ResUtil rather than through
        // generated R constants.
        getEmailCode = (TextView) contentView.findViewById(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "ald_getemail_code"));
        userNameEt = (EditText) contentView.findViewById(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete"));
        codeEt = (EditText) contentView.findViewById(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete_code"));
        enterDeleteBt = (Button) contentView.findViewById(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete_button"));

        backBt = (ImageView) contentView.findViewById(Utils.ResUtil.getResId(activity.getApplicationContext(), "id", "ald_back"));
        // The Integer tag 11 travels with the click to the owner's listener, which can read it
        // back through getTag.
        backBt.setTag(Integer.valueOf(11));
        backBt.setOnClickListener(onClickListener);
        //delete the user
        enterDeleteBt.setOnClickListener(v -> deleteUserCheck(activity, userNameEt.getText().toString(), codeEt.getText().toString()));
        //send the email
        getEmailCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown before validation, so each early return below must
                // dismiss it.
                final Dialog dialog = DialogHelper.showProgress(activity, "", false);

                String email = userNameEt.getText().toString();
                // Only an empty field shows the empty-email toast; text without an '@' just closes
                // the dialog with no message.
                if (TextUtils.isEmpty(email) && email.equals("")) {
                    dialog.dismiss();
                    Utils.ToastUtil.show(activity, activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                    return;
                }
                if (!isEmail(email)) {
                    dialog.dismiss();
                    return;
                }
                // Requests an email of type delete_account for the typed address; the third
                // argument is passed as null.
                ApiClient.getInstance().apiSendEmail(email, com.cybenia.api.ApiClient.SendEmailType.delete_account, null, new com.cybenia.api.ApiCallBack() {

                    @Override
                    public void onFinish(String json) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonData = new JSONObject(json);
                            int code = jsonData.optInt("code");

                            // Any nonzero code shows the server msg when it has one and leaves the
                            // form editable, so the user can request again.
                            if (code != 0) {
                                String msg = jsonData.isNull("msg") ? "" : jsonData.optString("msg");
                                if (!msg.equals("")) {
                                    Utils.ToastUtil.show(activity, msg);
                                }
                                return;
                            }
                            // On success the address field and the code label stay locked until
                            // the countdown's onFinish re-enables them; the server msg is shown
                            // here even when it is empty.
                            getEmailCode.setClickable(false);
                            userNameEt.setEnabled(false);
                            String msg = jsonData.isNull("msg") ? "" : jsonData.optString("msg");
                            Utils.ToastUtil.show(activity, msg);
                            countDownTimer(activity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * check the user is can really delete
     *
     * @param activity
     * @param emailText
     * @param codeText
     */
    private void deleteUserCheck(final Activity activity, final String emailText, final String codeText) {
        // The check response is first read as plain JSON for its code, and only a zero code leads
        // on to decryptResponseResult.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance().apiDeleteUserCheck(emailText, codeText, new com.cybenia.api.ApiCallBack() {
            @Override
            public void onFinish(String encryptedJson) {
                dialog.dismiss();
                try {
                    JSONObject jsonData = new JSONObject(encryptedJson);
                    int code = jsonData.optInt("code");
                    if (code != 0) {
                        String msg = jsonData.isNull("msg") ? "" : jsonData.optString("msg");
                        if (!msg.equals("")) {
                            Utils.ToastUtil.show(activity, msg);
                        }
                        return;
                    }
                    // Parsing the decrypted text throws JSONException if it is not JSON, and that
                    // exception skips the confirmation dialog.
                    String json = ApiClient.getInstance().decryptResponseResult(encryptedJson);
                    JSONObject jsonResult = new JSONObject(json);

                    //ask the alert dialog
                    TipsDialog tipsDialog = new TipsDialog(activity, false, true);
                    // The confirmation dialog takes its cancel and enter labels from string
                    // resources; only its action button starts the real deletion.
                    tipsDialog.setCancelText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));

                    tipsDialog.setActionText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
                    tipsDialog.setActionTag(11);

                    tipsDialog.setOnActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //do delete the user
                            ApiClient.getInstance().apiDeleteUser(emailText, codeText, new com.cybenia.api.ApiCallBack() {
                                // The delete call reuses the email and code captured when the
                                // check ran, not the current contents of the fields.
                                @Override
                                public void onFinish(String encryptedJson) {
                                    try {
                                        JSONObject jsonResult = new JSONObject(encryptedJson);
                                        int code = jsonResult.optInt("code");
                                        // On failure the confirmation dialog stays open with the
                                        // server msg, so the user can press enter again or cancel.
                                        if (code != 0) {
                                            String msg = jsonResult.isNull("msg") ? "" : jsonResult.optString("msg");
                                            if (!msg.equals("")) {
                                                Utils.ToastUtil.show(activity, msg);
                                            }
                                            return;
                                        }
                                        tipsDialog.dismiss();
                                        String s = activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
                                        Utils.ToastUtil.show(activity, s);
                                        // reset the code button and the input
                                        if (countDownTimer != null) {
                                            // Calling onFinish directly restores the label text,
                                            // makes it clickable, re-enables the address field and
                                            // cancels a timer that is still running, because
                                            // onFinish cancels it itself.
                                            countDownTimer.onFinish();
                                        }
                                        userNameEt.setText("");
                                        // The clicked dialog view is handed to the owner's
                                        // listener, the same listener the back button uses.
                                        onClickListener.onClick(v);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });


                    // Title and body are built as HTML font markup around the resource strings,
                    // with the warning body in red #F44336 and the title in bold black.
                    tipsDialog.setContentText("<font color='#F44336' size='12'>  " + activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips")) + "</font>");
                    tipsDialog.setTitleText("<b><font color='#000000' size='12'>" + activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_account")) + "</font></b>");

                    tipsDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void countDownTimer(final Activity activity) {
        // Runs for 60000 ms with a tick every 1000 ms. For example, with 42300 ms left the label
        // reads the wait prefix, then 42, then the seconds suffix, because integer division drops
        // the fraction.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getEmailCode != null) {
                    String wait = activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_wait")) + millisUntilFinished / 1000 + activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"));
                    getEmailCode.setText(wait);
                }
            }

            @Override
            public void onFinish() {
                if (getEmailCode != null) {
                    getEmailCode.setText(activity.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    getEmailCode.setClickable(true);
                }
                if (userNameEt != null) {
                    userNameEt.setEnabled(true);
                }
                // The cancel inside onFinish lets the manual call made after a deletion stop the
                // ticks of a timer that has not yet run out.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the timer and drops it, so no later tick or finish touches the widgets after the
     * view is torn down.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
