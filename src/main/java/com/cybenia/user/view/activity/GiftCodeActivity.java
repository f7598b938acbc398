/*
 * Shows the gift code held by GoodCommentInfo in a text view. Tapping the surrounding row copies
 * the code through Utils.SystemUtil and toasts the ald_copy_success string. The back image closes
 * the page, and the orientation comes from GameSdkImpl's screenOrientation.
 */
package com.cybenia.user.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.common.module.personal_popup.GoodCommentInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;

/**
 * Gift code page (layout google_gift_code) opened after a review popup: shows the code the server
 * sent with the popup; a tap on it copies it.
 */
public class GiftCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_gift_code"));
        // The code is read once, at creation. Because it is final, the text view and the copy
        // lambda both use this same value, even if GoodCommentInfo changes while the page is open.
        final String giftCode = GoodCommentInfo.getInstance().getGiftCode();
        TextView codeView = findViewById(Utils.ResUtil.getResId(this, "id", "ald_gift_code_tv"));
        LinearLayout codeLayout = findViewById(Utils.ResUtil.getResId(this, "id", "ald_gift_code_lin"));
        ImageView back = findViewById(Utils.ResUtil.getResId(this, "id", "img_back"));
        codeView.setText(giftCode);
        codeLayout.setOnClickListener(v -> {
            Utils.SystemUtil.copy(getApplicationContext(), giftCode);
            Utils.ToastUtil.show(this, getString(Utils.ResUtil.getResId(this, "string", "ald_copy_success")));
        });
        back.setOnClickListener(v -> finish());
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
