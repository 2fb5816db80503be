/*
 * Hosts a single RankFragment below a TopBarFragment. When launched with the finish extra, it only
 * sends the user to login and closes afterwards. The rank fragment is looked up by the tag outside
 * before one is created, so a fragment that the fragment manager restored after recreation is
 * reused instead of a second one being added.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginActivity;
import com.solmera.owl.modules.main.TopBarFragment;
import com.solmera.owl.modules.main.outside.RankFragment;

public class GameRankingActivity extends FragmentActivity{
	private final static   String CLASS_NAME=GameRankingActivity.class.getName();
	private BaseFragment currentFragment;
	private RankFragment outsideFragment;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the finish extra set, no layout or fragment is set up. The screen launches
		// LoginActivity with request code 101 and finishes once it returns.
		final boolean needFinish=getIntent().getBooleanExtra("finish",false);
		if(needFinish){
			startActivityForResult(new Intent(GameRankingActivity.this, LoginActivity.class), 101);
		}else{
			setContentView(R.layout.game_ranking_activity);

			TopBarFragment topBar = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment_top);
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (outsideFragment == null) {
				outsideFragment = (RankFragment) getSupportFragmentManager().findFragmentByTag("outside");
				if (outsideFragment == null) {
					outsideFragment = new RankFragment();
					transaction.add(R.id.content_fragment, outsideFragment, "outside");
				} else {
					transaction.show(outsideFragment);
				}
			}else{
				transaction.show(outsideFragment);
			}
			currentFragment = outsideFragment;
			transaction.commit();
			// Binds the top bar to the fragment that was just added or shown. The top bar is
			// looked up in the layout by id and must be present there.
			topBar.bindTopBar(currentFragment);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 101 closes this screen whatever the result code, so backing out
		// of login also ends it.
		if (requestCode == 101) {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// Returning false keeps the activity from showing an options menu.
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		if (currentFragment != null) {
			// Saves the tag of the shown fragment, which in this class is outside, under
			// currentTag.
			paramBundle.putString("currentTag", currentFragment.getTag());
		}
	}
}
