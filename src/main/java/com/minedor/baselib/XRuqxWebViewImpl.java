/*
 * Manages one full-screen WebView laid over the Unity activity, driven by calls from the Unity
 * side through the singleton instance. Creation, URL loading, margin and visibility changes and
 * teardown each run on the activity UI thread, where they share mWebView and mWebLayout. Creation
 * first tears down any existing view, then builds a hidden, transparent WebView, wraps it in a
 * FrameLayout added to the activity content and tells Unity with OnWebViewCreate. Layout changes
 * of the wrapper are sent to Unity, and the page stays hidden until
 * setRuqxWebViewVisibility(true); a call that finds mWebView null does nothing.
 */
package com.minedor.baselib;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.AndroidToUnity;
import com.unity3d.player.UnityPlayer;

public final class XRuqxWebViewImpl {
    /**
     * The instance is built when getInstance first touches this holder class, and JVM class
     * initialization makes that happen once.
     */
    private static class XRuqxWebViewImplIns {
        private static final XRuqxWebViewImpl instance = new XRuqxWebViewImpl();
    }
    public static XRuqxWebViewImpl getInstance() {
        return XRuqxWebViewImplIns.instance;
    }
    private XRuqxWebViewImpl() { }

    private WebView mWebView = null;
    private FrameLayout mWebLayout = null;
    /**
     * Set on the calling thread and cleared on the UI thread, so a create request made while
     * another is pending is dropped rather than queued.
     */
    private boolean mIsCreating = false;
    /**
     * flag and ignoreStr are passed only to generateRuqxWebViewInst, which does not read them.
     */
    public void createRuqxWebView(final String flag, final  String ignoreStr) {
        if (mIsCreating) {
            return;
        }
        mIsCreating = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroying first keeps at most one WebView and wrapper alive, so a second create
                // replaces the first.
                onDestroyRuqxWebView();

                // Null means construction threw; no wrapper is added, both fields become null, and
                // Unity still receives OnWebViewCreate.
                WebView webView = generateRuqxWebViewInst(flag, ignoreStr);

                FrameLayout webViewLayout = null;
                if (null != webView) {
                    // 显示webview
                    webViewLayout = new FrameLayout(UnityPlayer.currentActivity);

                    // addContentView stacks the wrapper above the views already in the activity,
                    // filling the window.
                    UnityPlayer.currentActivity.addContentView(webViewLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    //设置触摸区域
                    webViewLayout.setFocusable(true);
                    webViewLayout.setFocusableInTouchMode(true);

                    webViewLayout.addView(webView,new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

                    webViewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Sends eight strings in order: new left, top, right, bottom, then the
                            // old four, all in pixels.
                            AndroidToUnity.SendMessageToUnity("OnWebViewLayoutChange",
                                    String.valueOf(left), String.valueOf(top), String.valueOf(right), String.valueOf(bottom),
                                    String.valueOf(oldLeft), String.valueOf(oldTop), String.valueOf(oldRight), String.valueOf(oldBottom));
                        }
                    });
                }
                // Fields are assigned before the flag clears and before Unity is told, so a call
                // Unity makes on OnWebViewCreate finds the new view in place.
                mWebLayout = webViewLayout;
                mWebView = webView;
                mIsCreating = false;
                AndroidToUnity.SendMessageToUnity("OnWebViewCreate");
            }
        });
    }

    private WebView generateRuqxWebViewInst(String flag, String ignoreStr) {
        WebView webView = null;
        try {
            // 创建webview
            webView = new WebView(UnityPlayer.currentActivity);
            // Starts GONE so nothing shows until Unity asks for it.
            webView.setVisibility(View.GONE);
            //设置触摸区域
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            webView.setWebChromeClient(new WebChromeClient());
            // With a WebViewClient set, clicked links load inside this WebView instead of opening
            // another app.
            webView.setWebViewClient(new WebViewClient());
            // Transparent so the Unity view shows through where the page draws nothing.
            webView.setBackgroundColor(Color.TRANSPARENT);

            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return webView;
    }

    public void loadUrl(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    public void destroyRuqxWebView() {
        // This check runs on the caller's thread; onDestroyRuqxWebView checks the fields again on
        // the UI thread.
        if (mWebView != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyRuqxWebView();
                }
            });
        }
    }

    /**
     * Must run on the UI thread; it detaches the WebView, removes the wrapper from the content
     * parent, then destroys the WebView, and does nothing when both fields are null.
     */
    private void onDestroyRuqxWebView(){
        if (mWebLayout != null){
            if (mWebView != null){
                mWebLayout.removeView(mWebView);
            }
            ViewGroup parentVG = (ViewGroup)mWebLayout.getParent();
            parentVG.removeView(mWebLayout);
            mWebLayout = null;
        }
        if (mWebView != null){
            mWebView.destroy();
        }
        mWebView = null;
    }

    // 设置显示偏移
    public void setRuqxWebViewMargins(int left, int top, int right, int bottom) {
        // These params replace the ones from creation; margins are in pixels, so (0, 100, 0, 0)
        // leaves a 100-pixel strip above the page.
        final FrameLayout.LayoutParams rect = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        rect.setMargins(left, top, right, bottom);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.setLayoutParams(rect);
                }
            }
        });
    }

    public void setRuqxWebViewVisibility(final boolean visibility) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    if (visibility) {
                        mWebView.setVisibility(View.VISIBLE);
                        // Focusing the wrapper and then the WebView sends keyboard input to the
                        // page; hiding only sets GONE and leaves the wrapper in place.
                        mWebLayout.requestFocus();
                        mWebView.requestFocus();
                    }else{
                        mWebView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
