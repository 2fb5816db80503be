package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solmera.sdk.friends.entity.UserInfo;
import com.solmera.sdk.login.LoginCallback;
import com.solmera.sdk.login.LoginManager;

/**
 * Example of another app, a game, calling the Owl SDK: it logs its player in through the Owl app
 * (LoginManager reads the account the Owl app holds and signs in on the SDK's server) and greets
 * the player by nickname, or says that the login failed.
 */
public class GameActivity extends Activity implements LoginCallback {
	TextView greeting;
	UserInfo player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		greeting = new TextView(this);
		setContentView(greeting);
		new LoginManager(this).beginLogin(this);
	}

	@Override
	public void onSuccess(UserInfo user) {
		player = user;
		greeting.setText("欢迎，" + user.nickname);
	}

	@Override
	public void onError(Exception ex) {
		greeting.setText("登录失败");
	}
}
