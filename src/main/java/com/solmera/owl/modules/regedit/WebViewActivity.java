/*
 * Shows a web page whose address comes from the "url" extra, with built-in zoom controls, and sets
 * the title from the "title" extra as a string resource id.
 */
package com.solmera.owl.modules.regedit;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class WebViewActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        WebView webView = (WebView) findViewById(R.id.webViewContainer);
        webView.setWebViewClient(new WebViewUrlClient(this));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        initTitle();
    }
    
    private void initTitle() {
        // Callers must pass a string resource id as an int; the default 0 is not a valid resource
        // id.
        int titleId = getIntent().getIntExtra("title", 0);
        mTitleView.setText(titleId);
        mTitleView.setVisibility(View.VISIBLE);
    }
    
}
