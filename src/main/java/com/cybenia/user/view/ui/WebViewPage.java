/*
 * Wraps a single ProgressWebView inside a LinearLayout, configures it once during construction and
 * exposes loadUrl as a pass-through to it. The activity and title view are only stored through
 * their setters, and the file-chooser callbacks and result codes are public fields.
 */
package com.cybenia.user.view.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {
    public ProgressWebView webView;
    TextView titleTextView;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private Activity activity;
    public WebViewPage(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * Runs from the constructor, so JavaScript, UTF-8 default encoding, form saving and the zoom
     * setting are all in place before any page can be loaded; the view is added to this layout
     * only after it is configured.
     */
    protected void initUI(Context context) {
        webView = new ProgressWebView(context);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        //防止中文乱码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(webView, layoutParams);
    }

    /**
     * Delegates to the web view, which initUI assigns during construction, so this can be called
     * right after the page is created.
     */
    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }
}
