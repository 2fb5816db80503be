/*
 * Shows a friend-search screen with a text field, a clear button that empties the field, and a
 * back control that closes the screen. beginSearch opens SearchFriendResultActivity with the typed
 * text under the "searchText" extra, or shows a toast if the field is empty.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class SearchFriendActivity extends com.solmera.owl.BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);

		initTopbarView();

		// Declared final so the clear button's anonymous listener can capture it.
		final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);

		View clearTxtBtn = findViewById(R.id.mCancelSearchBtn);
		clearTxtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text.setText("");
			}
		});
	}

	/**
	 * The left view is labelled back and finishes the activity, and the right view is set to GONE
	 * so it takes no space.
	 */
	private void initTopbarView() {
		mTitleView.setText(R.string.friend_search_txt);
		mTitleView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
		TextView textView = (TextView) mLeftView.findViewById(R.id.view_text);
		textView.setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The field is looked up again here instead of kept as a field. The text is passed exactly as
	 * typed, without trimming, so "  " is sent as two spaces.
	 */
	public void beginSearch(View v) {
		final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);
		String content = text.getText().toString();
		if (content == null || content.length() == 0) {
			ToastUtils.show(getApplicationContext(), R.string.please_enter_content);
			return;
		}
		Intent intent = new Intent(this, SearchFriendResultActivity.class);
		// This key must match the one SearchFriendResultActivity reads in onCreate.
		intent.putExtra("searchText", content);
		startActivity(intent);
	}
}
