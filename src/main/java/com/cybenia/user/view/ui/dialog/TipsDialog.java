/*
 * Builds a general tips dialog with a title, up to three content texts, an action button, and
 * close and cancel controls that the constructor flags can hide. The text setters take HTML and
 * ignore null or empty input, which keeps the layout's default text. Each built-in click handler
 * closes the dialog and calls the matching listener interface when one is registered. The back key
 * and outside touches never close it, and setOnActionClickListener replaces the built-in action
 * handler entirely.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;

public class TipsDialog extends Dialog {
    private static final String CUSTOM_DIALOG_STYLE = "aldDialog";
    private ImageView close;
    private TextView title;
    private TextView content;
    private TextView content1;
    private TextView content2;
    private TextView action;
    private TextView cancel;
    private TipsCloseListener closeListener;
    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;


    /**
     * needClose and needCancel are unboxed here, so both must be non-null; false for needCancel
     * hides the cancel view and the action-line image as well.
     */
    public TipsDialog(Context context, Boolean needClose, Boolean needCancel) {
        super(context, Utils.ResUtil.getResId(context, "style", CUSTOM_DIALOG_STYLE));

        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(Utils.ResUtil.getResId(context, "layout", "google_dialog_tips"), null);
        setContentView(root);

        close = (ImageView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_close"));
        title = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_title"));
        content = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_content"));
        content1 = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_content1"));
        content2 = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_content2"));
        action = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_action"));
        ImageView actionLine = (ImageView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_action_line"));
        cancel = (TextView) findViewById(Utils.ResUtil.getResId(context, "id", "gowan_dialog_cancel"));
        if (!needClose) {
            close.setVisibility(View.GONE);
        }
        if (!needCancel) {
            cancel.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }
        // Close and cancel dismiss the dialog before calling their listener, while action calls
        // its listener first; a close or cancel listener that shows the dialog again therefore
        // leaves it open.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
                if (closeListener != null)
                    closeListener.onClose();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionListener != null)
                    actionListener.onConfirm();
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
                if (cancelListener != null)
                    cancelListener.onCancel();
            }
        });
    }

    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText))
            cancel.setText(cancelText);
    }

    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText))
            action.setText(actionText);
    }

    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText))
            title.setText(Html.fromHtml(titleText));
    }

    public void setContentText(String contentText) {
        if (!TextUtils.isEmpty(contentText))
            content.setText(Html.fromHtml(contentText));
    }

    /**
     * content1 is made visible only when given text; with empty input it keeps whatever visibility
     * the layout sets.
     */
    public void setContent1Text(String contentText1) {
        if (!TextUtils.isEmpty(contentText1)) {
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(contentText1));
        }
    }

    public void setContent2Text(String contentText2) {
        if (!TextUtils.isEmpty(contentText2)) {
            content2.setVisibility(View.VISIBLE);
            // Converting to a plain string and trimming drops the HTML styling and any leading or
            // trailing whitespace, such as the newlines fromHtml adds after a paragraph.
            content2.setText(Html.fromHtml(contentText2).toString().trim());
        }
    }

    /**
     * A listener set through setOnActionClickListener can read this tag back from the clicked
     * view.
     */
    public void setActionTag(Object object) {
        if (action != null) {
            action.setTag(object);
        }
    }

    /**
     * Replaces the listener installed in the constructor, so the action no longer closes the
     * dialog and any TipsActionListener is no longer called.
     */
    public void setOnActionClickListener(View.OnClickListener clickListener){
        action.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
        ) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface TipsCloseListener {
        public void onClose();
    }

    public interface TipsActionListener {
        public void onConfirm();
    }

    public interface TipsCancelListener {
        public void onCancel();
    }

    public void setOnActionListenerAutoClose(TipsActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Takes a TipsCancelListener, so it overloads rather than overrides
     * Dialog.setOnCancelListener; it runs only after a tap on the cancel view, not on every cancel
     * of the dialog.
     */
    public void setOnCancelListener(TipsCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }

}
