/*
 * Starts a third-party login when its button is clicked. The SDK becomes the view's current one,
 * and the privacy checkbox must be ticked. The SDK is then asked for an existing session. If
 * getResultInfo accepts that session, the server login starts at once. Otherwise the SDK's own
 * login is launched with a callback that toasts a rejected result.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.view.View;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;

class ThirdLoginClickListener implements View.OnClickListener {

	ThirdLoginClickListener(LoginMainView loginMainView, IThirdUser thirdSDK, Activity context) {
		loginView = loginMainView;
		this.thirdSDK = thirdSDK;
		this.context = context;
	}
	final LoginMainView loginView;
	final IThirdUser thirdSDK;
	final Activity context;
	
	@Override
	public void onClick(View view) {
		// This runs before the checkbox check, so activity results route to this SDK even when the
		// click stops there.
		loginView.setThirdSDK(thirdSDK);
		if (!loginView.checkbox.isChecked()) {
			// The toast text is two string resources joined with no separator.
			String policy = context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) + context.getResources().getString(Utils.ResUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
			Utils.ToastUtil.show(context.getApplicationContext(), policy);
			return;
		}
		thirdSDK.isLogged(context, new IResultInfoCallBack() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				if (!loginView.getResultInfo(context, resultInfo)) {
					IResultInfoCallBack callback = new IResultInfoCallBack() {
						@Override
						public void onResult(ResultInfo resultInfo) {
							if (!loginView.getResultInfo(context, resultInfo)) {
								Utils.ToastUtil.show(context, resultInfo.msg);
							}
						}
					};

					// The SDK and its callback are stored on the view before login starts, so
					// results delivered through onActivityResult reach this SDK.
					loginView.mCurrentThirdSDK = (IThird) thirdSDK;
					loginView.mCurrentCallBack = callback;
					thirdSDK.login(context, callback);
				}
			}
		});
	}
}
