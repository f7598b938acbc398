package com.cybenia.user.view.activity;

import android.view.View;

/**
 * Click listener that calls the activity's accessor with true.
 */
class PrivacyPolicyActivity$3 implements View.OnClickListener {
    final /* synthetic */ PrivacyPolicyActivity activity;

    PrivacyPolicyActivity$3(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        PrivacyPolicyActivity.access$000(activity, true);
    }
}
