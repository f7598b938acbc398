/*
 * Hosts one of the two dialogs in an otherwise empty activity and relays their events to static
 * callbacks set by the caller. startPrivacy packs the privacy values into extras tagged "privacy";
 * any other launch, including start(), shows FeedbackDialog. Each dialog reports back through this
 * activity, which forwards the events and finishes when the dialog is dismissed. The callbacks and
 * dialogs are static, so every instance shares them, and callbacks must be set before launch to
 * receive the show event.
 */
package com.xiaomi.xout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class XTranspantActivity extends AppCompatActivity implements FeedbackDialog.OnDislikeListener, PrivacyDialog.PrivacyDialogListener {
    /**
     * Static so that getDialog can reach the latest FeedbackDialog from outside; each feedback
     * launch replaces it.
     */
    private static FeedbackDialog dialog;
    private static OnDislikeListener mOnDislikeListener;
    private static PrivacyDialogCallBack mPrivacyDialogCallBack;

    private static PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides any action bar so only the dialog is visible over the activity.
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            String dialogType = bundle.getString(DIALOG_TYPE_KEY);
            // Compared against the same literal as TYPE_PRIVACY. An intent without extras, or with
            // another type, falls through to the feedback dialog.
            if("privacy".equals(dialogType)){
                String token = bundle.getString(PRIVACY_TOKEN_KEY);
                String advertiserInfo = bundle.getString(PRIVACY_ADVERTISER_INFO_KEY);
                String privacyPolicy = bundle.getString(PRIVACY_POLICY_KEY);
                String textToken = bundle.getString(DIALOG_TEXT_TOKEN_KEY);
                String textAdvertiserInfo = bundle.getString(DIALOG_TEXT_ADVERTISER_INFO_KEY);
                String textPrivacyPolicy = bundle.getString(DIALOG_TEXT_PRIVACY_POLICY);
                String textDisclaimerPersonalizedAds = bundle.getString(DIALOG_TEXT_DISCLAIMER_KEY);
                String textClose = bundle.getString(DIALOG_TEXT_CLOSE_KEY);

                privacyDialog = new PrivacyDialog(this);
                privacyDialog.setData(token, advertiserInfo, privacyPolicy, textToken, textAdvertiserInfo, textPrivacyPolicy,
                        textDisclaimerPersonalizedAds, textClose, this);
                // Returning here keeps the feedback dialog from also being created.
                privacyDialog.show();
                return;
            }
        }

        dialog = new FeedbackDialog(this);
        // Set before show() so the dialog's onCreate can report onDislikeShow.
        dialog.setOnDislikelistener(this);
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or other handled configuration change ends the activity. The showing dialog is
        // dismissed first so its dismiss callbacks reach the caller; their finish() has no further effect.
        if(privacyDialog != null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        this.finish();
    }

    /**
     * Launches the feedback dialog. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
     * context such as an application or service.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, XTranspantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final String TYPE_PRIVACY = "privacy";
    public static final String DIALOG_TYPE_KEY = "dialog_type";
    public static final String PRIVACY_TOKEN_KEY = "token";
    public static final String PRIVACY_ADVERTISER_INFO_KEY = "advertiser_info";
    public static final  String PRIVACY_POLICY_KEY = "privacy_policy";
    public static final String DIALOG_TEXT_TOKEN_KEY = "text_token";
    public static final String DIALOG_TEXT_ADVERTISER_INFO_KEY = "text_advertiser_info";
    public static final String DIALOG_TEXT_PRIVACY_POLICY = "text_privacy_policy";
    public static final String DIALOG_TEXT_DISCLAIMER_KEY = "text_disclaimer";
    public static final String DIALOG_TEXT_CLOSE_KEY = "text_close";

    public static void startPrivacy(Context context, String token, String advertiserInfo, String privacyPolicy,
                                    String textToken, String textAdvertiserInfo, String textPrivacyPolicy, String textDisclaimer,
                                    String textClose) {
        // A null context is ignored silently and nothing is shown.
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, XTranspantActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TYPE_KEY, TYPE_PRIVACY);

        bundle.putString(PRIVACY_TOKEN_KEY, token);
        bundle.putString(PRIVACY_ADVERTISER_INFO_KEY, advertiserInfo);
        bundle.putString(PRIVACY_POLICY_KEY, privacyPolicy);

        bundle.putString(DIALOG_TEXT_TOKEN_KEY, textToken);
        bundle.putString(DIALOG_TEXT_ADVERTISER_INFO_KEY, textAdvertiserInfo);
        bundle.putString(DIALOG_TEXT_PRIVACY_POLICY, textPrivacyPolicy);

        bundle.putString(DIALOG_TEXT_CLOSE_KEY, textClose);
        bundle.putString(DIALOG_TEXT_DISCLAIMER_KEY, textDisclaimer);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*
    * FeedbackDialog.OnDislikeListener implements
    * */
    @Override
    public void onDislikeShow() {
        if(mOnDislikeListener != null){
            mOnDislikeListener.onDislikeShow();
        }
    }

    @Override
    public void onDislikeSelected(int code, String desc) {
        if(mOnDislikeListener != null){
            mOnDislikeListener.onDislikeSelected(code, desc);
        }
    }

    /**
     * Finishing here ties the activity's lifetime to the dialog. For a cancelled feedback dialog,
     * the -1 selection still arrives after this call and is forwarded.
     */
    @Override
    public void onDislikeDismiss() {
        if(mOnDislikeListener != null){
            mOnDislikeListener.onDislikeDismiss();
        }
        finish();
    }

    /*
    * PrivacyDialog.PrivacyDialogListener implements
    * */
    @Override
    public void onPrivacyDialogShow() {
        if(mPrivacyDialogCallBack != null){
            mPrivacyDialogCallBack.onPrivacyDialogShow();
        }
    }

    @Override
    public void onPrivacyDialogDismiss() {
        if(mPrivacyDialogCallBack != null){
            mPrivacyDialogCallBack.onPrivacyDialogDismiss();
        }
        finish();
    }

    /**
     * Null until a feedback dialog has been created; after a privacy launch it still holds any
     * earlier feedback dialog.
     */
    public static FeedbackDialog getDialog() {
        return dialog;
    }

    public interface OnDislikeListener{
        void onDislikeShow();
        void onDislikeSelected(int code, String desc);
        void onDislikeDismiss();
    }

    /**
     * Static, so the listener stays in place across launches until replaced; passing null stops
     * forwarding.
     */
    public static void setOnDislikeCallBack(OnDislikeListener listener) {
        mOnDislikeListener = listener;
    }

    public interface PrivacyDialogCallBack{
        void onPrivacyDialogShow();
        void onPrivacyDialogDismiss();
    }

    public static void setPrivacyDialogCallBack(PrivacyDialogCallBack listener){
        mPrivacyDialogCallBack = listener;
    }
}
