/*
 * Handles the server reply to an account deletion. A non-zero code shows the server message, if
 * there is one, and leaves the tips dialog open; code 0 closes the dialog and shows a success
 * toast.
 */
package com.cybenia.user.view.ui.loginview;

import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAccountCallBack implements ApiCallBack {

    final DeleteAccountClickListener clickListener;

    DeleteAccountCallBack(DeleteAccountClickListener deleteAccountClickListener) {
        clickListener = deleteAccountClickListener;
    }

    @Override
    public void onFinish(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 when "code" is missing, so a reply without it is treated as success.
            int code = jsonObject.optInt("code");
            if (code != 0) {
                String msg = "";
                // isNull is true for a missing key as well as for JSON null, so either case leaves
                // msg empty and no toast is shown.
                if (!jsonObject.isNull("msg")) {
                    msg = jsonObject.optString("msg");
                }
                if (!msg.equals("")) {
                    Utils.ToastUtil.show(clickListener.watcher.activity, msg);
                }
                return;
            }
            clickListener.tipsDialog.dismiss();
            String gameRoleFailed = clickListener.watcher.activity.getResources()
                    .getString(Utils.ResUtil.getResId(
                            GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
            Utils.ToastUtil.show(clickListener.watcher.activity, gameRoleFailed);
        } catch (JSONException e) {
            // A reply that cannot be parsed is only logged: no toast is shown and the dialog stays
            // open.
            e.printStackTrace();
        }
    }


}
