/*
 * Shows the games of one themed topic under a header that holds the topic title and description.
 * loadPage asks for the topic whose id comes from the intent's special extra, and showTheme puts
 * the reply into the shared themes list, the header and the adapter. A broadcast receiver is
 * registered while the title bar is set up and unregistered in onDestroy.
 */
package com.solmera.owl.modules.main.outside;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.solmera.owl.entity.RankDetailThemeEntity;
import com.solmera.owl.entity.RankThemeGameInfo;

import java.util.ArrayList;
import java.util.List;

public class RankingThemeActivity extends BaseActivity{
    PullToRefreshListView listView;
    RankThemeAdapter adapter;
    View emptyView;
    private int pageNumber = 0;
    private List<RankThemeGameInfo> themes;
    private View headerView;
    /**
     * Registered in initTitleBar, which onCreate calls, and released in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_theme_layout);
        initListView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_inside, null);
        loadPage(1);
        initTitleBar();
    }

    private void initListView() {
        // The header is inflated without a parent, and it is added to the list before setAdapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.ranktheme_headview, null);
        listView = (PullToRefreshListView) (findViewById(R.id.square_lv));
        listView.getFooterLayout().setLoadingDrawable(null);
        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setShowIndicator(false);
        listView.getFooterLayout().hideAllViews();
        listView.getHeaderLayout().hideAllViews();
        themes = new ArrayList<>();
        adapter = new RankThemeAdapter(this, themes);
        ((ListView) (listView.getRefreshableView())).addHeaderView(headerView);
        ((ListView)(listView.getRefreshableView())).setAdapter(adapter);
        listView.setOnRefreshListener(new ThemeRefreshListener(this));
        listView.refreshLoadingViews();
    }

    @Override
    public void initRight(ImageView rightImage, TextView rightText, View rightView) {
        super.initRight(rightImage, rightText, rightView);
        rightView.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        rightText.setText(R.string.download);
        // The right view is hidden, but it is still given the text and a click listener.
        rightView.setOnClickListener(new ThemeNoopClickListener(this));
    }

    private void initTitleBar() {
        mTitleView.setText("专题");
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView)(mLeftView.findViewById(R.id.view_text))).setText(R.string.back);
        mLeftView.setOnClickListener(new ThemeCloseClickListener(this));
        // ThemeDownloadReceiver gets only broadcasts with this action.
        IntentFilter intentFilter=new IntentFilter("com.solmera.owl.broadcase.download");
        receiver = new ThemeDownloadReceiver(this);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * refreshMode isn't used: every load, including pull-up, asks for the whole topic, with no
     * page parameter.
     */
    public void loadPage(int refreshMode) {
        setRefushImage();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().appSpecialRank);
        // With no special extra, no topicid is sent.
        int special =getIntent().getIntExtra("special", 0);
        if (special != 0)
            request.addParam("topicid", special);
        request.setListener(new ThemeDetailCallback(this).setBackType(RankDetailThemeEntity.class));
        request.start(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * A null theme only removes the refresh image. The list, the header and the pull state stay as
     * they were.
     */
    void showTheme(RankDetailThemeEntity theme) {
        removeRefushImageView();
        if (theme != null) {
            listView.onRefreshComplete();
            // A null rankList keeps the rows already shown, but the header is still updated.
            if (theme.rankList != null) {
                themes.clear();
                themes.addAll(theme.rankList);
            }
            listView.setPullUpAble(true);
            headerView.findViewById(R.id.driver).setVisibility(View.VISIBLE);
            ((TextView)headerView.findViewById(R.id.theme_title)).setText(theme.topicInfo.name);
            ((TextView)headerView.findViewById(R.id.theme_detailinstruction)).setText(theme.topicInfo.content);
            // The adapter gets the same themes list that it was built with.
            adapter.updateItems(themes);

        }
    }
}
