/*
 * Holds a reference to the pull-to-refresh web view, and is exposed to page scripts under the name
 * ptr.
 */
package com.solmera.framework.widget.pull2refresh.extras;

final class PtrJavascriptBridge {
	final PullToRefreshWebView2 webView;

	PtrJavascriptBridge(PullToRefreshWebView2 webView) {
		this.webView = webView;
	}
}
