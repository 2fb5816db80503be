/*
 * Lists the user's own games from GameInfoDao in a grid through GameLocalAdapter and returns the
 * adapter's selection. returnSelectedGame always reports RESULT_OK and then closes the screen.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;

import java.util.List;

/**
 * Chooses the game a topic is about from my games; a tap returns it as "appinfo" (none when the
 * chosen one is tapped again).
 */
public class ChooseGameActivity extends BaseActivity {
	GameLocalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_choose_game);
		// The games are read synchronously while the screen is created.
		List<AppInfo> apps = GameInfoDao.getInstance(this).getOwnerGames();
		adapter = new GameLocalAdapter(apps, LayoutInflater.from(this));
		((GridView) findViewById(R.id.choose_game_grid)).setAdapter(adapter);
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(R.string.choose_game);
	}

	void returnSelectedGame() {
		// getSelectedApp can give null; NewPublishTopicActivity then clears its chosen game, icon
		// and name.
		setResult(RESULT_OK, new Intent().putExtra("appinfo", adapter.getSelectedApp()));
		finish();
	}
}
