/*
 * Runs a friend search against the server and lists the matching users. onCreate wires the list to
 * a SearchUserResultAdaper, which reads userList and mInflater directly from this activity. It
 * then fills the field from the "searchText" extra and searches at once when that is non-empty.
 * sendRequest records the term, locks the input and shows a loading tip, then posts the term as
 * "userInfo". Both the success and the error callback unlock the input again. After a friend is
 * added, the adapter calls sendRequest with currentSearchText, so the rows reload.
 */
package com.solmera.owl.modules.main.friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.SearchUserOneEntity;
import com.solmera.owl.entity.SearchUserResp;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendResultActivity extends BaseActivity {

	private static final String TAG = "SearchFriendResultActivity";
	/**
	 * Shared with the adapter, which inflates each row layout with it.
	 */
	LayoutInflater mInflater;

	SearchUserResultAdaper adapter;
	/**
	 * Each successful response replaces this list rather than filling it, and it can become null.
	 * The adapter reads it on every getCount and getView.
	 */
	List<SearchUserOneEntity> userList = new ArrayList<SearchUserOneEntity>();
	/**
	 * Holds the last term sent, so the refresh after adding a friend repeats the same search.
	 */
	String currentSearchText;
	ImageView noResultTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_app_result);
		mInflater = LayoutInflater.from(this);
		initTopbarView();

		adapter = new SearchUserResultAdaper(SearchFriendResultActivity.this);
		ListView appResultList = (ListView) findViewById(R.id.search_result_list);
		appResultList.setAdapter(adapter);
		// The text typed on SearchFriendActivity, if it opened this screen, is searched at once.
		String searchText = getIntent().getStringExtra("searchText");
		regEvents(searchText);
		// Must be found before the sendRequest call below, which hides this view straight away.
		noResultTip = (ImageView) findViewById(R.id.no_suit_user_view);
		// Runs after regEvents has already set the prefilled text, so the watcher never sees that
		// text. The search button therefore starts disabled and is only enabled by typing or by
		// configSearchedView once the first search answers.
		inputListener();
		if (searchText != null && searchText.length() > 0) {
			sendRequest(searchText);
		}
	}

	private void regEvents(String searchText) {
		findViewById(R.id.beginSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);
				String content = text.getText().toString();
				if (content.length() == 0) {
					ToastUtils.show(getApplicationContext(), R.string.please_enter_content);
				} else {
					sendRequest(content);
				}
			}
		});
		final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);
		// With no extra this is setText(null), which leaves the field empty.
		text.setText(searchText);

		View clearTxtBtn = findViewById(R.id.mCancelSearchBtn);
		clearTxtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				text.setText("");
			}
		});
	}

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

	private void inputListener() {
		final Button searchBtn = (Button) findViewById(R.id.beginSearch);
		final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);
		// The button starts disabled with the off background. The watcher below switches both on
		// for any non-empty text and back off when the field is emptied.
		searchBtn.setEnabled(false);
		searchBtn.setText("搜索");
		searchBtn.setGravity(Gravity.CENTER);
		// Sets no left padding and 8dp, converted to pixels for the screen density, on the other
		// three sides.
		searchBtn.setPadding(0, (int) DensityUtils.dpToPx(8f, this), (int) DensityUtils.dpToPx(8f, this), (int)DensityUtils.dpToPx(8f, this));
		searchBtn.setBackgroundResource(R.drawable.gamedetail_commit_off);
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					searchBtn.setBackgroundResource(R.drawable.gamedetail_commit_off);
					searchBtn.setEnabled(false);
				} else {
					searchBtn.setBackgroundResource(R.drawable.new_button_press2);
					searchBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	final void sendRequest(String searchTxt) {

		// Stored before the request starts, so a later refresh uses this term even if this request
		// fails.
		currentSearchText = searchTxt;
		// Disables the field and the button until a callback calls configSearchedView, so no
		// second search can start while this one is pending.
		configSearchingView();
		
		noResultTip.setVisibility(View.GONE);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendSearchUser);
		request.addParam("userInfo", (Object) searchTxt);
		request.setResponseHandler(new JsonCallback<SearchUserResp>() {

			@Override
			public void callback(SearchUserResp o) {
				// Only ok == 1 updates the list. A null friendsList hides the tip, and the adapter
				// then shows no rows. Any answer unlocks the input.
				configSearchedView();
				// Any other ok value leaves the list and the tip as they were. For example, an
				// empty list shows the tip, while a list of three hides it and the adapter draws
				// three rows.
				if (o.ok == 1) {
					userList = o.friendsList;
					if (userList != null && userList.size() == 0) {
						noResultTip.setVisibility(View.VISIBLE);
					} else {
						noResultTip.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onHasAnyException(Throwable throwable) {
				super.onHasAnyException(throwable);
				Log.d(TAG, "onHasAnyException");
				Log.e(TAG, "", throwable);
				configSearchedView();
				// The error path reuses the no-result view but swaps its picture to no_wifi.
				noResultTip.setVisibility(View.VISIBLE);
				noResultTip.setImageResource(R.drawable.no_wifi);
			}
		}.setBackType(SearchUserResp.class));
		request.start(this);
	}
	
	private void configSearchingView(){
		findViewById(R.id.loading_tip).setVisibility(View.VISIBLE);
		((EditText)findViewById(R.id.mFriendSearchTxt)).setEnabled(false);
		findViewById(R.id.beginSearch).setEnabled(false);
	}
	
	final void configSearchedView(){
		findViewById(R.id.loading_tip).setVisibility(View.GONE);
		((EditText)findViewById(R.id.mFriendSearchTxt)).setEnabled(true);
		findViewById(R.id.beginSearch).setEnabled(true);
	}
	
	public void beginSearch(View v) {
		final EditText text = (EditText) findViewById(R.id.mFriendSearchTxt);
		String content = text.getText().toString();
		if (content == null || content.length() == 0) {
			ToastUtils.show(getApplicationContext(), R.string.please_enter_content);
			return;
		}
	}
}
