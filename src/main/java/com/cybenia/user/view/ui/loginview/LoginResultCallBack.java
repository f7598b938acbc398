/*
 * Handles a guest-login reply the same way as the inline guest handler in LoginMainView. It
 * dismisses the dialog and, on a non-zero code, reports failure(0) with a UI-thread toast. When
 * dealLoginOrRegisterResult accepts the reply, it reports success() and requests binding info for
 * the decrypted user_id. It reaches the view's package-private listener fields directly.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultCallBack implements ApiCallBack {

	LoginResultCallBack(LoginMainView loginView, Activity activity, Dialog dialog) {
		this.loginView = loginView;
		this.activity = activity;
		this.dialog = dialog;
	}

	final LoginMainView loginView;
	final Activity activity;
	final Dialog dialog;
	
	@Override
	public void onFinish(final String result) {
		dialog.dismiss();
		try {
			JSONObject o = new JSONObject(result);
			if (0 != o.optInt("code")) {
				final String msg = o.optString("msg");
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Utils.ToastUtil.show(activity, msg);
						loginView.loginResultListener.failure(0);
					}
				});
				
				return;
			}

			if (loginView.dealLoginOrRegisterResult(LoginMode.getInstance().GUEST, true, null, null, result,loginView.listener)) {
				loginView.loginResultListener.success();

				// code and msg come from the plain reply, while user_id is read only after
				// decryptResponseResult.
				String data = ApiClient.getInstance().decryptResponseResult(result);
				JSONObject userJson = new JSONObject(data);
				String aldUserId = userJson.optString("user_id");
				ApiClient.getInstance().bindsInfo(aldUserId, new ApiCallBack() {
					@Override
					public void onFinish(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (0 != obj.optInt("code")) {
								activity.runOnUiThread(() -> Utils.ToastUtil.show(obj.optString("msg")));
								return;
							}
							JSONObject bindJson = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
							String bindArr = bindJson.getJSONArray("bind_arr").toString();

							// contains tests the array's JSON text, not its elements, so digits
							// inside larger numbers also match: bind_arr [13,24] passes both the 3
							// and the 4 check.
							if (bindArr.contains(String.valueOf(3)) && bindArr.contains(String.valueOf(4))) {
								bindArr.contains(String.valueOf(2));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
