/*
 * Displays a gift code with a title and a description in a dialog whose views are found by name in
 * the app package. The close icon dismisses it and outside touches are ignored; the copy-code view
 * does nothing until setCopyCodeClick gives it a listener.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {
    TextView copyCodeView;
    public TextView title;
    public TextView content;
    public TextView giftCodeView;
    private ImageView closeView;

    public GiftDialog(Context context){
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    public void init(Context context){
        this.setContentView(context.getResources().getIdentifier("gowan_dialog_gift", "layout", context.getPackageName()));

        copyCodeView  = findViewById(context.getResources().getIdentifier("copy_code", "id", getContext().getPackageName()));
        title  = findViewById(context.getResources().getIdentifier("title", "id", getContext().getPackageName()));
        content  = findViewById(context.getResources().getIdentifier("content", "id", getContext().getPackageName()));
        giftCodeView  = findViewById(context.getResources().getIdentifier("gift_code", "id", getContext().getPackageName()));
        closeView = findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));

        this.setCanceledOnTouchOutside(false);


        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overloads Dialog.setTitle for String arguments only, writing to the layout's title view
     * instead of the window title.
     */
    public void setTitle(String titleText){
        title.setText(titleText);
    }
    public void setContent(String contentText){
        content.setText(contentText);
    }

    public void setCode(String code){
        giftCodeView.setText(code);
    }

    /**
     * Writes the label of the copy_code view, the same view that setCopyCodeClick attaches its
     * listener to.
     */
    public void setCloseText(String closeText){
        copyCodeView.setText(closeText);
    }

    public void setCopyCodeClick(View.OnClickListener listener){
        copyCodeView.setOnClickListener(listener);
    }
}
