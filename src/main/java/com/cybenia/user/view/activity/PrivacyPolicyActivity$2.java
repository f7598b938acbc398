package com.cybenia.user.view.activity;

import android.view.View;

/**
 * Click listener that calls the activity's accessor with false.
 */
class PrivacyPolicyActivity$2 implements View.OnClickListener {
    final /* synthetic */ PrivacyPolicyActivity activity;

    PrivacyPolicyActivity$2(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        PrivacyPolicyActivity.access$000(activity, false);
    }
}
