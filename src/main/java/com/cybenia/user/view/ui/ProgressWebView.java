/*
 * WebView with a thin horizontal progress bar drawn over its top and a title label it can fill
 * from page titles. Download links are handed to other apps through ACTION_VIEW. The Chrome client
 * pushes progress into setProgressBarProgress and titles into setTitle(String), and the view
 * client routes link clicks through overrideUrlLoading. onScrollChanged moves the bar by the
 * scroll offset so it stays at the visible top. Only the one- and two-argument constructors build
 * the bar and install the clients.
 */
package com.cybenia.user.view.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;

public class ProgressWebView extends WebView {
	private static final String TAG = "ProgressWebView";
	/**
	 * Stays null when the view is built with the three-argument constructor.
	 */
	public ProgressBar progressbar;
	/**
	 * Optional label supplied through setTitle(TextView); page titles are ignored until it is set.
	 */
	private TextView titleTextView;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestFocus();
		
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Height here is 6 raw pixels, while the one-argument constructor converts 6 dp. x and y
		// start at 0 and are updated on scroll.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));

		addView(progressbar);
		// These are the inner subclasses below, which feed progress, titles and URL handling back
		// into this view.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());

        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Downloads are not handled here; the URL goes to an ACTION_VIEW intent, and is
                // dropped if nothing can open it.
                startView(context, intent, url);
            }
        });
	}

	public ProgressWebView(Context context) {
		super(context);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Utils.ResUtil.dpToPx(context, 6), 0, 0));

		addView(progressbar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());

        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startView(context, intent, url);
            }
        });
	}
	
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setProgressBarVisible(boolean visible) {
		if (progressbar != null) {
			if (visible) {
				progressbar.setVisibility(VISIBLE);
			} else {
				progressbar.setVisibility(GONE);
			}
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		// 显示网页加载进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Forwards every progress step, including 100, which hides the bar.
			setProgressBarProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 获取web标题
		 *
		 * @param view
		 * @param title
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Reads the title from the view rather than the callback argument; setTitle then
			// shortens it.
			ProgressWebView.this.setTitle(view.getTitle());
		}
	}

	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return overrideUrlLoading(view, url);
		}

		/**
		 * webview加载时
		 *
		 * @param view
		 * @param url
		 */
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Logger.d(TAG, "doUpdateVisitedHistory url=" + url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

	}

	/**
	 * Returns false on every path, leaving the load to the WebView. With no back history or no
	 * hit-test result it returns at once. Otherwise it first calls loadUrl with the same URL.
	 * Exceptions are printed and the result stays false.
	 */
	public boolean overrideUrlLoading(WebView view, String url) {
		try {
			HitTestResult hitTestResult = view.getHitTestResult();
			if (!view.canGoBack() || hitTestResult == null) {
				Logger.d("!view.canGoBack()");
				return false;
			}
			
			Logger.d(TAG,"shouldOverrideUrlLoading url="+url);
			view.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setProgressBarProgress(int newProgress) {
		Logger.d(" onProgressChanged  + newProgress" + newProgress);
		// At 100 the bar is hidden. Any lower value shows it again if it was hidden and sets its
		// position, so a new load after a finished one brings the bar back.
		if (newProgress == 100) {
			progressbar.setVisibility(GONE);
		} else {
			if (progressbar.getVisibility() == GONE)
				progressbar.setVisibility(VISIBLE);
			progressbar.setProgress(newProgress);
		}
	}

	public void setTitle(String title) {
		Logger.d("webview title:" + title);
		if (titleTextView != null && !TextUtils.isEmpty(title)) {
			// Titles longer than 10 characters keep the first 10 plus an ellipsis, so "Account
			// Settings" becomes "Account Se...".
			if (title.length() > 10) {
				title = title.substring(0, 10) + "...";
			}
			titleTextView.setText(title);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The AbsoluteLayout params place the bar at the current scroll offset; scrolling to y=300
		// sets lp.y to 300, keeping the bar at the top of the visible area.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
				.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setTitle(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	/**
	 * Hands a download's URL to another app; it is dropped if nothing can open it.
	 */
	private static void startView(Context context, Intent intent, String url) {
		// A context that is not an Activity can only start an activity as a new task, so
		// FLAG_ACTIVITY_NEW_TASK is added.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Only ActivityNotFoundException is caught; any other failure propagates to the download
		// listener.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.d(TAG, "no activity to open download url=" + url);
		}
	}
}
