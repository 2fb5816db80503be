/*
 * Extends the web-view pull-to-refresh widget so that the loaded page can take part in deciding
 * when a pull may start. The web view built here gets a PtrJavascriptBridge registered as ptr.
 * Each readiness check first runs the matching page script and then returns one of two flags.
 */
package com.solmera.framework.widget.pull2refresh.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

	/**
	 * Both flags start false, so a readiness check reports not ready until the matching flag is
	 * set to true.
	 */
	private final AtomicBoolean pullDownReady = new AtomicBoolean(false);
	private final AtomicBoolean pullUpReady = new AtomicBoolean(false);

	private PtrJavascriptBridge jsBridge;

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createWebView(Context context, AttributeSet attrs) {
		WebView webView = super.createWebView(context, attrs);
		// Exposed to page scripts under the name "ptr"
		jsBridge = new PtrJavascriptBridge(this);
		webView.addJavascriptInterface(jsBridge, "ptr");
		return webView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		((WebView) getRefreshableView())
				.loadUrl("javascript:isReadyForPullDown();");
		// loadUrl only starts the script, so the flag is returned as it stands at the time of the
		// call.
		return pullDownReady.get();
	}

	@Override
	protected boolean isReadyForPullUp() {
		((WebView) getRefreshableView())
				.loadUrl("javascript:isReadyForPullUp();");
		return pullUpReady.get();
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		// Builds the refreshable view through createWebView, so the view the widget shows always
		// carries the ptr bridge.
		return createWebView(context, attrs);
	}
}
