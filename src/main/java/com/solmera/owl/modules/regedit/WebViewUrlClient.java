/*
 * Returning false from shouldOverrideUrlLoading makes every link load in the same WebView rather
 * than in another app.
 */
package com.solmera.owl.modules.regedit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 里访问 URL 的情况处理；
 */
class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
