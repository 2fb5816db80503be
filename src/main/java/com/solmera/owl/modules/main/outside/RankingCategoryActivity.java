/*
 * Shows a paged ranking of apps for one category or special list, with pull-to-refresh and
 * load-more. loadPage builds the request from the intent extras and the page counter, and starts a
 * loading animation. RankingCallback then fills appList and updates the pull state.
 * RankingRefreshListener sends pull gestures back into loadPage, and the Show and Hide loading
 * tasks share loadingView with the callback.
 */
package com.solmera.owl.modules.main.outside;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppRankEntity;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;

public class RankingCategoryActivity extends BaseActivity {
    PullToRefreshListView listView;
    AppListAdapter2 adapter;

    ArrayList<AppInfo> appList;
    View emptyView;
    /**
     * The number of the page last asked for; loadPage resets it on mode 1, and RankingCallback
     * steps it back when a load-more fails.
     */
    int pageNumber = 0;
    /**
     * Written by ShowLoadingTask and cleared by RankingCallback, so it is null whenever no
     * animation is tracked.
     */
    RefreshAnimator loadingView;

    //不可删，被使用到
    ImageView refushImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_category);
        initListView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_inside, null);
        // The first load uses mode 1, so it asks for page 0.
        loadPage(1);
        initTitleBar();
    }

    private void showLoadingDelayed() {
        // The show task runs after onCreate returns. The hide task runs 30 seconds later if no
        // response has arrived by then.
        listView.post(new ShowLoadingTask(this));
        listView.postDelayed(new HideLoadingTask(this), 30 * 1000);
    }

    private void initListView() {
        listView = (PullToRefreshListView) (findViewById(R.id.list));
        // Both pull layouts lose their drawables and views, so the header and footer show no
        // built-in loading UI.
        listView.getFooterLayout().setLoadingDrawable(null);
        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setShowIndicator(false);
        listView.getFooterLayout().hideAllViews();
        listView.getHeaderLayout().hideAllViews();
        appList = new ArrayList<AppInfo>();
        adapter = new AppListAdapter2(this, appList, this.findViewById(R.id.layout_cell));
        ((ListView)(listView.getRefreshableView())).setAdapter(adapter);
        listView.setOnRefreshListener(new RankingRefreshListener(this));
        listView.refreshLoadingViews();
    }

    private void initTitleBar() {
        String nameFormat = getResources().getString(R.string.ranking_category_title);
        // With a category resource id, the title is the format string filled with that resource's
        // text. A non-empty categoryNameStr extra then replaces it.
        int resId= getIntent().getIntExtra("categoryName", 0);
        if(resId!=0) {
            String string = String.format(nameFormat, getResources().getString(resId));
            mTitleView.setText(string);
        }

        String string = getIntent().getStringExtra("categoryNameStr");
        if(!TextUtils.isEmpty(string)) {
            mTitleView.setText(string);
        }
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView)(mLeftView.findViewById(R.id.view_text))).setText(R.string.back);
        mRightView.setVisibility(View.GONE);
        mLeftView.setOnClickListener(new BackClickListener(this));
    }

    public void loadPage(int refreshMode) {
        showLoadingDelayed();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().appRank);
        // Mode 1 sets the page to 0. Any other mode moves to the next page, so with pageNumber at
        // 2 a load-more asks for page 3.
        int page = 0;
        if (refreshMode != 1) {
            pageNumber ++;
            page = pageNumber;
        }
        pageNumber = page;

        request.addParam("page", pageNumber);
        int categoryName = getIntent().getIntExtra("categoryName", 0);
        // The category is sent as the resource's text, not its id; with no extra, the parameter is
        // left out.
        if (categoryName != 0)
            request.addParam("category", getResources().getString(categoryName));
        int special =getIntent().getIntExtra("special", 0);
        if (special != 0)
            request.addParam("special", special);
        // The callback carries refreshMode, so the reply knows whether to replace the list or
        // append to it.
        request.setListener(new RankingCallback(this, refreshMode).setBackType(AppRankEntity.class));
        request.start(this);
    }

    @Override
    public void initRefushImageView(ImageView refushImage) {
        super.initRefushImageView(refushImage);
        // Kept so that ShowLoadingTask can build its RefreshAnimator on this image.
        this.refushImage = refushImage;
    }
}
