/*
 * Opens a full-screen web page under a black top bar whose back arrow closes the activity. The
 * layout is built in code, and the activity registers itself as the JavaScript object
 * AldWebJsBridge so page script can call onPaySuccess. The page address comes from the "url" extra
 * if present. Otherwise ApiClient builds a pay URL from the session user name and an optional
 * cp_product_id extra. A progress dialog stays up until a page finishes loading. onDestroy clears
 * the shared static strings and destroys the WebView.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.ui.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付Activity
 */
public class WebViewActivity extends Activity {

    /**
     * Alias of this, used as the context for the WebView and the progress dialog.
     */
    private Activity that;
    private MyWebView webview;
    private LinearLayout rootLayout;
    /**
     * Static, so these values are shared by every instance. onDestroy resets both to "".
     */
    static String resule_code = "";
    static String resutl_url = "";

    private String url;



    /**
     * Page script calls this through AldWebJsBridge, on the WebView's own thread rather than the
     * UI thread. The result argument is ignored. Success is reported, with the order info held by
     * GameSdkImpl, only when the activity was started with the ald_pay extra set to true.
     */
    @JavascriptInterface
    public void onPaySuccess(String result) {
        Logger.d("WebPayActivity onPaySuccess()");
        boolean isPayFlag = getIntent().getBooleanExtra("ald_pay", false);
        if (isPayFlag) {
           GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true,GameSdkImpl.getInstance().mOrderInfo);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar()!=null) {
            getActionBar().hide();
        }
        that = this;
        // The WebView is created before initView, because initView places it in the layout.
        webview = new MyWebView(that);
        initView();
        webview.addJavascriptInterface(this, "AldWebJsBridge");
        // The dialog cannot be cancelled by the user. Its text is the google_loading string,
        // looked up through the application context.
        final Dialog dialog = DialogHelper.showProgress(that, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "google_loading")), false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is dismissed after each finished page, so later loads in the same
                // WebView show no dialog.
                dialog.dismiss();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        WebSettings settings = webview.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        //手势
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        // A "url" extra takes priority. Without it, the URL is built from posted data and
        // cp_product_id is sent only when that extra is present.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        } else {
            JSONObject postData = new JSONObject();
            try {
                postData.put("user_name", AldUserInitData.getInstance().mSession.userName);
                if (getIntent().getStringExtra("cp_product_id") != null) {
                    postData.put("cp_product_id", getIntent().getStringExtra("cp_product_id"));
                }
                url = ApiClient.getInstance().getWebPayUrl(postData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webview.loadUrl(url);
    }

    private void initView() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView backImageView = new ImageView(this);
        // RelativeLayout params are used because the back image's parent is the RelativeLayout top
        // bar. The image is a 30 dp square with margins of 8 dp on the left and 10 dp above and
        // below.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getPixelsFromDp(30), getPixelsFromDp(30));
        backParams.setMargins(getPixelsFromDp(8), getPixelsFromDp(10), 0, getPixelsFromDp(10));
        backImageView.setLayoutParams(backParams);
        backImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utils.ResUtil.getResId(this, "drawable", "google_base_btn_back_white")));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout topLayout = new RelativeLayout(this);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.addView(backImageView);
        topLayout.setBackgroundColor(Color.BLACK);
        // The top bar fills the width and wraps its height. The WebView below it fills the
        // remaining space of the vertical root.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        webview.setBackgroundColor(Color.WHITE);
        rootLayout.setBackgroundColor(Color.WHITE);
        // 添加头部view
        rootLayout.addView(topLayout);

        rootLayout.addView(webview, webviewParams);
        setContentView(rootLayout);

    }

    /**
     * Converts dp to pixels as dp × densityDpi / 160, multiplying first so integer division loses
     * less. For example, 30 dp at 420 dpi gives 12600 / 160 = 78 pixels.
     */
    private int getPixelsFromDp(final int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.densityDpi / 160;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resutl_url = "";
        resule_code = "";
        // Child views are removed and the WebView is destroyed. Any Throwable from destroy is
        // swallowed so teardown can finish, and the field is cleared afterwards.
        if (webview != null) {
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable ex) {
            }
            webview = null;
        }
    }
}
