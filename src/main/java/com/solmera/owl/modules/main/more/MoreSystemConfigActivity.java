/*
 * Shows three switches filled from AppPrefs and writes each one straight back to AppPrefs when it
 * flips, with no server call. The set-password row is visible only while AppPrefs.isChangePwd is
 * false. sendSetPasswordReq posts the md5 of the new password, sends the stored password as
 * "original", and sets that flag. Logout goes through a confirm dialog to the static logout.
 * logout clears the stored login values and the database, then starts the login screen in a new
 * task.
 */
package com.solmera.owl.modules.main.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.DatabaseManager;
import com.solmera.owl.modules.login.LoginMainActivity;

/**
 * 系统设置: the download and float window switches the rest of the app reads, setting a password
 * of one's own (while the server allows it, AppPrefs.isChangePwd false) and logging out.
 */
public class MoreSystemConfigActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private View setPasswordRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_system_config);
		mTitleView.setText(R.string.system_config);
		mLeftView.setVisibility(View.VISIBLE);
		((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new SystemConfigFinishListener(this));

		// bindSwitch sets the stored value before it attaches the listener, so filling in the
		// boxes does not write anything back to AppPrefs.
		bindSwitch(R.id.wifi_only_check, AppPrefs.getDownloadWifiOnly(this));
		bindSwitch(R.id.auto_install_check, AppPrefs.getDownloadAutoInstall(this));
		bindSwitch(R.id.float_window_check, AppPrefs.isFloatWindowActive(this));
		setPasswordRow = findViewById(R.id.set_pwd_row);
		setPasswordRow.setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
		refreshPasswordView();
	}

	private void bindSwitch(int id, boolean checked) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.wifi_only_check:
			AppPrefs.setDownloadWifiOnly(isChecked, this);
			break;
		case R.id.auto_install_check:
			AppPrefs.setDownloadAutoInstall(isChecked, this);
			break;
		case R.id.float_window_check:
			// This setter takes the context first, while the two setters above take the value
			// first.
			AppPrefs.setFloatWindowActive(this, isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_pwd_row:
			showSetPasswordDialog();
			break;
		case R.id.logout_btn:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	/** The row to set a password shows only while the server lets the user set one. */
	void refreshPasswordView() {
		setPasswordRow.setVisibility(AppPrefs.isChangePwd(this) ? View.GONE : View.VISIBLE);
	}

	private void showSetPasswordDialog() {
		Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.more_set_pwd_dialog, null);
		EditText password = (EditText) view.findViewById(R.id.set_pwd_input);
		EditText confirm = (EditText) view.findViewById(R.id.set_pwd_again_input);
		// Each clear button holds only its own input. The confirm listener is handed both inputs
		// and the dialog.
		view.findViewById(R.id.set_pwd_clear).setOnClickListener(new ClearTextClickListener(this, password));
		view.findViewById(R.id.set_pwd_again_clear).setOnClickListener(new ClearSecondTextClickListener(this, confirm));
		view.findViewById(R.id.set_pwd_confirm).setOnClickListener(
				new PasswordConfirmClickListener(this, password, confirm, dialog));
		dialog.setTitle(R.string.set_pwd);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Sends the new password (its md5, as the login keeps it) with the one held; the row goes, as
	 * the password is the user's own from now on.
	 */
	void sendSetPasswordReq(String password) {
		String md5 = Md5Utils.md5(password);
		HttpRequest req = new HttpRequest(ApiUrls.getInstance().modifyUserInfo);
		req.addParam("type", 5);
		req.addParam("info", md5);
		// "original" is the password as held in AppPrefs. SystemConfigStringCallback keeps the new
		// md5 for when the reply arrives.
		req.addParam("original", AppPrefs.getPassword(this));
		req.setResponseHandler(new SystemConfigStringCallback(this, md5));
		req.start(this);
		// The flag is set as soon as the request starts, before any reply has come.
		AppPrefs.setChangePwd(true, this);
	}

	private void showLogoutDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.more_logout_dialog, null);
		view.findViewById(R.id.logout_confirm).setOnClickListener(new LogoutConfirmClickListener(this, dialog));
		((TextView) view.findViewById(R.id.logout_cancel)).setText(R.string.cancel);
		view.findViewById(R.id.logout_cancel).setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
		// As with the sex dialog, the custom view is set after show so that the AlertDialog's own
		// content does not replace it.
		dialog.getWindow().setContentView(view);
	}

	/** Forgets the login, as a forced logout does, and goes back to the login screen. */
	static void logout(Activity activity) {
		Context context = activity.getApplicationContext();
		// The token, id, nickname and username are blanked, and both last-update times are reset
		// to 0. Everything is written through the application context.
		AppPrefs.setToken("", context);
		AppPrefs.setUserId(0, context);
		AppPrefs.setNickname("", context);
		AppPrefs.setUsername("", context);
		AppPrefs.setLastCheckUpdateTime(0L, context);
		AppPrefs.setLastIndexUpdateTime(0L, context);
		DatabaseManager.clearAll(context);
		Intent intent = new Intent(activity, LoginMainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
		// return to the screens of the logged-in user.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
