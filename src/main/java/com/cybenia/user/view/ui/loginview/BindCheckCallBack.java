/*
 * Handles the server reply to a binding-info request: it dismisses the progress dialog and, on a
 * non-zero code, shows the reply's msg as a toast on the UI thread and stops. Otherwise it
 * decrypts the reply and reads its bind_arr array.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class BindCheckCallBack implements ApiCallBack {

	BindCheckCallBack(LoginMainView loginView, Dialog dialog ,Activity context) {
		this.loginView = loginView;
		this.dialog = dialog;
		this.context = context;
	}

	final LoginMainView loginView;
	final Dialog dialog;
	final Activity context;
	
	@Override
	public void onFinish(final String result) {
		dialog.dismiss();
		try {
			JSONObject o = new JSONObject(result);
			if (0 != o.optInt("code")) {
				final String msg = o.optString("msg");
				context.runOnUiThread(() -> Utils.ToastUtil.show(msg));
				return;
			}

			JSONObject bindJson = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
			// getJSONArray throws JSONException when bind_arr is absent; the catch below only
			// prints it.
			String bindStates = bindJson.getJSONArray("bind_arr").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
