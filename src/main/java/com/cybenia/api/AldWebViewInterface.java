/*
 * Bridges calls from JavaScript in a web page to native SDK actions. The page calls
 * commonNativeMethod with a numeric code string and a data string; each handled code needs
 * non-empty data, and any other code does nothing. Code 62 reads a url from the JSON data and
 * opens it in a viewing app. Codes 61 and 4 post account binding or logout to the SDK's current
 * activity on its UI thread, and code 16 passes the data to the listener as a payment request. The
 * listener is set through setWebViewH5Listener, is told to close after codes 61 and 4, and may be
 * null.
 */
package com.cybenia.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AldWebViewInterface {
    private Context context;
    WXWebViewListener mListener;
    private Activity mActivity;

    public AldWebViewInterface(Context context) {
        this.context = context;
    }

    /**
     * The WebView invokes this on its own background thread rather than the UI thread, which is
     * why the account actions below are posted with runOnUiThread.
     */
    @JavascriptInterface
    public void commonNativeMethod(String code, String data, String call) {
        // Without a context nothing happens, and mActivity is only assigned once a call gets past
        // this check.
        if (context == null) {
            return;
        }
        mActivity = (Activity) context;

        if ("62".equals(code) && data != null && !data.isEmpty()) {
            FLogger.d("commonNativeMethod code=62 ");
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A JSON object with no url key is ignored without logging, while malformed JSON
                // is logged by the catch below.
                if (!jsonObject.has("url")) {
                    return;
                }
                String url = jsonObject.getString("url");
                FLogger.d("commonNativeMethod code=62, url: " + url);
                openUrl((Activity) context, url);
            } catch (JSONException e) {
                FLogger.d("commonNativeMethod code=62, invalid data: " + e.getMessage());
            }

        } else if ("61".equals(code) && data != null && !data.isEmpty()) {
            FLogger.d("commonNativeMethod code=61 ");
            // If the SDK has no current activity the binding is skipped, but the listener is still
            // told to close.
            if (GameSdkImpl.getInstance().mActivity != null) {
                GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalysisUtils.getInstance().sendPageEvent(context, "5. 绑定账号");
                        AldUserSDK.getInstance().bindAccount(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
            if (mListener != null) {
                mListener.isClose();
            }
        } else if ("4".equals(code) && data != null && !data.isEmpty()) {
            FLogger.d("commonNativeMethod code=4 ");
            // Same pattern as code 61: logout runs only when an SDK activity exists, and the close
            // notice is sent either way.
            if (GameSdkImpl.getInstance().mActivity != null) {
                GameSdkImpl.getInstance().mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalysisUtils.getInstance().sendPageEvent(context, "1. 用户登录");
                        AldUserSDK.getInstance().logout(GameSdkImpl.getInstance().mActivity);
                    }
                });
            }
            if (mListener != null) {
                mListener.isClose();
            }
        } else if ("16".equals(code) && data != null && !data.isEmpty()) {
            FLogger.d("commonNativeMethod code=16");
            if (mListener != null) {
                // The data string is forwarded as is, without any parsing here.
                mListener.onPay(data);
            }
        }


    }

    // 打开网页
    private void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app can handle the view intent for this
        // URL.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            intent.setPackage(null);
            activity.startActivity(intent);
        }
    }

    public void setWebViewH5Listener(WXWebViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for the hosting screen: onPay receives the data of code 16, and isClose is called
     * after codes 61 and 4.
     */
    public interface WXWebViewListener {
        public void onPay(String postJson);

        public void isClose();
    }

}
