/*
 * Hosts the square feed: a PullToRefreshListView with a banner header and a hidden footer, backed
 * by SquareFeedAdapter over the fragment's infos list. onCreateView builds the views, then
 * onActivityCreated requests the first page and attaches load-more, item-click and pull-to-refresh
 * listeners. Each page request sends start and a count of 6 to gossipTopicList and hands the reply
 * to a SquareListCallback. The fragment also owns the AudioPlayTask for voice notes, stopping it
 * when hidden or stopped, and fills the title bar through BaseFragment's initLeft, initMiddle and
 * initRight hooks.
 */
package com.solmera.owl.modules.main.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.entity.BannerAd;
import com.solmera.owl.entity.SquareEntity;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.util.audio.AudioPlayTask;
import com.solmera.owl.util.audio.PlayListener;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class SquareFragment extends BaseFragment {

    /**
     * Package-private, like several fields below, so classes in this package such as
     * ScrollToTopClickListener can reach it.
     */
    PullToRefreshListView listView;
    SquareFeedAdapter adapter;
    List<SquareInfo> infos;
    View footerRootView;
    RefreshAnimator footerState;
    private View headView;
    boolean isLoading;
    ImageView refreshImage;
    private TextView middleTitle;
    private RelativeLayout adLayout;
    AsyncImageView adImage;
    /**
     * Holds at most one playback task at a time. playVoice replaces it, and onStop and
     * onHiddenChanged clear it.
     */
    private AudioPlayTask audioTask;
    /**
     * Sent as "count" on every page load.
     */
    private final int pageSize = 6;
    /**
     * Starts at the int default 0, so the first loadSquare in onActivityCreated asks from start 0.
     */
    int page;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onHiddenChanged(boolean hidden) {
        // Only hiding stops playback; becoming visible again starts nothing. The task is dropped
        // even if it had already finished, so the next playVoice starts a new one.
        if (hidden) {
            if (audioTask != null) {
                if (audioTask.getStatus() == AsyncTask.Status.RUNNING) {
                    audioTask.cancelPlay();
                }
                audioTask = null;
            }
        }
        super.onHiddenChanged(hidden);
    }

    public void onStop() {
        // Same cleanup as when hidden, so no voice keeps playing once the fragment is stopped.
        if (audioTask != null) {
            if (audioTask.getStatus() == AsyncTask.Status.RUNNING) {
                audioTask.cancelPlay();
            }
            audioTask = null;
        }
        super.onStop();
    }

    public void onPause() {
        super.onPause();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list must exist before the adapter is built, because the adapter keeps this same
        // reference.
        initInfoList();
        View view = inflater.inflate(R.layout.square_fragement, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.square_lv);
        listView.getFooterLayout().setLoadingDrawable(null);
        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setLoadingEnabled(false);
        listView.getFooterLayout().hideLoadingViews();
        listView.getHeaderLayout().hideLoadingViews();
        adapter = new SquareFeedAdapter(getActivity(), infos);
        // Header and footer are added before setAdapter, which older ListView versions require.
        initHeaderAndFooter();
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        return view;
    }

    private void initHeaderAndFooter() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.square_headview, null);
        adImage = (AsyncImageView) headView.findViewById(R.id.ad_iv);
        adLayout = (RelativeLayout) headView.findViewById(R.id.square_ad_rl);
        ((ListView) listView.getRefreshableView()).addHeaderView(headView);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_to_refresh_footer, null);
        footerRootView = footerView.findViewById(R.id.root_view);
        // The footer row stays in the list but starts hidden.
        footerRootView.setVisibility(View.GONE);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // page is still 0 here, and true makes loadSquare call startAutoRefresh before sending the
        // request.
        loadSquare(page, true);
        setLoadMoreListener();
        setListeners();
    }

    protected void showGuideIfNeeded() {
        boolean showed = GuidePreferences.getFind(getActivity());
        if (!showed) {
            // Runs GuideShowRunnable on the UI thread 50 ms later. That runnable sets the flag
            // read above, so later calls skip it.
            listView.postDelayed(new GuideShowRunnable(this), 50);
        }
    }


    private void setLoadMoreListener() {
        listView.setOnLastItemVisibleListener(new LoadMoreListener(this));
    }

    private void initInfoList() {
        infos = new ArrayList<SquareInfo>();
    }

    private void startAutoRefresh() {
        // RefreshStartRunnable is posted to run next, and RefreshTimeoutRunnable is posted
        // unconditionally to run 30000 ms (30 s) later.
        listView.post(new RefreshStartRunnable(this));
        listView.postDelayed(new RefreshTimeoutRunnable(this), 30000);
    }

    private void setListeners() {
        // ListView点击事件
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new SquareItemClickListener(this));
        //  ListView下拉刷新
        listView.setOnRefreshListener(new SquareRefreshListener(this));
    }

    /**
     * Sends userID, start and a count of pageSize (6). SquareListCallback is given the same start
     * value along with this fragment.
     */
    public void loadSquare(final int start, final boolean showLoadLayout) {
        if (showLoadLayout) {
            startAutoRefresh();
        }

        HttpRequest request = new HttpRequest(ApiUrls.getInstance()
                .gossipTopicList);
        request.addParam("userID", AppPrefs.getUserId(getActivity()));
        request.addParam("start", start);
        request.addParam("count", pageSize);
        request.setListener(new SquareListCallback(this, start)
                .setBackType(SquareEntity.class));
        request.start(getActivity());
    }

    /**
     * Makes both the ad container and the image visible, loads the ad image path, and sends taps
     * to a BannerAdClickListener holding this ad.
     */
    void showBanner(BannerAd info) {
        adLayout.setVisibility(View.VISIBLE);
        adImage.setVisibility(View.VISIBLE);
        System.out.println("QWQWQWQW----" + info.getSquareAdImagePath());
        adImage.setUrl(info.getSquareAdImagePath());
        adImage.setOnClickListener(new BannerAdClickListener(this, info));
    }

    /**
     * Title-bar hook from BaseFragment: shows the left click area with the rank_list text and
     * opens the ranking screen on tap.
     */
    public void initLeft(ImageView imageView, TextView leftTitle, View clickView) {
        super.initLeft(imageView, leftTitle, clickView);
        clickView.setVisibility(View.VISIBLE);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setText(R.string.rank_list);
        clickView.setOnClickListener(new RankingClickListener(this));
    }

    /**
     * Shows the right click area with the publish_selector image and the contribute text, and
     * opens the publish screen on tap.
     */
    public void initRight(ImageView imageView, TextView rightTitle, View clickView) {
        super.initRight(imageView, rightTitle, clickView);
        clickView.setVisibility(View.VISIBLE);
        rightTitle.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.publish_selector);
        rightTitle.setText(R.string.contribute);
        clickView.setOnClickListener(new PublishClickListener(this));
    }

    public void initMiddle(TextView middleTitle) {
        super.initMiddle(middleTitle);
        // Kept so that onResume can rebind the scroll-to-top listener.
        this.middleTitle = middleTitle;
        middleTitle.setText("发现");
        middleTitle.setOnClickListener(new ScrollToTopClickListener(this));
    }

    public void initRefushImageView(ImageView refreshImage) {
        super.initRefushImageView(refreshImage);
        // Stored for later use; the superclass handles the view first.
        this.refreshImage = refreshImage;

    }

    public void onResume() {
        super.onResume();
        // middleTitle stays null until initMiddle has run, so the listener is rebound only once
        // the title exists.
        if (middleTitle != null) {
            middleTitle.setOnClickListener(new ScrollToTopClickListener(this));
        }
    }

    /**
     * Works as a toggle. Tapping note A with nothing playing starts A. Tapping A again while it
     * runs cancels it and returns. Tapping B while A runs cancels A and then starts B.
     */
    public void playVoice(com.solmera.owl.modules.main.more.feedback.item.VoicePlayer v) {
        if (audioTask != null && audioTask.getStatus() == AsyncTask.Status.RUNNING) {
            audioTask.cancelPlay();
            // Compares with ==, so only the very same object counts as the note already playing.
            if (audioTask.getFeedback() == v) {
                return;
            }
        }

        audioTask = new AudioPlayTask();
        audioTask.setListener(audioListener);
        audioTask.execute(new com.solmera.owl.modules.main.more.feedback.item.VoicePlayer[]{v});
    }

    /**
     * Created with the fragment, so every AudioPlayTask started by playVoice reports to this one
     * listener bound to this fragment.
     */
    private PlayListener audioListener = new SquareAudioPlayListener(this);

}
