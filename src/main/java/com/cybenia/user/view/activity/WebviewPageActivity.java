/*
 * Shows a web page either full screen under a title bar or as a floating panel that slides up from
 * the bottom. The address comes from the "webview_url" extra, or from ApiClient's customer service
 * URL when the CUSTOMER_SERVICE_URL extra is present. An empty address ends the activity straight
 * away. Floating mode hides the top bar, sizes and animates the panel, and exposes an
 * AldWebViewInterface to page script as "gowanWebview", which can close the screen. Back and close
 * requests go through doFinish and closeWithAnim. These step back through web history first and,
 * in floating mode, slide the panel out before finishing.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.AldWebViewInterface;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.user.view.ui.ProgressWebView;

public class WebviewPageActivity extends Activity {


    private ProgressWebView progressWebView;
    private String url;
    private TextView titleView;
    /**
     * Taken from the IS_VIEW_FLOATING extra, false by default. It selects the panel layout, the
     * JavaScript bridge and the animated close.
     */
    private boolean isFloat;
    private boolean isViewNullTitle;
    public ValueCallback<Uri> mUploadMessage;

    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_13 = 0x06;
    private RelativeLayout webViewBody;
    /**
     * Panel offsets in pixels: startHeight is 10% and endHeight is 60% of the screen height. On a
     * 2400 px screen they are 240 and 1440.
     */
    private int startHeight;
    private int endHeight;
    /**
     * Makes sure the entrance animation runs only once.
     */
    private boolean entered = false;
    /**
     * Set by the first closeWithAnim call, so repeated taps start only one exit animation.
     */
    private boolean isClosing = false;
    private AldWebViewInterface aldWebViewInterface;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntent().getStringExtra("webview_url");
        isFloat = getIntent().getBooleanExtra("IS_VIEW_FLOATING", false);
        // Any non-null value of this extra replaces the webview_url address.
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            url = ApiClient.getInstance().getWebCustomerServiceUrl(this);
        }
        // In effect, this sets isViewNullTitle to the IS_VIEW_NULL_TITLE extra, defaulting to
        // false. If the extra is absent, the first read defaults to true and the second read
        // yields false. If the extra is false, the block is skipped and the field stays false.
        if (getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", true)) {
            isViewNullTitle = getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", false);
        }
        // The check comes after the customer service override, so that override can supply an
        // address when webview_url is missing.
        if (TextUtils.isEmpty(url)) {
            Utils.ToastUtil.show(WebviewPageActivity.this, "url为空");
            finish();
            return;
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From API 28 on, the window may extend into a display cutout along the short screen
        // edges.
        if (Build.VERSION.SDK_INT >= 28) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_webview_page"));
        // This bar is hidden in floating mode and shown otherwise.
        RelativeLayout gowan_webview_top = (RelativeLayout) findViewById(Utils.ResUtil.getResId(this, "id", "ald_webview_bottom"));
        if (isFloat) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            startHeight = (int) (displayMetrics.heightPixels * 0.1f);
            endHeight = (int) (displayMetrics.heightPixels * 0.6f);

            webViewBody = (RelativeLayout) findViewById(Utils.ResUtil.getResId(this, "id", "ald_webview_body"));


            // The listener removes itself on first use. It places the panel at endHeight and
            // animates it up to startHeight over 280 ms with deceleration. Returning true lets
            // that first frame draw.
            webViewBody.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            webViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (!entered) {
                                entered = true;
                                webViewBody.setTranslationY(endHeight);
                                webViewBody
                                        .animate()
                                        .translationY(startHeight)
                                        .setDuration(280)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .start();
                            }

                            return true;
                        }
                    });

            // The panel is 90% of the screen height, so at its resting offset of 10% its bottom
            // meets the screen bottom. On a 2400 px screen, height 2160 plus offset 240 equals
            // 2400.
            ViewGroup.LayoutParams lps = webViewBody.getLayoutParams();
            lps.height = (int) (displayMetrics.heightPixels * 0.9f);
            webViewBody.setLayoutParams(lps);

            gowan_webview_top.setVisibility(View.GONE);

            // Created only in floating mode. initProgressWebView checks it before enabling
            // JavaScript and adding the bridge.
            aldWebViewInterface = new AldWebViewInterface(this);
            aldWebViewInterface.setWebViewH5Listener(
                    new AldWebViewInterface.WXWebViewListener() {
                        @Override
                        public void onPay(String purchaseData) {

                        }

                        @Override
                        public void isClose() {
                            // A close request from the page finishes at once, without the
                            // slide-out animation.
                            finish();
                        }
                    }
            );
        } else {
            gowan_webview_top.setVisibility(View.VISIBLE);
        }
        Button ald_webview_back = (Button) findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_back"));


        ald_webview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button steps through web history before closing.
                doFinish();

            }
        });
        titleView = (TextView) findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_title"));
        ImageView gowan_close = (ImageView) findViewById(Utils.ResUtil.getResId(this, "id", "gowan_close"));
        gowan_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon skips web history. It slides the panel out in floating mode and
                // finishes directly otherwise.
                if (isFloat) {
                    closeWithAnim();
                } else {
                    finish();
                }
            }
        });
        initProgressWebView(this);
    }

    /**
     * Only called in floating mode, where webViewBody has been found. The panel slides down to
     * endHeight over 220 ms with acceleration. The activity then finishes with no window
     * transition, unless it is already finishing.
     */
    private void closeWithAnim() {
        if (isClosing) return;
        isClosing = true;

        webViewBody
                .animate()
                .translationY(endHeight)
                .setDuration(220)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    if (!isFinishing()) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    private void initProgressWebView(Context context) {
        // Built after setContentView, because it is added to the container view from the inflated
        // layout.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(0);

        FrameLayout gowan_webview_container = (FrameLayout) findViewById(Utils.ResUtil.getResId(this, "id", "gowan_webview_container"));
        gowan_webview_container.addView(progressWebView);

        WebSettings settings = progressWebView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);// 可以缩放
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);

        // JavaScript and the gowanWebview bridge are enabled only in floating mode. The container
        // also gets 38 pixels of bottom padding.
        if (isFloat && aldWebViewInterface != null) {
            gowan_webview_container.setPadding(0, 0, 0, 38);

            progressWebView.setHorizontalScrollBarEnabled(false);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            progressWebView.addJavascriptInterface(aldWebViewInterface, "gowanWebview");


        }


        settings.setGeolocationEnabled(true);
        // Mode 0 is Context.MODE_PRIVATE for both the database and geolocation directories.
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Connectivity is checked once here. Without a connection, the error string resource is
        // shown as HTML instead of the page.
        if (ApiClient.isNetworkConnected(this)) {
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData(getResources().getString(Utils.ResUtil.getResId(this, "string", "ald_network_error_try")), "text/html; charset=UTF-8", null);
        }


        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("onPageStarted");


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
            }
        });

        progressWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        // Goes back one page while the WebView has history. Otherwise it closes the screen in the
        // way that fits the mode.
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            if (isFloat) {
                closeWithAnim();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is null when onCreate finished early because of an empty address, so it is
        // destroyed only if it was created.
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }
}
