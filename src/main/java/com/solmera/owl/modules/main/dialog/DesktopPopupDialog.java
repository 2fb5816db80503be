/*
 * Activity that only shows the desktop_popup layout as its content and adds no behaviour of its
 * own.
 */
package com.solmera.owl.modules.main.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.solmera.owl.R;

public class DesktopPopupDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.desktop_popup);
		
		super.onCreate(savedInstanceState);
	}
}
