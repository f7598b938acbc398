package com.cybenia.user.view.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * Plain WebView of the web-pay page; WebViewActivity sets its clients and settings.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        // There is only the context constructor, so this view is created in code and cannot be
        // inflated from XML.
        super(context);
    }
}
