/*
 * A borderless loading dialog that shows the google_loading layout on a transparent, undimmed
 * window and cannot be cancelled by the back key or an outside touch. Its dismiss is guarded so it
 * only acts while the dialog is showing, and detaching the window dismisses a dialog still on
 * screen. A rotation animation can be built for it, together with a dismiss listener that cancels
 * that animation.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.cybenia.common.util.Utils;

/**
 * 加载界面
 * */
class LoadingDialog extends Dialog {
	private ProgressBar iv_ing;
	private AnimationSet animationSet;

	LoadingDialog(Context context) {
		super(context);
	}

	protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context, int theme) {
		super(context,theme);
	}

	@Override
	public void dismiss() {
		// Skips the framework dismiss when the dialog is not showing, so repeated or late calls do
		// nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be removed before setContentView below, because Android rejects window
		// features requested after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setDimAmount(0);
		setContentView(Utils.ResUtil.getResId(getContext(), "layout", "google_loading"));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		iv_ing = (ProgressBar) findViewById(Utils.ResUtil.getResId(getContext(), "id", "iv_ing"));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Builds one rotation from 0 to 359 degrees around the view's centre, one second per turn,
	 * repeating without end at constant speed, and replaces the dialog's dismiss listener with one
	 * that cancels it.
	 */
	private void loadIng() {
		animationSet = new AnimationSet(true);
		// 参数1：从哪个旋转角度开始
		// 参数2：转到什么角度
		// 后4个参数用于设置围绕着旋转的中心点
		// 参数3：相对于x轴的坐标类型
		// 参数4：x轴的值，0.5f表明是以自身这个控件的一半长度为x轴
		// 参数5：y轴的坐标类型
		// 参数6：y轴的值，0.5f表明是以自身这个控件的一半长度为y轴
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(-1);		//动画重复模式：循环
		rotateAnimation.setStartOffset(0);		//动画执行的延时时间
		rotateAnimation.setDuration(1000);		//动画执行时间
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animationSet.setInterpolator(linearInterpolator);
		
		animationSet.addAnimation(rotateAnimation);
		
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (animationSet.isInitialized() && animationSet != null) {
					animationSet.cancel();
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isShowing()) {
			dismiss();
		}
	}
}
