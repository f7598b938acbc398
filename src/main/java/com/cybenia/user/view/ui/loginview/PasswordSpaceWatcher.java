/*
 * Removes spaces from AccountLoginView's password field as they are entered. It also carries the
 * activity, which the delete-account listener and callback reach through it.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

class PasswordSpaceWatcher implements TextWatcher {
    final AccountLoginView loginView;
    final Activity activity;

    /**
     * The login view is held for its public password field, which is the field this watcher is
     * attached to.
     */
    PasswordSpaceWatcher(AccountLoginView accountLoginView, Activity activity) {
        loginView = accountLoginView;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //去除输入框中的空格
        if (s.toString().contains(" ")) {
            String[] str = s.toString().split(" ");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < str.length; i++) {
                stringBuffer.append(str[i]);
            }
            // Rewriting the field fires this watcher again, but the second pass finds no space and
            // stops. The cursor goes to the edit start: a space typed at index 3 of "abcdef"
            // leaves "abcdef" with the cursor at 3.
            loginView.password.setText(stringBuffer.toString());
            loginView.password.setSelection(start);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
