/*
 * Builds a hint dialog from resources looked up by name at runtime, with a title, content text,
 * and either one action view or a two-button bottom row. The constructor inflates the layout and
 * binds every view, so the setters can be called any time afterwards, before or after show. The
 * dialog starts with the close icon hidden, ignores outside touches and swallows the back key. It
 * therefore goes away only through the close icon once showCloseImage reveals it, or through what
 * the action listeners do. showBottomAction switches from the single action to the bottom row.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {
    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    private ImageView closeView;
    private RelativeLayout rootView;
    private LinearLayout llActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;

    public BaseHintDialog(Context context) {
        // The style is resolved by name with getIdentifier, which returns 0 when the app package
        // has no resource by that name.
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    public void init(Context context){
        this.setContentView(context.getResources().getIdentifier("google_base_dialog", "layout", context.getPackageName()));

        tvTitleView  = findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView  = findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView  = findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView  = findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView  = findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView  = findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));

        closeView.setVisibility(View.GONE);

        rootView = findViewById(context.getResources().getIdentifier("gowan_base_dialog_parent", "id", getContext().getPackageName()));

        this.setCanceledOnTouchOutside(false);

        // Returning true for the back key consumes both its down and up events, so back cannot
        // dismiss the dialog; all other keys fall through to the default handling.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This overloads rather than overrides Dialog.setTitle, so only String arguments reach the
     * layout's title view; a CharSequence or a resource id still goes to the window title.
     */
    public void setTitle(String title){
        tvTitleView.setText(title);
    }

    public void setContent(String content){
        tvContentView.setText(content);
    }

    public void setAction(String action){
        tvActionView.setText(action);
    }

    public void setAction(String left,String right){
        bottomLeftView.setText(left);
        bottomRightView .setText(right);
    }

    public void showCloseImage(){
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the single action and shows the two-button row; setAction(left, right) and
     * setBottomActionClick fill that row.
     */
    public void showBottomAction(){
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener){
        tvActionView.setOnClickListener(listener);
    }
    public void setBottomActionClick(View.OnClickListener leftListener,View.OnClickListener rightListener){
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }

    public void setRootView(LinearLayout.LayoutParams layoutParams){
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(layoutParams);
    }
    /**
     * A null layoutParams keeps the root's own layout parameters; otherwise the root also gets
     * centred horizontally before the texts and the action listener are applied.
     */
    public void setDialog(LinearLayout.LayoutParams layoutParams,String title,String content,String action,View.OnClickListener acitonListener){
        if(layoutParams!=null) {
            setRootView(layoutParams);
        }
        tvTitleView.setText(title);
        tvContentView.setText(content);
        tvActionView.setText(action);
        tvActionView.setOnClickListener(acitonListener);
    }
}
