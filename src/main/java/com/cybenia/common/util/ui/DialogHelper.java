/*
 * Builds and shows the SDK's dialogs through static calls, so callers never construct the dialog
 * classes themselves. Every tips variant goes through the private showTips, and the variants
 * differ only in whether the close (X) button and the cancel button exist; variants without a
 * cancel button pass an empty cancel text. The progress dialog ties its frame animation to the
 * dialog's life: the animation starts right after show and a dismiss listener stops it. The notice
 * ad dialog is shown so that only the back key, not an outside tap, cancels it.
 */
package com.cybenia.common.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cybenia.common.util.Utils;
import com.cybenia.user.view.ui.dialog.TipsDialog;

/**
 * dialog管理类
 * */
public class DialogHelper {

	/**
	 * @param isHaveClose 是否有X按钮
	 * @param isHaveCancel 是否有取消按钮
	 */
	private static TipsDialog showTips(Activity activity, boolean isHaveClose, boolean isHaveCancel,
									   String title, String content, String action, String cancel) {
		TipsDialog dialog;
		// With no activity, or one that is finishing, a dialog is still built and returned, but
		// its texts are not set and it is never shown, so callers always get an object back.
		if (activity == null || activity.isFinishing()) {
			dialog = new TipsDialog(activity, isHaveClose, isHaveCancel);
		} else {
			dialog = new TipsDialog(activity, isHaveClose, isHaveCancel);
			dialog.setTitleText(title);
			dialog.setContentText(content);
			dialog.setActionText(action);
			dialog.setCancelText(cancel);
			dialog.show();
		}

		return dialog;
	}

	public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content,
												 String action, String cancel) {
		return showTips(activity, false, true, title, content, action, cancel);
	}

	public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String action) {
		return showTips(activity, true, false, title, content, action, "");
	}

	public static TipsDialog show(Activity activity, String title, String content, String action) {
		// Uses the same flags as showTipsOnlyNoCancel: an X button and no cancel button.
		return showTips(activity, true, false, title, content, action, "");
	}

	public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String title, String content,
														String action) {
		return showTips(activity, false, false, title, content, action, "");
	}

	public static TipsDialog showTips(Activity activity, String title, String content, String action, String cancel) {
		return showTips(activity, true, true, title, content, action, cancel);
	}

	public static Dialog showProgress(Context context, String msg, boolean isCancelable) {
		final MyProgressDialog progressDialog = new MyProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(isCancelable);
		// Outside taps never dismiss it. With isCancelable true, only the back key cancels it, and
		// cancelling also dismisses, which runs the listener below.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog.stopAnimation();
			}
		});

		progressDialog.show();
		progressDialog.startAnimation();
		return progressDialog;
	}

	/**
	 * 创建一个全屏主题的dialog（不显示）
	 */
	public static Dialog showTranslucentBackground(Activity activity) {
		return new Dialog(activity,Utils.ResUtil.getResId(activity, "style", "ald_Fullscreen_theme_dialog"));
	}

	public static Dialog showNoticeAdDialog(Context context, String url, String noticeId, String urlType) {
		NoticeAdDialog noticeAdDialog = new NoticeAdDialog(context, url, noticeId, urlType);
		noticeAdDialog.setCancelable(true);
		noticeAdDialog.setCanceledOnTouchOutside(false);
		noticeAdDialog.show();
		return noticeAdDialog;
	}
}
