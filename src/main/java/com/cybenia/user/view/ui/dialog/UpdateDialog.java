/*
 * Shows an update notice with a title, a message, a progress bar and an image button, built from a
 * layout found by name. Callers drive the progress bar through setProgress and respond to the
 * button through setBtOnclickListener. The dialog itself is the button's click listener and
 * forwards a click only when a listener has been set.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView tittle;
	private TextView content;
	public ImageView button;
	public ProgressBar progressBar;
	private View.OnClickListener listener;
	private View mView;

	public UpdateDialog(Context context, String tittle, String content) {
		super(context);
		initView(context, tittle, content);
		
	}
	

	private void initView(Context context, String tittle, String content) {
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must come before setContentView, which the next lines call; the zero colour makes the
		// window background fully transparent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView=getFatherView(context, "gowan_notice_action", "layout");
		setContentView(mView);
		this.tittle = (TextView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_notice_action_title", "id"));
		this.content = (TextView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_notice_action_content", "id"));
		this.button = (ImageView) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_notice_action_ok", "id"));
		this.progressBar = (ProgressBar) mView.findViewById(Utils.ResUtil.getResId(context, "gowan_notice_action_progress", "id"));
		button.setOnClickListener(this);
		this.tittle.setText(tittle);
		this.content.setText(content);
	}

	/**
	 * Passed straight to the ProgressBar, which clamps the value to its own range, from 0 to its
	 * max.
	 */
	public void setProgress(int progress){
		this.progressBar.setProgress(progress);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
	
	public  static View getFatherView(Context context, String layout, String ids) {
		int fatherId = getId(context, layout, ids);
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(fatherId, null);
	}
	/**
	 * Takes the resource name first and its type second, as in getFatherView(context,
	 * "gowan_notice_action", "layout").
	 */
	public static int getId(Context context, String layout,String name) {
		return context.getResources().getIdentifier(layout, name,
				context.getPackageName());
	}


	public void setBtOnclickListener(View.OnClickListener listener) {
		this.listener=listener;
	}


}
