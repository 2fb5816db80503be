/*
 * Renders a game home screen of three stacked sections (indexes 0, 1, 2). Each section has a game
 * list, a paging view, a collapsed adapter, an expanded adapter, a page-dot strip and an
 * expand/collapse toggle, all held in parallel arrays by index. onCreate fixes the row budget from
 * the screen and registers broadcast receivers; onCreateView wires the views and builds the
 * expanded adapters; onActivityCreated starts the index loader. refreshPagers splits the row
 * budget among the sections in index order, and toggleSection lets one section take the whole
 * area. The fragment also posts the owned games to the index endpoint, starts location updates
 * behind a 20-second timeout, and shows several popups, dialogs and animations.
 */
package com.solmera.owl.modules.main.game;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.pull2refresh.Mode;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.framework.http.callback.ResultCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.async.BaseTask;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.anim.SlideOutAnimation;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;
import com.solmera.owl.entity.NewFriendTipEntity;
import com.solmera.owl.entity.StringJson;
import com.solmera.owl.json.AppInfoBasicSerializer;
import com.solmera.owl.json.StringJsonDeserializer;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.outside.BounceInterpolator;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.ButtonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AMapLocationListener, so it has both the android.location callbacks (left empty) and
 * the AMapLocation overload of onLocationChanged, which does the real work.
 */
