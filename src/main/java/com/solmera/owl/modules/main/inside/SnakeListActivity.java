/*
 * Loads the shake list once, when the screen opens, and shows it through SnakeListAdapter. Taps on
 * a row go to SnakeListItemClickListener.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.SnakeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who shook with me, newest first; a tap opens the user's profile.
 */
public class SnakeListActivity extends BaseActivity {
	/**
	 * The same list the adapter reads. It starts empty, so the screen shows nothing until the
	 * request's reply is handled.
	 */
	final List snakeList = new ArrayList();
	SnakeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_snake_list);
		ListView listView = (ListView) findViewById(R.id.snake_list);
		adapter = new SnakeListAdapter(this, snakeList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SnakeListItemClickListener(this));
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().shakeList);
		request.setResponseHandler(new SnakeListCallback(this).setBackType(SnakeListEntity.class));
		// Fired once from onCreate. The screen has no refresh, so reopening it is the only way to
		// reload.
		request.start(this);
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(R.string.inside_snake_title);
	}
}
