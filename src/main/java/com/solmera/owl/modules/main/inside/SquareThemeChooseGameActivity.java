/*
 * Builds the choices for a grid: four fixed theme entries first, then the user's own games from
 * GameInfoDao. It returns the entry the adapter holds as selected.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses what a square post is about: one of the square's four themes (packageName "1" news,
 * "2" gossip, "3" jokes, "4" events) or one of my games; a tap returns it as "appinfo".
 */
public class SquareThemeChooseGameActivity extends BaseActivity {
	GameGalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_choose_game);
		int[] labels = { R.string.square_zixun, R.string.square_bagua, R.string.square_joke, R.string.square_yure };
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// Each theme is an AppInfo holding only a number and a label, so callers tell themes from
		// games by packageName. For example, i = 0 gives "1" with the first label.
		for (int i = 0; i < labels.length; i++) {
			AppInfo theme = new AppInfo();
			theme.packageName = String.valueOf(i + 1);
			theme.appLabel = getString(labels[i]);
			apps.add(theme);
		}
		// Games are added after the themes, so grid positions 0 to 3 are always the themes.
		apps.addAll(GameInfoDao.getInstance(this).getOwnerGames());
		adapter = new GameGalleryAdapter(apps, LayoutInflater.from(this));
		((GridView) findViewById(R.id.choose_game_grid)).setAdapter(adapter);
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(R.string.inside_choose_theme_title);
	}

	void returnSelectedGame() {
		// Returns whatever the adapter holds as selected, under the key appinfo.
		setResult(RESULT_OK, new Intent().putExtra("appinfo", adapter.getSelectedApp()));
		finish();
	}
}
