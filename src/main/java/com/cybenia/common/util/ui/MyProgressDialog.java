/*
 * A full-screen loading dialog on a transparent window dimmed to 0.8. Its google_loading layout
 * holds a message text and an image whose drawable is a frame animation. setMessage,
 * startAnimation and stopAnimation act on views that the constructor looks up once.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

/**
 * 加载界面
 * */
class MyProgressDialog extends Dialog {
    private TextView mMessage;
    private AnimationDrawable animationDrawable;

    public MyProgressDialog(Context context) {
    	super(context, Utils.ResUtil.getResId(context, "style", "ald_Fullscreen_theme_dialog"));
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setDimAmount(0.8f);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		View v = LayoutInflater.from(context)
				.inflate(Utils.ResUtil.getResId(context, "layout", "google_loading"), null);
		mMessage = (TextView) v.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_loading_message"));
		ImageView loadingImg = (ImageView) v.findViewById(Utils.ResUtil.getResId(context, "id", "gowan_loading_img"));
		// The cast throws if the image's drawable is of another type. A null drawable is allowed,
		// and the start and stop checks below guard against it.
		animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
		setContentView(v);
    }
	
	void setMessage(String message){
		mMessage.setText(message);
	}
	
	void startAnimation(){
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	
	void stopAnimation(){
		if (animationDrawable !=null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
