/*
 * Builds the security centre from its layout, asks the server for the email bind state, and wires
 * three controls. Back closes the screen. Unbind starts LoginActivity in the unbind-email mode and
 * finishes this screen. Delete goes through onClick, which checks the operate type stored in the
 * button's tag before it opens DeleteDialog. The orientation follows GameSdkImpl's
 * screenOrientation.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;
import com.cybenia.user.view.ui.dialog.DeleteDialog;

/**
 * Security centre (layout ald_account_security): the email bind state, unbind email (LoginActivity
 * with type OPERATE_UNBIND_EMAIL, which comes back here) and delete account (operate type
 * OPERATE_ACCOUNT_DELETE: DeleteDialog, which logs out and closes this screen).
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "ald_account_security"));
        ImageView back = findViewById(id("ald_security_back"));
        Button unbindEmail = findViewById(id("ald_security_unbind_email"));
        Button deleteAccount = findViewById(id("ald_security_delete_account"));
        // The bind state arrives asynchronously. The view keeps the text the layout gave it until
        // the answer comes, and keeps it for good when there is no session or the server reports a
        // non-zero code.
        AccountBindMainFragment.showEmailBindState(this, findViewById(id("ald_security_bind_status")));
        back.setOnClickListener(v -> finish());
        unbindEmail.setOnClickListener(v -> {
            Intent intent = new Intent(this, LoginActivity.class);
            // The mode is passed under the key "type" as the enum constant's name, a String.
            intent.putExtra("type", LoginActivity.LoginViewEnum.OPERATE_UNBIND_EMAIL.name());
            startActivity(intent);
            finish();
        });
        // The tag is keyed by the resource id looked up from "sdk_tag_operate_type". onClick reads
        // the tag back with that same key, so the two names must match.
        deleteAccount.setTag(id("sdk_tag_operate_type"), LoginActivity.OPERATE_ACCOUNT_DELETE);
        deleteAccount.setOnClickListener(this);
    }

    private int id(String name) {
        return Utils.ResUtil.getResId(this, "id", name);
    }

    @Override
    public void onClick(View v) {
        // Only deleteAccount uses this listener. The stored operate type is compared with
        // OPERATE_ACCOUNT_DELETE before the dialog is shown.
        if ((int) v.getTag(id("sdk_tag_operate_type")) == LoginActivity.OPERATE_ACCOUNT_DELETE) {
            new DeleteDialog(this).show();
        }
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
