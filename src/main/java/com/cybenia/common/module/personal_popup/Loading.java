/*
 * Progress dialog that the user cannot cancel, with a transparent background, no dimming behind
 * it, and no title. Its layout and views are looked up by name, and its message is fixed when it
 * is created.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

public class Loading extends Dialog {
    ProgressBar progressBar;
    TextView loadingMessage;

    public Loading(Context context){
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));//弹窗背景透明
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//弹窗外区域不变暗
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature must come before setContentView below, or the Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root view's layout params from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(Utils.ResUtil.getResId(context,"layout","qxyx_loading"),null);
        progressBar = view.findViewById(Utils.ResUtil.getResId(context,"id","progress_bar"));
        loadingMessage = view.findViewById(Utils.ResUtil.getResId(context,"id","loading_message"));
        // The message text is fixed here; nothing in this class changes it.
        loadingMessage.setText("审核中");
        this.setContentView(view);
    }
}
