/*
 * Backs the pull layout with a WebView and judges both ends from its vertical scroll offset
 * against the page height.
 */
package com.solmera.framework.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView that refreshes when pulled down while its page is scrolled to the top.
 */
public class PullToRefreshWebView extends PullToRefreshBase {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	protected WebView createWebView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		// The web view takes the layout's attributes, but not this view's id.
		webView.setId(View.NO_ID);
		return webView;
	}

	@Override
	public WebView getRefreshableView() {
		return (WebView) super.getRefreshableView();
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		WebView webView = getRefreshableView();
		// The content height is scaled by the display density. For example, 1000 at density 2
		// gives 2000, so with an 800 px view the bottom is reached at scrollY 1200.
		float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
		return webView.getScrollY() >= Math.floor(contentHeight) - webView.getHeight();
	}
}
