/*
 * Starts the contact load every time it is created. It then either opens the main screen and
 * finishes at once, or opens the login screen and finishes when that returns.
 */
package com.solmera.owl.modules.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginMainActivity;
import com.solmera.owl.modules.main.MainActivity;

/**
 * The start screen, opened by DebugAc. It loads the phone contacts in the background and routes:
 * a logged-in user goes to MainActivity, anyone else (never logged in, logged out, guest) to
 * LoginMainActivity, for a result.
 */
public class WelcomeAc extends Activity {
	/**
	 * The request code for the login screen; onActivityResult finishes only for this code.
	 */
	static final int REQUEST_LOGIN = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);

		Application application = (Application) getApplication();
		// Started before the routing, so the contacts load while the next screen opens.
		application.getExecutor().execute(new ContactLoadTask(application));

		if (isLoggedIn()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			startActivityForResult(new Intent(this, LoginMainActivity.class), REQUEST_LOGIN);
		}
	}

	/** A user id above 0 with a token the server gave ("error" is the stored default). */
	private boolean isLoggedIn() {
		String token = AppPrefs.getToken(this);
		// Example: user id 7 with the token "ERROR" is not logged in, because the comparison
		// ignores case. User id 0 is not logged in with any token.
		return AppPrefs.getUserId(this) > 0 && !TextUtils.isEmpty(token) && !token.equalsIgnoreCase("error");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			// resultCode and data are ignored, so a cancelled login also closes this screen.
			finish();
		}
	}
}
