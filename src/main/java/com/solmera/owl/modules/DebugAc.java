/*
 * Picks the release (0) or debug (1) server setting before the welcome screen: ApiUrls.init
 * receives the value, WelcomeAc starts and this activity finishes. gotoDebug and gotoRelease store
 * the choice in AppPrefs only when the checkbox is ticked.
 */
package com.solmera.owl.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.modules.welcome.WelcomeAc;

public class DebugAc extends BaseActivity {
	private CheckBox rememberCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A remembered choice (0 = release, 1 = debug) skips this page
		switch (AppPrefs.getShowDebugPage(this)) {
		case 0:
			ApiUrls.init(0);
			startActivity(new Intent(DebugAc.this, WelcomeAc.class));
			finish();
			break;
		case 1:
			ApiUrls.init(1);
			startActivity(new Intent(DebugAc.this, WelcomeAc.class));
			finish();
			break;
		case -1:
		default:
			break;
		}

		// Still runs after a remembered choice, because finish() does not end onCreate; the layout
		// is set while the activity closes.
		setContentView(R.layout.ac_debug);

		rememberCheckBox = (CheckBox) findViewById(R.id.checkBox);
	}

	public void gotoDebug(View view) {
		if (rememberCheckBox.isChecked())
			AppPrefs.setShowDebugPage(1, this);
		ApiUrls.init(1);
		startActivity(new Intent(DebugAc.this, WelcomeAc.class));
		finish();
	}

	public void gotoRelease(View view) {
		if (rememberCheckBox.isChecked())
			AppPrefs.setShowDebugPage(0, this);
		ApiUrls.init(0);
		startActivity(new Intent(DebugAc.this, WelcomeAc.class));
		finish();
	}
}
