/*
 * Shows a grid of the user's own games, loaded from GameInfoDao's owner list into an
 * AppSelectAdapter, so the user can pick what to send. The title bar's left view goes back through
 * BackClickListener and its right view submits through SubmitClickListener. Two intent extras,
 * "ishost" and "isfirst", record how the screen was opened. When "isfirst" is set, pressing back
 * leaves result code 1 before the default back handling runs.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseGameActivity extends BaseActivity
{
	private GridView gridView;
	/**
	 * The empty list is replaced in initGridView by the list the DAO returns, and that list is the
	 * one the adapter holds.
	 */
	private List<AppInfo> appList = new ArrayList<AppInfo>();
	AppSelectAdapter adapter;
	boolean isHost = false;
	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_ap_server);
		initTitleBar();
		initGridView();
		// Both flags default to false when the caller leaves the extras out, so a plain launch
		// never takes the first-step paths.
		isHost = getIntent().getBooleanExtra("ishost", false);
		isFirst = getIntent().getBooleanExtra("isfirst", false);
		if (isHost && isFirst){
			mTitleView.setText("");
		}
	}

	private void initGridView()
	{
		gridView = (GridView) findViewById(R.id.my_game_grid);
		// The adapter gets this exact list instance, so any later change to appList shows up in
		// the grid after the adapter is notified.
		appList = GameInfoDao.getInstance(this).getOwnerGames();
		adapter = new AppSelectAdapter(appList, LayoutInflater.from(this));
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initTitleBar()
	{
		mTitleView.setText("");
		mTitleView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
		((ImageView)mLeftView.findViewById(R.id.view_image)).setVisibility(View.VISIBLE);
		((TextView)mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
		mLeftView.setOnClickListener(new BackClickListener(this));
		
		mRightView.setVisibility(View.VISIBLE);
		((ImageView)mRightView.findViewById(R.id.view_image)).setVisibility(View.GONE);
		((TextView)mRightView.findViewById(R.id.view_text)).setText(R.string.send);
		mRightView.setBackgroundResource(R.drawable.title_right_orange_selector);
		mRightView.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Result 1 is set before super handles the key, so it is already in place when the
				// default back behaviour finishes the activity.
				if (isFirst){
					setResult(1);
				}
				break;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
