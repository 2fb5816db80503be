/*
 * Ranking screen made up of a list with two headers (a banner pager and a three-tab bar) plus
 * helper callbacks and listeners that read and write its package-visible fields directly. onCreate
 * registers the download receiver and creates the handler; onCreateView builds the list, loads the
 * first ranking page and the banner themes. tabType selects the request parameters, the cache that
 * AppRankCallback fills, and the adapter that switchTab installs. onResume starts a thread that
 * posts to the handler every five seconds, and handleMessage moves the banner forward, wrapping
 * back to the start; onPause stops that thread.
 */
package com.solmera.owl.modules.main.outside;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppRankEntity;
import com.solmera.owl.entity.RankingThemeEntity;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;

/**
 * 排行榜
 * 
 */
public class RankFragment extends BaseFragment implements Handler.Callback {
	TitledListView listView;
	View emptyContainer, headerView1;
	private View headerView2;
	ViewPager topicPager;
	ImageView topImage, refreshImage;
	/**
	 * Zero-based page number sent with each request: loadPage(1) resets it to 0 and any other type
	 * increments it.
	 */
	int currentPage;
	/**
	 * Rows shown by rankAdapter, shared by both ranking tabs. switchTab refills it from a tab
	 * cache, and AppRankCallback clears or appends to it.
	 */
	ArrayList<AppInfo> appList;
	AppListAdapter2 rankAdapter;
	RankingCategoryAdapter categoryAdapter;
	LinearLayout indicatorLayout;
	LayoutInflater inflater;
	/**
	 * Built with this fragment as callback in onCreate, so messages posted from
	 * AutoScrollRunnable's thread run handleMessage on the thread that created the handler.
	 */
	Handler handler;
	/**
	 * Stays null until LoadingRunnable first runs, which is why the callbacks check it before
	 * hiding.
	 */
	RefreshAnimator loadingView;
	/**
	 * Set by RankScrollListener on a touch scroll and cleared when a ranking or count response
	 * arrives.
	 */
	boolean pendingLoadMore;
	/**
	 * True from a failed ranking load until the next successful one; switchTab uses it to show the
	 * error view again on the ranking tabs.
	 */
	boolean errorShown;
	/**
	 * Loop condition for AutoScrollRunnable, set in onResume and cleared in onPause.
	 */
	boolean running;
	/**
	 * Per-tab caches for tabType 1 and 2; a non-empty cache lets switchTab restore that tab
	 * without a request.
	 */
	ArrayList<AppInfo> upList;
	ArrayList<AppInfo> rankingList;

	/** 排行榜的类型：1 对应 radio_up，2 对应 radio_ranking */
	int tabType = 1;

	private TextView titleView;
	private Thread scrollThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered in onCreate and unregistered in onDestroy, so it lives for
		// the whole fragment, not just while the view exists.
		IntentFilter intentFilter = new IntentFilter("com.solmera.owl.broadcase.download");
		downloadReceiver = new DownloadReceiver(this);
		handler = new Handler(this);
		getActivity().registerReceiver(downloadReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver downloadReceiver;

	@Override
	public void onPause() {
		super.onPause();
		// Clearing running ends the loop, and the interrupt wakes the thread from its sleep so it
		// can check the flag. Nulling the field makes onResume build a new Thread, because a
		// Thread can be started only once.
		running = false;
		scrollThread.interrupt();
		scrollThread = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_outside, container, false);

		listView = (TitledListView) view.findViewById(R.id.list);

		headerView1 = inflater.inflate(R.layout.ranking_header1, null);

		topImage = (ImageView) headerView1.findViewById(R.id.top_image);
		listView.addHeaderView(headerView1);

		headerView2 = inflater.inflate(R.layout.ranking_header2, null);

		listView.addHeaderView(headerView2);

		appList = new ArrayList<AppInfo>();
		rankAdapter = new AppListAdapter2(getActivity(), appList, view.findViewById(R.id.layout_cell));
		// Starts with no data; counts arrive through updateCategories after the category tab calls
		// loadRankCount.
		categoryAdapter = new RankingCategoryAdapter(getActivity(), null);

		listView.setAdapter(rankAdapter);
		listView.setOnScrollListener(new RankScrollListener(this));
		listView.setOutsideFragment(this);

		emptyContainer = view.findViewById(R.id.ranking_empty_container);
		// The tabs and the banner pager must be in place before the loads below, because their
		// callbacks write to these views.
		initTabs(headerView2);

		initTopPager(inflater, headerView1);

		System.out.println("怎么会这样-------------onCreateView");
		// loadPage uses refreshImage directly, so initRefushImageView must have run before this
		// point.
		loadPage(1);
		loadThemes();

		if (!GuidePreferences.getRankCategory(getActivity())) {
			// The short delay lets the header be laid out, so GuideRunnable reads its real right
			// and bottom edges.
			headerView1.postDelayed(new GuideRunnable(this), 50);
		}

		return view;
	}