public class GameFragment extends BaseFragment implements
        AMapLocationListener {
    private static final String TAG = "GameFragment";
    private LayoutInflater inflater;
    private ButtonDialog cardHelper;
    View contentLayout;
    View singleAnimationView;
    AsyncImageView imageSrc;
    /**
     * Total row budget shared by the three sections. onCreate sets it to 4 or 3, and refreshPagers
     * hands it out.
     */
    private int rowCount = 3;
    /**
     * Rows given to each expanded adapter; onCreate sets it equal to rowCount. It must be final
     * before initViews builds the expanded adapters in onCreateView.
     */
    private int maxRows = 3;
    View gameListView;
    /**
     * Expand/collapse toggles per section; toggleSection shows one only when its collapsed adapter
     * has more than one page.
     */
    View[] moreViews = new View[3];
    PopupWindow cloudPopup;
    /**
     * Per-section game lists, allocated in initViews. refreshPagers and showCloudPopup read their
     * sizes, so they must not run before onCreateView.
     */
    List<AppInfo>[] gameLists = new ArrayList[3];
    /**
     * Collapsed adapters, null until the first refreshPagers. They are rebuilt only when a
     * section's allotted row count changes.
     */
    AppPagerAdapter[] gameAdapters = new AppPagerAdapter[3];
    AppPagerAdapter[] expandedAdapters = new AppPagerAdapter[3];
    /**
     * Rows last given to each section by refreshPagers. The initial -1 matches no real allotment,
     * so the first refresh always builds an adapter; toggleSection reuses the value as the
     * collapsed layout weight.
     */
    int[] itemCounts = new int[] { -1, -1, -1 };
    /**
     * Despite the name, each entry is the per-section row cap passed to computeRowCount. onCreate
     * may lower entry 0 to 1 and sets entry 2 to rowCount - 1.
     */
    int[] columnCounts = { 2, 1, 1 };
    /**
     * Dot width cap (11dp) and spacing cap (4dp) in pixels for setupIndicators. They are static,
     * so the last onCreate sets them for every instance.
     */
    private static int maxItemWidth;
    private static int maxItemSpacing;
    /**
     * Schedules the 20-second location timeout task created in startLocating.
     */
    private Timer timer = new Timer();
    /**
     * Receives the location text built in onLocationChanged(AMapLocation).
     */
    private Handler handler = new NearFriendsHandler(this);
    Handler pageHandler = new ToastHandler(this);
    private LocationManagerProxy locationManager;
    TimerTask locationTimeoutTask;
    /**
     * Per-section settings passed to each adapter's setAllowDelete; only section 2 is enabled.
     */
    public boolean[] expandedFlags = new boolean[] { false, false, true };
    /**
     * Per-section settings passed to setShowNewFlag; only section 2 is enabled.
     */
    public boolean[] loopFlags = new boolean[] { false, false, true };
    /**
     * Per-section settings passed to setShowTime; only section 0 is enabled.
     */
    public boolean[] firstPageFlags = new boolean[] { true, false, false };

    View rootView;
    /**
     * Loader run once, with no arguments, from onActivityCreated.
     */
    private BaseTask<String, Integer, IndexPage> dataLoader = new IndexPageLoadTask(this);

    LoadingDialog locatingDialog;

    /**
     * Starts a location request. With no network it only shows a toast. Otherwise, if registration
     * succeeds, it schedules a 20-second timeout and shows a cancellable loading dialog whose
     * dismiss listener is PopupDismissListener.
     */
    final void startLocating() {
        if (!DeviceInfo.isNetworkConnected(getActivity())) {
            ToastUtils.show(getActivity(), R.string.network_error);
            return;
        }
        // The timeout and dialog are set up only when isLocationStarted returned true, so a failed
        // registration leaves nothing pending.
        if (isLocationStarted()) {
            locationTimeoutTask = new LocationTimerTask(this);
            timer.schedule(locationTimeoutTask, 20000L);
            locatingDialog = new LoadingDialog(getActivity(), true);
            locatingDialog.show();
            locatingDialog.setLoadingText("正在获取您的地理位置...");
            locatingDialog.setCancelable(true);
            locatingDialog.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Despite its name, this method itself registers for updates. It fetches the proxy and asks
     * the "lbs" provider for fixes at least 5000 ms and 10 m apart. It returns false, after a
     * toast and a log entry, if the call throws.
     */
    private boolean isLocationStarted() {
        locationManager = LocationManagerProxy.getInstance(getActivity());
        Log.d(TAG, "begin listening");
        boolean isSuccessful = true;
        try {
            locationManager.requestLocationUpdates("lbs", 5000, 10, this);
        } catch (Exception e) {
            isSuccessful = false;
            ToastUtils.show(getActivity(), R.string.get_location_fail);
            Log.e(TAG, e.getMessage(), e);
        }
        return isSuccessful;
    }

    /**
     * Stops location updates and dismisses the locating dialog when either exists; each is checked
     * for null because startLocating may not have created it.
     */
    protected void stopLocating() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
    }

    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Serializes AppInfo with AppInfoBasicSerializer; requestIndexData uses this to build the
        // "list" parameter.
        gson = new GsonBuilder().registerTypeAdapter(AppInfo.class,
                new AppInfoBasicSerializer()).create();

        maxItemWidth = DeviceInfo.getInstance(getActivity()).dpToPx(11);
        maxItemSpacing = DeviceInfo.getInstance(getActivity()).dpToPx(4);

        // Tall screens (at least 640dp high) whose manufacturer string lacks the fixed brand token
        // get 4 rows. Everything else gets 3 rows, with section 0 capped at a single row.
        if (DeviceInfo.getInstance(getActivity()).getScreenHeightDp() >= 640
                && DeviceInfo

                        .getInstance(getActivity()).getManufacturer()

                        .toLowerCase().indexOf("meizu") == -1) {
            rowCount = 4;
        } else {
            rowCount = 3;
            columnCounts[0] = 1;
        }
        // Section 2 may take all but one row. With 4 rows the caps become {2,1,3}; with 3 rows
        // they become {1,1,2}.
        columnCounts[2] = rowCount - 1;
        maxRows = rowCount;

        // Receivers are registered on the activity here and unregistered in onDestroy, so the two
        // calls must stay paired.
        registerReceivers();
        registerDownloadReceiver();

        initLoader();
    }

    /**
     * Builds the response handler used by requestIndexData. It uses its own Gson that decodes
     * StringJson with StringJsonDeserializer and parses the body into IndexPage.
     */
    public void initLoader() {
        indexPageLoader = new IndexPageCallback(this)
                .setGson(new GsonBuilder().registerTypeAdapter(StringJson.class,
                        new StringJsonDeserializer()).create()).setBackType(
                        IndexPage.class);
    }

    /**
     * Updates the new-app badge, which may also trigger an index request, and the new-mark limit
     * on the section 1 adapter.
     */
    final void updateNewAppCount(int value) {
        showNewAppCount(value);
        refreshNewAppCount(value);
    }

    /**
     * Gives each section, in index order, min(rows its items need, its cap, rows still left).
     * Example with 4 rows, caps {2,1,3} and sizes 10, 3, 20: section 0 needs 3, capped to 2 (2
     * left); section 1 needs 1 and gets 1 (1 left); section 2 needs 5, capped to 3, but only 1 is
     * left.
     */
    public void refreshPagers() {
        final int len = gameLists.length;
        int currentRow = rowCount;
        int columns;
        for (int i = 0; i < len; i++) {
            columns = columnCounts[i];
            int loadingRows = computeRowCount(gameLists[i].size(), columns);
            int loadRow = loadingRows < currentRow ? loadingRows : currentRow;
            currentRow -= loadRow;
            // An adapter is rebuilt only when the allotment changes; otherwise the existing one is
            // just notified. A section given 0 rows still gets an adapter, because createAdapter
            // falls back to one row.
            if (itemCounts[i] != loadRow) {
                gameAdapters[i] = createAdapter(gameLists[i], loadRow);
                if (gameAdapters[i] != null) {
                    gameAdapters[i].setAllowDelete(expandedFlags[i]);
                    gameAdapters[i].setListener(pageListeners[i]);
                    gameAdapters[i].setShowNewFlag(loopFlags[i]);
                    gameAdapters[i].setShowTime(firstPageFlags[i]);
                }

                // Setting the adapter is outside the null check, because createAdapter never
                // returns null.
                pagers[i].setAdapter(gameAdapters[i]);
            } else if (gameAdapters[i] != null) {
                gameAdapters[i].notifyDataSetChanged();
            }
            itemCounts[i] = loadRow;
        }
    }

    private BroadcastReceiver updateUiReceiver;
    private BroadcastReceiver friendRequestReceiver;
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver indexDeleteReceiver;

    /**
     * Listens for the download broadcast action; the receiver is unregistered in onDestroy.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(
                "com.solmera.owl.broadcase.download");
        downloadReceiver = new DownloadStateReceiver(this);
        getActivity().registerReceiver(downloadReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because createAdapter builds adapters with it later.
        this.inflater = LayoutInflater.from(getActivity());

        rootView = inflater.inflate(R.layout.fragment_game_big, container,
                false);
        cardHelper = new ButtonDialog();

        singleAnimationView = rootView.findViewById(R.id.single_animation);
        imageSrc = (AsyncImageView) rootView.findViewById(R.id.image_src);
        contentLayout = rootView.findViewById(R.id.layout_content);
        gameListView = rootView.findViewById(R.id.game_fragment_list);
        ImageView cloudImage = (ImageView) rootView
                .findViewById(R.id.game_cloud_iv);
        cloudImage.setOnClickListener(new ViewClickListener(this));

        // initViews must run before initListView, which hands gameLists[0] (created in initViews)
        // to the list adapter.
        initViews(rootView);
        initListView(rootView);

        // The tip views are bound here so that showNewFriendTip, called from onActivityCreated,
        // finds them set.
        newFriendTipView = (TextView) rootView
                .findViewById(R.id.new_friend_tip);
        newFriendTipLayout = (LinearLayout) rootView
                .findViewById(R.id.new_friend_tip_lv);
        newFriendTipView.setOnClickListener(new FriendTabClickListener(this));

        rootView.findViewById(R.id.img_search).setOnClickListener(
                new SearchClickListener(this));

        return rootView;
    }

    /**
     * Shows the friends-playing guide at most once per preference flag, and only while this
     * fragment is the activity's current one. The runnable is posted 50 ms later, and the delay is
     * passed to it.
     */
    public void showFriendsGameDelayed(int delay) {
        if ((GuidePreferences.getFriendsPlaying(getActivity()))
                || ((MainActivity) getActivity()).getCurrentFragment() != this) {
            return;
        }

        final TextView messageView = (TextView) rootView
                .findViewById(R.id.txt_friends_game);
        messageView.postDelayed(new NewGuideRunnable(this, delay,
                messageView), 50);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The tip runs before the loader starts; the loader executes only once per instance here.
        showNewFriendTip();
        dataLoader.execute(new String[0]);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows the badge with the count when it is positive and hides it otherwise. A positive count
     * also triggers a new index request. Nothing happens once the fragment is detached.
     */
    public void showNewAppCount(int newAppCount) {

        final TextView messageView = (TextView) rootView
                .findViewById(R.id.txt_new_app_count);
        MainActivity parent = (MainActivity) getActivity();
        if (parent == null) {
            return;
        }
        if (newAppCount > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(String.valueOf(newAppCount));

            requestIndexData();
        } else {
            messageView.setVisibility(View.GONE);
        }

    }

    ResultCallback<IndexPage> indexPageLoader;

    /**
     * Flies the app's uninstall icon from just above the tapped view toward a fixed point near the
     * bottom right. On a 1080x1920 screen the target is x = 1080 * 7 / 8 = 945 and y = 1920 - 120
     * = 1800.
     */
    void showUninstallAnimation(AppInfo appInfo, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int screenHeight = DeviceInfo.getInstance(view.getContext())
                .getScreenHeight();
        int x = DeviceInfo.getInstance(view.getContext()).getScreenWidth()
                * 7
                / 8;
        int y = screenHeight - 120;
        imageSrc.setUrl(appInfo.getUninstallIcon());
        singleAnimationView.setVisibility(View.VISIBLE);
        // The start y is the view's top minus its height minus 20 px, so the icon begins one item
        // above the tapped view.
        playSlideAnimation(singleAnimationView, location[0],
                location[1] - view.getHeight() - 20, x, y, appInfo);
        LogUtil.debug("animation", location[0] + "     " + location[1]);
        LogUtil.debug("animation", x + "  p   " + y);
    }

    public void playSlideAnimation(View view, int x1, int y1, int x2, int y2,
                                   AppInfo installAppInfo) {
        // Passing false lets each child keep its own interpolator: the horizontal move is linear
        // and the vertical one bounces.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation xAnimation = new TranslateAnimation(x1, x2, 0, 0);
        xAnimation.setInterpolator(new LinearInterpolator());
        TranslateAnimation yAnimation = new TranslateAnimation(0, 0, y1, y2);
        yAnimation.setInterpolator(new BounceInterpolator());
        animationSet.addAnimation(yAnimation);
        animationSet.addAnimation(xAnimation);
        // Duration grows with the vertical distance and is capped at 600 ms. Example: y1 = 1750,
        // y2 = 1800 gives 150 ms; y1 = 500 gives 1400, capped to 600.
        long duration = y2 - y1 + 100L;
        duration = duration > 600L ? (duration = 600L) : duration;
        animationSet.setDuration(duration);
        // InstallAnimationListener receives the app info so it can act when the flight ends.
        animationSet.setAnimationListener(new InstallAnimationListener(this,
                installAppInfo));
        view.startAnimation(animationSet);
    }

    /**
     * Builds and shows a new popup only when none is showing, so repeated taps cannot stack
     * popups. The text reports the current size of section 2's list.
     */
    void showCloudPopup(View clickView) {
        if (cloudPopup == null || !cloudPopup.isShowing()) {
            DisplayMetrics dm = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            View popupLayout = getActivity().getLayoutInflater().inflate(
                    R.layout.layout_cloud, null);

            TextView gameNumTxView = (TextView) popupLayout
                    .findViewById(R.id.tex_cloud);
            gameNumTxView.setText(Html.fromHtml("<font color=\"#F99020\">"
                    + gameLists[2].size() + "</font>个游戏，已在云端记录"));
            cloudPopup = new PopupWindow(getActivity());

            cloudPopup.setContentView(popupLayout);
            cloudPopup.setWidth(LayoutParams.WRAP_CONTENT);
            cloudPopup.setHeight(LayoutParams.WRAP_CONTENT);

            // An empty BitmapDrawable gives the popup a non-null background.
            cloudPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
            cloudPopup.setOutsideTouchable(false);
            cloudPopup.setFocusable(true);

            // The negative dp offsets shift the popup 48dp left of and 80dp above the anchor's
            // dropdown position.
            cloudPopup.showAsDropDown(clickView, (int) DensityUtils.dpToPx(-48.0F,
                    getActivity()), (int) DensityUtils.dpToPx(-80.0F, getActivity()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        long currTime = System.currentTimeMillis();

        // Guests never trigger the refresh.
        boolean visitor = AppPrefs.isGuest(getActivity());
        if (!visitor) {
            long lastIndexUpdate = AppPrefs
                    .getLastIndexUpdateTime(getActivity());
            // A stored -1 means no time was ever recorded. It is replaced by 0 without a request,
            // so on a later resume the elapsed time is huge and a refresh follows.
            if (lastIndexUpdate == -1) {
                AppPrefs.setLastIndexUpdateTime(0L, getActivity());
            } else {
                // Elapsed time is converted to seconds, and the index is refetched when more than
                // an hour has passed.
                boolean expired = ((currTime - lastIndexUpdate) / 1000) > 3600L;
                if (expired) {
                    LogUtil.debug(TAG, "测试信息:主页内容更新了");
                    requestIndexData();
                }
            }
        }

    }

    private HttpRequest indexRequest;

    /**
     * Posts the owned games from GameInfoDao, serialized by the AppInfo Gson, as the "list"
     * parameter. IndexPageCallback2 is the listener and indexPageLoader parses the response. Both
     * onCreate fields must already be set.
     */
    final void requestIndexData() {
        indexRequest = new HttpRequest(ApiUrls.getInstance().indexPage);
        String list = gson.toJson(GameInfoDao.getInstance(getActivity())
                .getOwnerGames());
        LogUtil.debug(TAG, list);
        indexRequest.addParam("list", (Object) list);
        indexRequest.setListener(new IndexPageCallback2(this));
        indexRequest.setResponseHandler(indexPageLoader);
        indexRequest.start(getActivity());
    }

    GameListAdapter gameListAdapter;

    private void initListView(View view) {
        PullToRefreshListView gameListLView = (PullToRefreshListView) view
                .findViewById(R.id.list_game_req);
        // The list adapter is built on gameLists[0], the same list object that backs section 0's
        // pager.
        gameListAdapter = new GameListAdapter(getActivity(), gameLists[0]);
        gameListLView.setAdapter(gameListAdapter);
        // Pull-to-refresh is turned off; this view is used only as a plain list.
        gameListLView.setMode(Mode.DISABLED);
        gameListLView.setOnItemClickListener(new GameItemClickListener(this));
    }

    /**
     * Index of the expanded section, or -1 when every section is collapsed.
     */
    int expandedIndex = -1;
    private View addFriendView;

    public int getExpandedIndex() {
        return expandedIndex;
    }

    /**
     * 点击“更多”时，切换各个分组的显示表现
     */
    public void toggleSection(int index, boolean confirmed) {
        // Any running shake is stopped before the layout changes.
        if (ShakeAnimator.shaking) {
            ShakeAnimator.setShaking(false, getActivity());
        }
        // Tapping the already-expanded section without confirmed collapses it; any other call
        // expands index.
        if (expandedIndex == index && confirmed == false) {
            expandedIndex = -1;
        } else {
            expandedIndex = index;
        }

        final int len = gameAdapters.length;

        int columns;
        int loadRow = this.rowCount;
        int rowCount;
        for (int i = 0; i < len; i++) {
            AppPagerAdapter gameAdapter = (AppPagerAdapter) gameAdapters[i];
            // Pages in the collapsed adapter decide whether the toggle is worth showing.
            int gameSize = gameAdapter.getCount();
            if (gameSize > 1) {
                moreViews[i].setVisibility(View.VISIBLE);
            } else {
                moreViews[i].setVisibility(View.GONE);
            }
            moreTexts[i].setText("展开");
            // This local shadows the rowCount field and holds the page to jump to after switching
            // adapters.
            rowCount = -1;
            if (index == i) {
                int animRes;
                if (expandedIndex != -1) {
                    moreTexts[i].setText("收起");
                    indicatorLayouts[i].setVisibility(View.VISIBLE);
                    pagers[i].setVisibility(View.VISIBLE);
                    // Page positions are converted between the two adapters using the field
                    // rowCount. With 4 rows, collapsed page 9 maps to expanded page 9 / 4 = 2, and
                    // expanded page 2 maps back to collapsed page 8.
                    rowCount = pagers[i].getCurrentItem() / this.rowCount;
                    pagers[i].setAdapter(expandedAdapters[i]);
                    animRes = R.anim.gamemain_rotate_down;
                } else {
                    rowCount = pagers[i].getCurrentItem() * this.rowCount;
                    pagers[i].setAdapter(gameAdapters[i]);
                    animRes = R.anim.gamemain_rotate_up;
                }
                Animation animation = AnimationUtils.loadAnimation(
                        getActivity(), animRes);
                // fillAfter keeps the arrow icon in its rotated pose after the animation ends.
                animation.setFillAfter(true); // 不回到起始位置
                animation.setInterpolator(new LinearInterpolator());
                moreIcons[i].startAnimation(animation);

                pagers[i].setCurrentItem(rowCount);
            }
            columns = 0;
            // While one section is expanded, it gets weight maxRows and every other section gets
            // 0, which setPagerColumns turns into hidden. The add-friend view is hidden as well.
            if (expandedIndex != -1) {
                if (expandedIndex == i) {
                    addFriendView.setVisibility(View.GONE);
                    columns = this.maxRows;
                }
            } else {
                // With nothing expanded, every section is restored to its collapsed adapter and
                // weighted by the rows refreshPagers gave it; sections with 0 rows stay hidden.
                addFriendView.setVisibility(View.VISIBLE);
                columns = itemCounts[i];
                pagers[i].setAdapter(gameAdapters[i]);
            }

            // The dots are rebuilt from whichever adapter the pager now holds.
            setupIndicators(pagers[i].getAdapter().getCount(),
                    indicatorLayouts[i], pagers[i]);
            setPagerColumns(columns, i);
        }
    }

    /**
     * Registers three receivers: UI update, index-delete change, and one receiver for both friend
     * broadcasts. unregisterReceiver drops every filter of a receiver, so the single call in
     * onDestroy undoes both friend registrations.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter(
                "com.solmera.owl.broadcase.update_ui");
        updateUiReceiver = new PackageUpdateReceiver(this);
        indexDeleteReceiver = new AdapterRefreshReceiver(this);
        IntentFilter intentFilter2 = new IntentFilter(
                "com.solmera.owl.broadcase.index_delete_change");
        getActivity().registerReceiver(indexDeleteReceiver, intentFilter2);

        friendRequestReceiver = new ReloadReceiver(this);
        IntentFilter friendIntentFilter = new IntentFilter(
                "com.solmera.owl.broadcase.ACCEPT_NEW_FRIEND");
        IntentFilter newFriendIntentFilter = new IntentFilter(
                "com.solmera.owl.broadcase.HAS_NEW_FRIEND");

        getActivity().registerReceiver(updateUiReceiver, intentFilter);
        getActivity().registerReceiver(friendRequestReceiver,
                newFriendIntentFilter);
        getActivity().registerReceiver(friendRequestReceiver,
                friendIntentFilter);
    }

    /**
     * Sorts the given list in place with AppInfoComparator.
     */
    void sortAppList(List<AppInfo> appList, Context context) {
        Collections.sort(appList, new AppInfoComparator(this));
    }

    private TextView newFriendTipView;
    LinearLayout newFriendTipLayout;

    /**
     * Builds the new-friend tip from at most the first three nicknames, comma-joined, plus the
     * total count. Example: friends a, b, c, d, e give "a,b,c" and 5. A null or empty list leaves
     * the tip untouched.
     */
    private void showNewFriendTip() {
        MainActivity parent = (MainActivity) getActivity();
        List<NewFriendTipEntity> friends = parent.getNewFriends();
        if (friends == null || friends.size() <= 0) {
            return;
        }
        int len = 3;
        String nickNames = "";

        for (int i = 0; i < len; i++) {
            if (i >= friends.size()) {
                break;
            }
            String separator = "";
            if (i > 0) {
                separator = ",";
            }
            nickNames += separator + friends.get(i).nickname;
        }
        String tipText = String
                .format(getResources().getString(R.string.new_friend_tip),
                        nickNames, friends.size());

        newFriendTipView.setText(tipText);
        animateNewFriendTip();
    }

    /**
     * The slide-out runs for 1000; its listener is attached right after it starts.
     */
    private void animateNewFriendTip() {
        SlideOutAnimation animation = new SlideOutAnimation(
                newFriendTipLayout, 1000);

        newFriendTipLayout.startAnimation(animation);
        animation.setListener(new GameMoreListener(this));
    }

    TextView[] moreTexts = new TextView[3];
    ViewPager[] pagers = new ViewPager[3];
    private ImageView[] moreIcons = new ImageView[3];
    LinearLayout[] indicatorLayouts = new LinearLayout[3];
    private View.OnClickListener moreClickListener = new MoreClickListener(this);
    /**
     * Click listeners per section, in the same index order as the other section arrays.
     */
    private OnGameClickListener[] pageListeners = { new FriendGameClickListener(this),
            new StrangerGameClickListener(this), new OwnerGameClickListener(this) };

    protected void initViews(View rootView) {
        moreTexts[0] = (TextView) rootView.findViewById(R.id.tv_friend_more);
        moreTexts[1] = (TextView) rootView.findViewById(R.id.tv_friendnew_more);
        moreTexts[2] = (TextView) rootView.findViewById(R.id.tv_my_more);
        moreIcons[0] = (ImageView) rootView.findViewById(R.id.iv_friend_more);
        moreIcons[1] = (ImageView) rootView
                .findViewById(R.id.iv_friendnew_more);
        moreIcons[2] = (ImageView) rootView.findViewById(R.id.iv_mygame_more);
        pagers[0] = (ViewPager) rootView
                .findViewById(R.id.pager_friends_game);
        // Limits below 1 are raised to 1 by ViewPager, so each pager keeps one neighbouring page
        // on each side.
        pagers[0].setOffscreenPageLimit(0);
        pagers[1] = (ViewPager) rootView.findViewById(R.id.pager_new_game);
        pagers[1].setOffscreenPageLimit(0);
        pagers[2] = (ViewPager) rootView.findViewById(R.id.pager_my_game);
        pagers[2].setOffscreenPageLimit(0);
        addFriendView = rootView.findViewById(R.id.lin_add_friend);
        addFriendView.setOnClickListener(new RefreshClickListener(this));
        // Lists are created here, before the adapters that wrap them.
        gameLists[0] = new ArrayList<AppInfo>();
        gameLists[1] = new ArrayList<AppInfo>();
        gameLists[2] = new ArrayList<AppInfo>();
        for (int i = 0; i < gameLists.length; i++) {
            // Expanded adapters are built once, all with maxRows rows, and take the same
            // per-section settings as the collapsed ones.
            expandedAdapters[i] = createAdapter(gameLists[i], maxRows);
            expandedAdapters[i].setAllowDelete(expandedFlags[i]);
            expandedAdapters[i].setListener(pageListeners[i]);
            expandedAdapters[i].setShowNewFlag(loopFlags[i]);
            expandedAdapters[i].setShowTime(firstPageFlags[i]);
        }
        indicatorLayouts[2] = (LinearLayout) rootView
                .findViewById(R.id.radiogroup_my_game);
        indicatorLayouts[1] = (LinearLayout) rootView
                .findViewById(R.id.radiogroup_friend_new_game);
        indicatorLayouts[0] = (LinearLayout) rootView
                .findViewById(R.id.radiogroup_friends_game);

        moreViews[2] = rootView.findViewById(R.id.game_mygame_more);
        moreViews[2].setOnClickListener(moreClickListener);
        moreViews[1] = rootView.findViewById(R.id.game_friendnewgame_more);
        moreViews[1].setOnClickListener(moreClickListener);
        moreViews[0] = rootView.findViewById(R.id.game_friendgame_more);
        moreViews[0].setOnClickListener(moreClickListener);
    }

    /**
     * Assumes four items per row and caps the result. Example: 9 items need ceil(2.25) = 3 rows,
     * and a cap of 2 gives 2. An empty list gives 0.
     */
    private int computeRowCount(int itemCount, int loadingRows) {
        int size = (int) Math.ceil(itemCount / 4f);
        return size < loadingRows ? size : loadingRows;

    }

    GuideAnimationTask updateTask;

    /**
     * Only section 1's adapter takes the new-mark limit; nothing happens before refreshPagers has
     * built it.
     */
    public void refreshNewAppCount(int value) {
        if (gameAdapters[1] != null) {
            gameAdapters[1].setNewMarkLimit(value);
            gameAdapters[1].notifyDataSetChanged();
        }

    }

    /**
     * Despite the parameter name, the value picks a layout with 1 to 4 rows. Any other value,
     * including 0, falls back to the single-row layout, so the result is never null.
     */
    private AppPagerAdapter createAdapter(List<AppInfo> list, int columns) {
        AppPagerAdapter adapterI = null;
        switch (columns) {
            case 1:
                int[] itemIds = new int[1];
                itemIds[0] = R.id.row_one;
                adapterI = new AppPagerAdapter(list, inflater,
                        R.layout.game_gallery_single_row, itemIds);
                break;
            case 2:
                int[] itemIds2 = new int[2];
                itemIds2[0] = R.id.row_one;
                itemIds2[1] = R.id.row_two;
                adapterI = new AppPagerAdapter(list, inflater,
                        R.layout.game_gallery_double_row, itemIds2);
                break;
            case 3:
                int[] itemIds3 = new int[3];
                itemIds3[0] = R.id.row_one;
                itemIds3[1] = R.id.row_two;
                itemIds3[2] = R.id.row_three;
                adapterI = new AppPagerAdapter(list, inflater,
                        R.layout.game_gallery_three_row, itemIds3);
                break;
            case 4:
                int[] itemIds4 = new int[4];
                itemIds4[0] = R.id.row_one;
                itemIds4[1] = R.id.row_two;
                itemIds4[2] = R.id.row_three;
                itemIds4[3] = R.id.row_four;
                adapterI = new AppPagerAdapter(list, inflater,
                        R.layout.game_gallery_four_row, itemIds4);
                break;
            default:
                int[] itemIds1 = new int[1];
                itemIds1[0] = R.id.row_one;
                adapterI = new AppPagerAdapter(list, inflater,
                        R.layout.game_gallery_single_row, itemIds1);
                break;
        }

        return adapterI;
    }

    /**
     * Rows 1 to 4 become the pager's layout weight and keep it visible. Any other value, including
     * 0 and -1, hides both the pager and its dot strip.
     */
    private void setPagerColumns(int columns, int index) {
        pagers[index].setVisibility(View.VISIBLE);
        indicatorLayouts[index].setVisibility(View.VISIBLE);
        switch (columns) {
            case 1:
            case 2:
            case 3:
            case 4:
                LayoutParams params = (LayoutParams) pagers[index]
                        .getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 0);
                } else {
                    params.weight = columns;
                }

                pagers[index].setLayoutParams(params);
                break;

            default:
                pagers[index].setVisibility(View.GONE);
                indicatorLayouts[index].setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registrations made from onCreate. The task cancel and location
        // teardown follow the super call.
        getActivity().unregisterReceiver(updateUiReceiver);
        getActivity().unregisterReceiver(downloadReceiver);
        getActivity().unregisterReceiver(friendRequestReceiver);
        getActivity().unregisterReceiver(indexDeleteReceiver);
        super.onDestroy();
        if (updateTask != null) {
            updateTask.cancel(true);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding fully releases the location proxy; startLocating gets a new one through
        // getInstance.
        if (hidden) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
                locationManager.destroy();
            }
            locationManager = null;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops updates but keeps the proxy, unlike hiding or destruction.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

    }

    @Override
    public void initLeft(ImageView img_left, TextView txt_left, View layout_left) {
        super.initLeft(img_left, txt_left, layout_left);
        // The left title button appears only after the card activity is marked finished in
        // preferences.
        if (AppPrefs.isRobCardFinished(getActivity())) {
            img_left.setVisibility(View.VISIBLE);
            layout_left.setVisibility(View.VISIBLE);
            txt_left.setVisibility(View.VISIBLE);
            txt_left.setText("活动");
            img_left.setImageResource(R.drawable.activity_selector);
            layout_left.setBackgroundResource(R.drawable.title_left_orange_selector);
            layout_left.setOnClickListener(new TimeLineClickListener(this));
        }

    }

    @Override
    public void initRight(ImageView img_right, TextView txt_right,
                          View layout_right) {
        super.initRight(img_right, txt_right, layout_right);
        layout_right.setVisibility(View.VISIBLE);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(R.string.dynamic);
        layout_right.setOnClickListener(new RobcardClickListener(this));
    }

    @Override
    public void initMiddle(TextView txt_middle) {
        txt_middle.setText("XY游戏神器");
        // A long press on the title is handled by ModeToggleListener.
        txt_middle.setOnLongClickListener(new ModeToggleListener(this));
    }

    private int newAppCount;
    private ImageView flagImage;

    /**
     * Stores the count and re-applies the flag. Before initRightFlag has supplied the image view,
     * the cached view is null and nothing is shown.
     */
    public void setNewAppCount(int newAppCount) {
        this.newAppCount = newAppCount;
        initRightFlag(flagImage);
    }

    @Override
    public void initRightFlag(ImageView img_right_flag) {
        if (img_right_flag == null) {
            return;
        }
        // Caches the view so that later setNewAppCount calls can update the flag.
        flagImage = img_right_flag;
        if (newAppCount != 0) {
            img_right_flag.setVisibility(View.VISIBLE);
        } else {
            img_right_flag.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one dot per page, marking the pager's current page as selected. With one page or
     * fewer, or when detached, the strip is left empty.
     */
    final void setupIndicators(int count, ViewGroup parent, ViewPager pager) {
        parent.removeAllViews();
        if (count <= 1 || getActivity() == null) {
            return;

        }
        int itemWidth;
        int spacing = 0;

        // Available width is the screen minus 20dp. When even a zero-gap share is narrower than
        // the cap, dots shrink to fit with no spacing. Example: 1020 px and 5 pages give 204 px
        // each, above a 33 px cap, so dots are 33 px with spacing (1020 - 165) / 5 = 171, capped
        // at 12.
        int viewWidth = DeviceInfo.getInstance(getActivity()).getScreenWidth()
                - DeviceInfo.getInstance(getActivity()).dpToPx(20);
        int space = viewWidth / count;
        if (space < maxItemWidth) {
            itemWidth = space;
        } else {
            itemWidth = maxItemWidth;
            spacing = (viewWidth - itemWidth * count) / count;
            if (spacing > maxItemSpacing) {
                spacing = maxItemSpacing;
            }
        }
        ImageView[] imageViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            LayoutParams params = new LayoutParams(itemWidth,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, spacing, 0);

            imageView.setClickable(false);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.tab_selector_viewpage);
            if (i == pager.getCurrentItem()) {
                imageView.setSelected(true);
            }
            imageViews[i] = imageView;
            ((LinearLayout) parent).setGravity(Gravity.CENTER);
            parent.addView(imageView);
        }
        // The listener receives the dot array so it can move the selection as pages change.
        pager.setOnPageChangeListener(new PageIndicatorListener(this,
                imageViews));
    }

    public void showDeleteDialog(AppInfo appInfo) {
        AlertDialog confirmDialog = new AlertDialog.Builder(getActivity())
                .create();
        // The dialog is shown before its window content is set. The layout is then replaced by an
        // inflated root so that its buttons can be found through root.
        confirmDialog.show();
        confirmDialog.getWindow()

                .setContentView(R.layout.popup_dialog_update);
        View root = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_dialog_update, null);
        confirmDialog.getWindow().setContentView(root);
        confirmDialog.setCancelable(true);

        String deleteText = String.format(getString(R.string.confirm_delete),
                appInfo.appLabel);
        TextView deleteMsg = (TextView) root.findViewById(R.id.input_body);
        deleteMsg.setText(deleteText);
        Button confirmDelete = (Button) root.findViewById(R.id.confirm_btn);
        confirmDelete.setText(R.string.confirm);
        // Confirm hands the app and the dialog to ConfirmDownloadListener; cancel only dismisses
        // through DismissDialogListener.
        confirmDelete.setOnClickListener(new ConfirmDownloadListener(this,
                appInfo, confirmDialog));
        Button cancelDelete = (Button) root.findViewById(R.id.cancel_btn);
        cancelDelete.setText(R.string.cancel);
        cancelDelete.setOnClickListener(new DismissDialogListener(this,
                confirmDialog));
    }

    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    /**
     * 位置信息监听器
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix is logged and then saved. Its summary text is sent to the handler, which is
        // checked for null first.
        if (location != null) {

            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();

            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + location.getAccuracy() + "米"
                    + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                    + location.getTime());
            Log.d(TAG, str);
            saveLocation(geoLng, geoLat);
            Message msg = new Message();
            msg.obj = str;
            if (handler != null) {
                handler.sendMessage(msg);

            }
        }
    }

    private void saveLocation(Double geoLng2, Double geoLat2) {
        // Stores the position as "longitude_latitude", longitude first. Example: 120.5 and 30.2
        // become "120.5_30.2".
        AppPrefs.setLocationInfo(geoLng2 + "_" + geoLat2, getActivity());
    }

}
