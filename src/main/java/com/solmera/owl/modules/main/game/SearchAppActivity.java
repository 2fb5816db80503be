/*
 * Search screen that shows a grid of hot keywords fetched from the server and opens the result
 * screen for typed text. onCreate starts the hot keyword request, sets up the input and search
 * button listeners, and attaches HotKeyAdapter to the grid. HotKeyCallback hands the parsed
 * keywords to onHotKeysLoaded, which trims them to maxKeywords and refreshes the grid.
 * changeKeyWords reloads from a second endpoint through the same path.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.HotKeyPair;
import com.solmera.owl.entity.HotKeyResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchAppActivity extends BaseActivity {

	private HotKeyAdapter keywordAdapter;

	EditText searchInput;
	Button searchButton;
	int[] iconColors = { R.color.search1, R.color.search2, R.color.search3,
			R.color.search4, R.color.search5, R.color.search6, R.color.search7,
			R.color.search8, R.color.search9 };

	/**
	 * Permutation of the nine positions of iconColors; shuffleKeywords reorders it.
	 */
	int[] shuffledIndexes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 }; 
	List<HotKeyPair> hotKeys = new ArrayList<HotKeyPair>();

	LayoutInflater inflater;
	/**
	 * Cap on shown keywords: 16, or 12 on screens at most 480dp tall and on one manufacturer's
	 * devices, as set in onCreate.
	 */
	private int maxKeywords=16;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_app);
		inflater = LayoutInflater.from(this);

		loadHotKeys(ApiUrls.getInstance().hostKeys);
		initViews();
		GridView keywordGroup = (GridView) findViewById(R.id.search_keyword_grid);

		keywordAdapter = new HotKeyAdapter(this);
		keywordGroup.setAdapter(keywordAdapter);
		keywordGroup.setOnItemClickListener(new SearchItemClickListener(this));
		if (DeviceInfo.getInstance(this).getScreenHeightDp() <=480)
			maxKeywords=12;
		if (DeviceInfo.getInstance(this).getManufacturer().toLowerCase().indexOf("meizu") != -1)
			maxKeywords=12;
		shuffleKeywords();
	}

	private void setupSearchButton() {
		// The button starts disabled, with its off background.
		searchButton.setEnabled(false);
		searchButton.setText("搜索");
		searchButton.setGravity(Gravity.CENTER);
		searchButton.setPadding(0, (int) DensityUtils.dpToPx(8.0F, this),
				(int) DensityUtils.dpToPx(8.0F, this),
				(int) DensityUtils.dpToPx(8.0F, this));
		searchButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
		searchInput.addTextChangedListener(new SearchInputWatcher(this));
	}

	final void shuffleKeywords() {
		// Twenty random swaps of two positions in 0..8. A swap may pick the same position twice,
		// and every swap keeps the array a permutation of 0..8.
		for (int i = 0; i < 20; i++) {
			int a = new Random().nextInt(9);
			int b = new Random().nextInt(9);
			int t = shuffledIndexes[a];
			shuffledIndexes[a] = shuffledIndexes[b];
			shuffledIndexes[b] = t;
		}
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.mFriendSearchTxt);
		searchInput.setHint(R.string.search_tip);

		searchButton = (Button) findViewById(R.id.beginSearch);
		setupSearchButton();

		View clearBtn = findViewById(R.id.mCancelSearchBtn);

		// 监控清除按钮事件
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		
		searchInput.addTextChangedListener(new ClearButtonVisibilityWatcher(
				this, clearBtn));
		clearBtn.setOnClickListener(new ClearInputClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
	}

	private void loadHotKeys(String url) {
		HttpRequest localHttpRequest = new HttpRequest(url);
		localHttpRequest.setResponseHandler(new HotKeyCallback(this)
				.setBackType(HotKeyResp.class));
		localHttpRequest.start(this);
	}

	protected void onHotKeysLoaded(ArrayList<HotKeyPair> keywords) {
		// A null result only logs and leaves the previous keywords in place.
		if (keywords != null) {
			hotKeys = keywords;
			// A longer list is cut to a view of its first maxKeywords entries, so 20 keywords
			// become the first 12 when the cap is 12.
			if(hotKeys.size()>maxKeywords)
				hotKeys=hotKeys.subList(0,maxKeywords);
			keywordAdapter.notifyDataSetChanged();
		} else {
			Log.e("SearchAppActivity", "hot keys is null!");
		}
	}

	/**
	 * 换一批热词监听
	 * 
	 * @param paramView
	 */
	public void changeKeyWords(View paramView) {
		loadHotKeys(ApiUrls.getInstance().appRand);
	}

	public void beginSearch(final String keywords) {
		// keywords must not be null. An empty string only shows a toast, and any other text,
		// including only spaces, opens SearchAppResultActivity with it as searchText.
		if (keywords.length() == 0) {
			ToastUtils.show(this,R.string.please_enter_find_content);
		} else {
			Intent localIntent = new Intent(this, SearchAppResultActivity.class);
			localIntent.putExtra("searchText", keywords);
			startActivity(localIntent);
		}
	}

	@Override
	public void initMiddle(TextView paramTextView) {
		super.initMiddle(paramTextView);
		paramTextView.setText(R.string.search);
	}
}