	// 头部viewpager
	private void initTopPager(LayoutInflater layoutInflater, View headerView1) {
		topicPager = (ViewPager) headerView1.findViewById(R.id.topic_list_view_pager);
		indicatorLayout = (LinearLayout) headerView1.findViewById(R.id.layout_list_group);
		topicPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Resets every dot to the unselected image and then marks the dot at pos; pos must be below
	 * the child count for getChildAt to return a view.
	 */
	void selectIndicator(int pos) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.new_oo00_xxxx2);
		}
		((ImageView) indicatorLayout.getChildAt(pos)).setImageResource(R.drawable.new_oo00_xxxx1);
	}

	/**
	 * Appends one 6dp dot per banner page, with the first dot selected and a 10-pixel right margin
	 * on each. A total of 0 still adds one dot, because the first dot is added before the loop.
	 * Dots are added to whatever the layout already holds.
	 */
	void buildIndicators(int total) {
		ImageView one = new ImageView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(6, getActivity()),
				(int) DensityUtils.dpToPx(6, getActivity()));
		layoutParams.rightMargin = 10;
		one.setImageResource(R.drawable.new_oo00_xxxx1);
		indicatorLayout.addView(one, layoutParams);
		for (int i = 1; i < total; i++) {
			ImageView one1 = new ImageView(getActivity());
			one1.setImageResource(R.drawable.new_oo00_xxxx2);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(6, getActivity()),
					(int) DensityUtils.dpToPx(6, getActivity()));
			layoutParams1.rightMargin = 10;
			indicatorLayout.addView(one1, layoutParams1);
		}

	}

	/** 切换3个按钮的id */
	private int[] tabIds = { R.id.radio_up, R.id.radio_ranking, R.id.radio_category };

	/** 初始化标签页 */
	private void initTabs(View parent) {
		RadioGroup rg = (RadioGroup) parent.findViewById(R.id.radiogroup);
		int count = tabIds.length;

		RadioButton defTab = (RadioButton) rg.findViewById(tabIds[0]);
		// The group's tag holds the currently selected button; updateTabUi compares against it and
		// moves it.
		rg.setTag(defTab);

		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) rg.findViewById(tabIds[i]);
			// Each listener carries its index into tabIds, which the list later uses through
			// selectTab.
			rb.setOnClickListener(new TabClickListener(this, rg, rb, i));
		}
	}

	// 外界控制点击
	public void clickTab(int index) {
		((RadioButton) headerView2.findViewById(tabIds[index])).performClick();
	}

	/**
	 * Does nothing when the tab that is already selected is tapped again. Otherwise it sets the
	 * selected image and color on the tapped tab and the unselected ones on the other two, and
	 * sets the checked states by hand.
	 */
	public void updateTabUi(RadioGroup rg, RadioButton rb) {
		RadioButton previousTab = (RadioButton) rg.getTag();

		if (previousTab != rb) {
			ImageView imageUp = (ImageView) rg.findViewById(R.id.image_up);
			ImageView imageRank = (ImageView) rg.findViewById(R.id.image_ranking);
			ImageView imageCate = (ImageView) rg.findViewById(R.id.image_category);

			TextView textUp = (TextView) rg.findViewById(R.id.tab_txt_up);
			TextView textRank = (TextView) rg.findViewById(R.id.tab_txt_ranking);
			TextView textCate = (TextView) rg.findViewById(R.id.tab_txt_category);

			switch (rb.getId()) {
			case R.id.radio_up:
				imageUp.setImageResource(R.drawable.new_no_up_b);
				imageRank.setImageResource(R.drawable.new_no_tt_a);
				imageCate.setImageResource(R.drawable.new_no_ww_a);

				textUp.setTextColor(getResources().getColor(R.color.tab_selected_ranking));
				textRank.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				textCate.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				break;
			case R.id.radio_ranking:
				imageUp.setImageResource(R.drawable.new_no_up_a);
				imageRank.setImageResource(R.drawable.new_no_tt_b);
				imageCate.setImageResource(R.drawable.new_no_ww_a);

				textUp.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				textRank.setTextColor(getResources().getColor(R.color.tab_selected_ranking));
				textCate.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				break;
			case R.id.radio_category:
				imageUp.setImageResource(R.drawable.new_no_up_a);
				imageRank.setImageResource(R.drawable.new_no_tt_a);
				imageCate.setImageResource(R.drawable.new_no_ww_b);

				textUp.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				textRank.setTextColor(getResources().getColor(R.color.tab_unselect_ranking));
				textCate.setTextColor(getResources().getColor(R.color.tab_selected_ranking));
				break;
			}

			previousTab.setChecked(false);
			rb.setChecked(true);
			// The tag must move to the new button, or the next tap would uncheck the wrong tab.
			rg.setTag(rb);
		}
	}

	/** 切换1个标签页，主要是切换不同的数据源，不同的列表适配器，更新1个排行榜的序号 */
	public void switchTab(RadioButton rb) {
		switch (rb.getId()) {
		case R.id.radio_up:
			if (errorShown) {
				emptyContainer.setVisibility(View.VISIBLE);
			}
			// tabType is set before loadPage so the request parameters and the cache
			// AppRankCallback fills match the new tab.
			tabType = 1;
			// Setting the adapter again makes the list re-read appList after the cache is copied
			// into it.
			listView.setAdapter(rankAdapter);
			if (upList != null && upList.size() > 0) {
				appList.clear();
				appList.addAll(upList);
				rankAdapter.setPaused(false);
			} else {
				loadPage(1);
			}
			break;
		case R.id.radio_ranking:
			if (errorShown) {
				emptyContainer.setVisibility(View.VISIBLE);
			}
			tabType = 2;
			listView.setAdapter(rankAdapter);
			if (rankingList != null && rankingList.size() > 0) {
				appList.clear();
				appList.addAll(rankingList);
				rankAdapter.setPaused(false);
			} else {
				loadPage(1);
			}
			break;
		case R.id.radio_category:
			// The category tab always hides the error view and requests fresh counts each time it
			// is selected.
			emptyContainer.setVisibility(View.GONE);
			loadRankCount();
			if (errorShown) {

			}
			listView.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();

			break;
		}
	}

	/** 加载轮播图 */
	public void loadThemes() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().specialTopic);
		request.setListener(new ThemeCallback(this).setBackType(RankingThemeEntity.class));
		request.start(getActivity());
	}

	private void loadRankCount() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appRankCount);
		System.out.println("userID++++++++++++" + AppPrefs.getUserId(getActivity()));
		// The count request is sent with the stored user id.
		request.addParam("userID", AppPrefs.getUserId(getActivity()));
		request.setListener(new RankCountCallback(this));
		request.start(getActivity());
	}

	public void loadPage(int type) {
		// Requests go out only when tabType is not 3, so no ranking page is loaded for that value.
		if (tabType != 3) {
			HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().appRank);
			// For example, after pages 0 and 1 have loaded, loadPage(2) sends page 2, while
			// loadPage(1) sends page 0 again.
			if (type == 1) {
				currentPage = 0;
			} else {
				currentPage++;
			}

			httpRequest.addParam("page", currentPage);

			if (tabType == 1) {
				// Only tab 1 sends the week parameter.
				httpRequest.addParam("week", 1);
			}

			refreshImage.setVisibility(View.VISIBLE);

			// Posting defers the animation to the list's message queue instead of starting it
			// inside this call.
			listView.post(new LoadingRunnable(this));
			// Passing type lets the callback decide whether to clear appList and how to refill the
			// tab cache.
			httpRequest.setListener(new AppRankCallback(this, type).setBackType(AppRankEntity.class));
			httpRequest.start(getActivity());
		}
	}

	// 初始化返回
	@Override
	public void initLeft(ImageView arrowImage, TextView textView, View actionView) {
		super.initLeft(arrowImage, textView, actionView);
		actionView.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.setImageResource(R.drawable.back_selector);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.back);
		// The left action is set up as a back button that closes the activity.
		actionView.setOnClickListener(new BackClickListener2(this));
	}

	// 初始化搜索
	@Override
	public void initRight(ImageView arrowImage, TextView textView, View actionView) {
		super.initRight(arrowImage, textView, actionView);
		actionView.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.setImageResource(R.drawable.find_selector);
		textView.setVisibility(View.VISIBLE);
		textView.setText("搜 素");
		actionView.setOnClickListener(new SearchClickListener(this));

	}

	@Override
	public void initMiddle(TextView titleText) {
		super.initMiddle(titleText);
		titleView = titleText;
		titleText.setText("排行榜");
		// This listener is replaced with ResumeClickListener in onResume whenever titleView is
		// already set.
		titleText.setOnClickListener(new TitleClickListener(this));
	}

	// 初始化刷新
	@Override
	public void initRefushImageView(ImageView refresh) {
		super.initRefushImageView(refresh);
		// Stored for loadPage and LoadingRunnable, which both use it without a null check.
		refreshImage = refresh;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (titleView != null) {
			titleView.setOnClickListener(new ResumeClickListener(this));
		}

		running = true;
		// The field is null on the first resume and after each onPause, so every resume starts a
		// new thread.
		if (scrollThread == null) {
			scrollThread = new Thread(new AutoScrollRunnable(this));
		}
		scrollThread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Wraps to the first page when the current item is the last one or when no adapter is set.
		// With 4 pages, items 0 to 2 advance by one and item 3 goes back to 0.
		if (topicPager.getAdapter() == null || topicPager.getCurrentItem() > topicPager.getAdapter().getCount() - 2) {
			topicPager.setCurrentItem(0);
		} else {
			topicPager.setCurrentItem(topicPager.getCurrentItem() + 1);
		}
		// Returning false reports that the message was not fully handled here.
		return false;
	}

}
