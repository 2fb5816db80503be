/*
 * Settings screen opened from the me tab. Three rows open the app-sharing welcome screen, the
 * system configuration screen and the about screen, and one onClick dispatches them by view id.
 */
package com.solmera.owl.modules.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.more.AboutActivity;
import com.solmera.owl.modules.main.more.MoreSystemConfigActivity;
import com.solmera.owl.modules.sendapp.SendAppWelcome;

public class MeSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private View sendXyBtn;
	private View systemConfigBtn;
	private View aboutBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting_layout);
		// All three ids must exist in me_setting_layout, or the listener calls below throw
		// NullPointerException.
		this.sendXyBtn = this.findViewById(R.id.send_xy_btn);
		this.systemConfigBtn = this.findViewById(R.id.more_systemConfig);
		this.aboutBtn = this.findViewById(R.id.more_about);
		
		this.sendXyBtn.setOnClickListener(this);
		this.systemConfigBtn.setOnClickListener(this);
		this.aboutBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void initMiddle(TextView titleTextView) {
        super.initMiddle(titleTextView);
        titleTextView.setText(R.string.me_setting);
	}

	@Override
	public void onClick(View v) {
		// Each case starts a new activity without finishing this one, so back returns here;
		// unknown ids do nothing.
		switch (v.getId()) {
		case R.id.send_xy_btn:
			startActivity(new Intent(this, SendAppWelcome.class));
			break;

		case R.id.more_systemConfig:
			startActivity(new Intent(this, MoreSystemConfigActivity.class));
			break;
			
		case R.id.more_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
}
