/*
 * Shows the event rules by loading a fixed web address into the layout's WebView when the screen
 * is created.
 */
package com.solmera.owl.modules.main.events;

import android.os.Bundle;
import android.webkit.WebView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class RuleAc extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("http://m.cardapp.example/activity_rules.php");
	}
}
