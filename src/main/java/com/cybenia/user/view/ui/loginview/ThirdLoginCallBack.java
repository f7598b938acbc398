/*
 * Handles a third-party login reply. It dismisses the dialog and logs the raw reply. On a non-zero
 * code it shows msg and reports failure(0) together on the UI thread. Otherwise it hands the reply
 * to dealLoginOrRegisterResult with type as the login mode, and reports success() when that
 * accepts it.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;

import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ThirdLoginCallBack implements ApiCallBack {


	ThirdLoginCallBack(LoginMainView loginView, Dialog dialog ,Activity context, int type) {
		this.loginView = loginView;
		this.dialog = dialog;
		this.context = context;
		this.type = type;
	}

	final LoginMainView loginView;
	final Dialog dialog;
	final Activity context;
	final int type;
	@Override
	public void onFinish(final String result) {
		dialog.dismiss();
		FLogger.d("第三方登录：" + result);
		try {
			JSONObject o = new JSONObject(result);
			if (0 != o.optInt("code")) {
				final String msg = o.optString("msg");
				context.runOnUiThread(() -> {
					Utils.ToastUtil.show(msg);
					loginView.loginResultListener.failure(0);
				});
				return;
			}

			if (loginView.dealLoginOrRegisterResult(type, true, null, null, result,loginView.listener)) {
				loginView.loginResultListener.success();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
