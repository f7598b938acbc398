/*
 * Sends the delete-account request for the given session when its button is clicked. It passes
 * itself to DeleteAccountCallBack so the reply can reach the tips dialog and, through the watcher,
 * the activity.
 */
package com.cybenia.user.view.ui.loginview;

import android.view.View;

import com.cybenia.api.ApiClient;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.TipsDialog;

class DeleteAccountClickListener implements View.OnClickListener {

    final PasswordSpaceWatcher watcher;
    final Session session;
    final TipsDialog tipsDialog;

    DeleteAccountClickListener(PasswordSpaceWatcher watcher, Session session, TipsDialog tipsDialog) {
        this.watcher = watcher;
        this.session = session;
        this.tipsDialog = tipsDialog;
    }

    @Override
    public void onClick(View view) {
        // Integer.parseInt throws NumberFormatException if the session timestamp is not a whole
        // number within int range, and then no request is sent.
        ApiClient.getInstance().apiDeleteLoginUser(session.userName,
                session.sessionId, session.loginType, Integer.parseInt(session.timestamp),
                session.sign, new DeleteAccountCallBack(this));
    }
}
