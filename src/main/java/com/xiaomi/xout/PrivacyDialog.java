/*
 * Shows a bottom-anchored dialog with up to four text rows and a close button: an advertiser-info
 * link, a copy-token action, a privacy-policy link and a disclaimer. setData must be called before
 * show(), because onCreate reads the stored URLs and labels once to decide which rows are visible
 * and what they say. Taps route through onClick to open a URL, copy the token to the clipboard or
 * dismiss the dialog. Show and dismiss events go to PrivacyDialogListener.
 */
package com.xiaomi.xout;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.xout.util.AndroidUtils;

public class PrivacyDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private static final String TAG = "PrivacyDialog";

    private PrivacyDialogListener mDialogListener;

    /**
     * Values the rows act on: mToken is copied to the clipboard, while mAdvertiserInfo and
     * mPrivacyPolicy are URLs opened in a viewer.
     */
    private String mToken;
    private String mAdvertiserInfo;
    private String mPrivacyPolicy;
    /**
     * Labels shown on the rows. A null label leaves that row's text empty; whether a row is
     * visible depends on its value field, except for the disclaimer, which depends on its own
     * text.
     */
    private String mTextToken;
    private String mTextAdvertiserInfo;
    private String mTextPrivacyPolicy;
    private String mTextDisclaimer;
    private String mTextClose;

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PrivacyDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_layout);
        initWindows();
        initView();
        // Taps outside the window do not close it; the close row, the back key or an external
        // dismiss() still do.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
    }

    private void initWindows() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View decor = window.getDecorView();
        // 16dp side padding on the decor view keeps the full-width window off the screen edges.
        decor.setPadding(convertDpToPx(16), 0, convertDpToPx(16), 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initView() {
        // The advertiser-info and token rows appear only in the RU region, and only when their
        // value is non-empty. The privacy-policy row needs only a non-empty URL, and the
        // disclaimer only non-empty text. Hidden rows get no click listener.
        boolean isRegionRu = AndroidUtils.isRegionRU(getContext());
        TextView tvClose = findViewById(R.id.close);
        tvClose.setText(mTextClose);
        tvClose.setOnClickListener(this);
        TextView tvAdvertiserInfo = findViewById(R.id.advertiser_info);
        if(isShowAdvertiserInfo(mAdvertiserInfo, isRegionRu)){
            tvAdvertiserInfo.setText(mTextAdvertiserInfo);
            tvAdvertiserInfo.setOnClickListener(this);
            tvAdvertiserInfo.setVisibility(View.VISIBLE);
        }else{
            tvAdvertiserInfo.setVisibility(View.GONE);
        }

        TextView tvToken = findViewById(R.id.copy_token);
        if(isShowToken(mToken, isRegionRu)){
            tvToken.setText(mTextToken);
            tvToken.setOnClickListener(this);
            tvToken.setVisibility(View.VISIBLE);
        }else{
            tvToken.setVisibility(View.GONE);
        }

        TextView tvPrivacyPolicy = findViewById(R.id.privacy_policy);
        if(isShowPrivacyPolicy(mPrivacyPolicy)){
            tvPrivacyPolicy.setText(mTextPrivacyPolicy);
            tvPrivacyPolicy.setOnClickListener(this);
            tvPrivacyPolicy.setVisibility(View.VISIBLE);
        }else{
            tvPrivacyPolicy.setVisibility(View.GONE);
        }

        TextView tvDisclaimerPersonalizedAds = findViewById(R.id.text_disclaimer);
        if(!TextUtils.isEmpty(mTextDisclaimer)){
            tvDisclaimerPersonalizedAds.setText(mTextDisclaimer);
            tvDisclaimerPersonalizedAds.setOnClickListener(this);
            tvDisclaimerPersonalizedAds.setVisibility(View.VISIBLE);
        }else{
            tvDisclaimerPersonalizedAds.setVisibility(View.GONE);
        }
    }

    public int convertDpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    private boolean isShowPrivacyPolicy(String privacyPolicy){
        return !TextUtils.isEmpty(privacyPolicy);
    }

    private boolean isShowToken(String token, boolean isRegionRu) {
        if (isRegionRu) {
            return !TextUtils.isEmpty(token);
        }
        return false;
    }

    private boolean isShowAdvertiserInfo(String advertiserInfo, boolean isRegionRu) {
        if (isRegionRu) {
            return !TextUtils.isEmpty(advertiserInfo);
        }
        return false;
    }

    /**
     * Opens url with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is
     * not an activity. Parse or launch failures, such as no app handling the URI, are caught and
     * logged, and the dialog stays open.
     */
    private void jumpByUrl(Context context, String url){
        if(TextUtils.isEmpty(url) || context == null){
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG,"PrivacyTokenView jump exception：" + e.getMessage());
        }
    }

    /**
     * Replaces the clipboard's primary clip with the token as plain text labelled privacy_token.
     */
    private void copyToken(Context context, String token){
        if(context == null || TextUtils.isEmpty(token)){
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("privacy_token", token);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Each branch returns, so one tap performs one action; only the close row dismisses the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        if(v.getId() == R.id.advertiser_info){
            jumpByUrl(getContext(), mAdvertiserInfo);
            return;
        }
        if(v.getId() == R.id.copy_token){
            copyToken(getContext(), mToken);
            return;
        }
        if(v.getId() == R.id.privacy_policy){
            jumpByUrl(getContext(), mPrivacyPolicy);
            return;
        }
        if(v.getId() == R.id.close){
            dismiss();
        }
    }

    /**
     * Fires for every close path, including the back key; XTranspantActivity finishes itself in
     * response.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mDialogListener != null){
            mDialogListener.onPrivacyDialogDismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if(mDialogListener != null){
            mDialogListener.onPrivacyDialogShow();
        }
    }

    /**
     * Only stores the values. Calling it after the dialog has been created does not refresh the
     * rows, since they are read once in onCreate.
     */
    public void setData(String token, String advertiserInfo, String privacyPolicy,
                        String textToken, String textAdvertiserInfo, String textPrivacyPolicy,
                        String textDisclaimerPersonalizedAds, String textClose,
                        PrivacyDialogListener listener){
        this.mToken = token;
        this.mAdvertiserInfo = advertiserInfo;
        this.mPrivacyPolicy = privacyPolicy;
        this.mTextToken = textToken;
        this.mTextAdvertiserInfo = textAdvertiserInfo;
        this.mTextPrivacyPolicy = textPrivacyPolicy;
        this.mTextDisclaimer = textDisclaimerPersonalizedAds;
        this.mTextClose = textClose;
        this.mDialogListener = listener;
    }

    public interface PrivacyDialogListener{
        void onPrivacyDialogShow();
        void onPrivacyDialogDismiss();
    }
}
