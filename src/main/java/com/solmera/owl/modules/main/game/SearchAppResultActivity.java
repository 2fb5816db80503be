/*
 * Runs a game search and lists the results. onCreate builds the search box and the list, with a
 * footer and an AppListAdapter over appList, then calls requestSearch with the text passed in.
 * requestSearch disables the inputs and sends the keyword; the reply goes to SearchResultCallback,
 * which holds this activity and the keyword. A download broadcast receiver stays registered from
 * onCreate to onDestroy.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.SearchAppResultResp;
import com.solmera.owl.modules.main.outside.AppListAdapter;
import com.solmera.owl.util.GuidePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果: the games found for the text typed in SearchAppActivity (extra searchText), with its
 * own search box to search again. A row opens the game's detail.
 */
public class SearchAppResultActivity extends BaseActivity {

	/**
	 * The adapter is handed this instance once, so results must change its contents in place;
	 * assigning a new list to the field would leave the adapter on the old one.
	 */
	List<AppInfo> appList = new ArrayList<AppInfo>();
	BaseAdapter adapter;
	EditText searchEdit;
	Button searchButton;
	/** the list's footer: a 50dp spacer while there are results, the not-found or retry view else */
	View emptyView;
	ListView resultList;
	private BroadcastReceiver downloadReceiver = new DownloadStateReceiver2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_app_result);

		searchEdit = (EditText) findViewById(R.id.mFriendSearchTxt);
		searchEdit.setHint(R.string.search_tip);
		searchButton = (Button) findViewById(R.id.beginSearch);
		View clearButton = findViewById(R.id.mCancelSearchBtn);
		// Two watchers share the field, and only the second gets the clear button.
		searchEdit.addTextChangedListener(new ResultInputWatcher(this));
		searchEdit.addTextChangedListener(new ResultClearVisibilityWatcher(this, clearButton));
		clearButton.setOnClickListener(new ResultClearClickListener(this));
		searchButton.setOnClickListener(new ResultSearchClickListener(this));

		resultList = (ListView) findViewById(R.id.search_result_list);
		// It is inflated with a null parent, so its layout params come from the ListView when it
		// is added as a footer.
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_inside, null);
		((TextView) emptyView.findViewById(R.id.no_friend_tv)).setText("");
		// It starts INVISIBLE rather than GONE, so it keeps its place in the list but shows
		// nothing until a reply.
		emptyView.setVisibility(View.INVISIBLE);
		// The false flag makes the footer unselectable, so taps on it never reach
		// AppResultClickListener.
		resultList.addFooterView(emptyView, null, false);
		AppListAdapter appAdapter = new AppListAdapter(this, appList, findViewById(R.id.single_animation));
		// Downloads started from these rows are tagged as coming from search.
		appAdapter.setDownloadSource(AppInfo.FROM_SEARCH);
		adapter = appAdapter;
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AppResultClickListener(this));

		// This is paired with unregisterReceiver in onDestroy. Unregistering a receiver that was
		// never registered throws, and skipping the unregister leaks it.
		registerReceiver(downloadReceiver, new IntentFilter("com.solmera.owl.broadcase.download"));

		// A missing extra gives null, which is both shown in the box and sent as the keyword.
		String searchText = getIntent().getStringExtra("searchText");
		searchEdit.setText(searchText);
		requestSearch(searchText);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/**
	 * Searches the keyword; the inputs stay disabled until the reply (SearchResultCallback).
	 */
	void requestSearch(String keyword) {
		// Both inputs stay off until the reply, so a second search cannot start while one is
		// pending.
		searchEdit.setEnabled(false);
		searchButton.setEnabled(false);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appSearch);
		request.addParam("keyword", keyword);
		request.setResponseHandler(new SearchResultCallback(this, keyword)
				.setBackType(SearchAppResultResp.class));
		request.start(this);
	}

	void enableSearchInputs() {
		searchEdit.setEnabled(true);
		// The button is enabled only when there is text, and its background follows: the pressed
		// look with text, the off look without.
		boolean hasText = searchEdit.getText().length() > 0;
		searchButton.setEnabled(hasText);
		searchButton.setBackgroundResource(hasText ? R.drawable.new_button_press2 : R.drawable.gamedetail_commit_off);
	}

	/**
	 * Shows once the guide that tells how many friends play the first game found.
	 */
	void initSearchBox(int playFriends) {
		// The guide shows only when at least one friend plays the game and the guide preference is
		// not set yet.
		if (playFriends > 0 && !GuidePreferences.getSearchAppResult(this)) {
			// It is posted to the list so the guide runs after the list's pending layout.
			resultList.post(new SearchGuideRunnable(this, playFriends));
		}
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText("搜索结果");
	}
}
