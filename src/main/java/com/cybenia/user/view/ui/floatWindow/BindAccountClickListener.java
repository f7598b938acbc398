/*
 * Click handler that asks the user SDK singleton to start account binding for the activity
 * supplied by the floating button.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.view.View;

import com.cybenia.user.AldUserSDK;

class BindAccountClickListener implements View.OnClickListener{
    final FloatingActionButton floatButton;

    BindAccountClickListener(FloatingActionButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public void onClick(View v) {
        AldUserSDK.getInstance().bindAccount(floatButton.mActivity());
    }
}
