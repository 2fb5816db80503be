/*
 * Shows one game's detail page: a pull-to-refresh list whose header carries icon, title, friend
 * statistics and download/share/comment controls, whose footer carries screenshots and the
 * introduction, and whose rows come from either the comment adapter or the friend-ranking adapter.
 * onCreate runs initViews, which reads packageName and an optional AppInfo from the intent and
 * binds the header. It then registers the download receiver, seeds the download controls from the
 * locally stored AppInfo, and requests page 1 of detail plus comments. applyDetail takes a loaded
 * AppInfoDetail, rebinding the header on page 1 and filling commentList and friends. The bottom
 * tab group decides which data and layouts switchTab shows, and clicks drive sharing, reporting,
 * commenting and DownloadService actions according to the download state.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.HorizontalListView;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.dialog.ReportPopupWindow;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppInfoDetail;
import com.solmera.owl.entity.Friend;
import com.solmera.owl.entity.GameComment;
import com.solmera.owl.modules.main.more.feedback.FeedbackActivity;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.util.AppManager;
import com.solmera.owl.widget.ShareDialog;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情的内容
 */
public class GameDetailAc extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Hosts everything on the page: the header with game info and actions, the rows of whichever
     * adapter the current tab bound, and the footer with screenshots and introduction.
     */
    PullToRefreshListView listView;

    /**
     * Its checked id drives switchTab through onCheckedChanged; applyDetail also checks the
     * description tab itself when a page-1 response has no comments.
     */
    RadioGroup tabGroup;

    /**
     * 需要链接到列表的适配器
     */
    private GameCommentAdapter commentAdapter;

    /**
     * 这是头部的视图
     */
    public View headerView;

    /**
     * Adapter for the ranking tab; switchTab gives it friends on the ranking tab and null on the
     * description tab.
     */
    private FriendRankingAdapter friendRankAdapter;

    /**
     * Starts empty in initRankList and is replaced whenever a response carries a non-null
     * friendsList; it is also passed whole to GameDetailRankingActivity.
     */
    private ArrayList<Friend> friends;

    /**
     * Cleared on every page-1 load and appended to for every page, so it holds all comments loaded
     * since the last refresh.
     */
    private ArrayList<GameComment> commentList;
    /**
     * Set to the same list object as commentList in initViews, and that object is what
     * GameCommentAdapter is constructed with.
     */
    private ArrayList<GameComment> comments;

    /**
     * 这里包含的是尾部的视图
     */
    private View footerView;

    /**
     * Top bar title, assigned in initMiddle; switchTab writes the tab's name into it.
     */
    private TextView titleView;

    /**
     * 页码
     */
    int page;

    /**
     * 这里保存的是从传递过来的包名值
     */
    public String packageName;

    /**
     * 这里保存的是游戏的详情类
     */
    public AppInfo appInfo;

    /**
     * 用于分享的。表示此APP在多少名好友中打开过
     */
    private int friendPlayCount;

    /**
     * 输入评论
     */
    EditText commentInput;

    /**
     * 下载游戏的按钮
     */
    TextView downloadButton;

    /**
     * 分享游戏的控件
     */
    TextView shareView;

    /**
     * 进度条的容器
     */
    View progressContainer;

    /**
     * 进度提示
     */
    TextView progressTip;

    /**
     * Tapping it does something only while the download state is 2, when it sends DownloadService
     * action 1.
     */
    ProgressBar progressBar;

    /**
     * Used to hide the soft keyboard before the share dialog opens.
     */
    InputMethodManager inputManager;

    /**
     * Shown by the list when the bound adapter has no rows; applyDetail and switchTab change its
     * text, size and visibility depending on whether comments exist.
     */
    View emptyView;

    /**
     * Cancel control beside the progress block; the undownload_bt case in onClick resets progress
     * and restores the download button.
     */
    private ImageView undownloadButton;

    /**
     * applyDetail hides it on the first response and clears the reference, so later pages skip it.
     */
    RefreshAnimator loadingDialog;

    /**
     * Refresh icon handed over by initRefushImageView.
     */
    ImageView refreshImage;

    /**
     * Looked up from the header in bindHeader; switchTab shows one and hides the other, so
     * bindHeader must run before the first switchTab.
     */
    private RelativeLayout commentLayout;
    private LinearLayout detailLayout;
    private TextView gameTypeDesc;

    /**
     * Ranking list found in the activity layout and bound to friendRankAdapter in initRankList.
     */
    private ListView rankList;

    boolean loading;

    int[] itemIds = {R.id.item0, R.id.item1, R.id.item2, R.id.item3};

    /**
     * Milliseconds of the last report; because it starts at 0, the first report always passes the
     * ten-minute check in reportGame.
     */
    long lastReportTime;

    /**
     * Registered in onCreate and unregistered in onDestroy; onCreate also calls it directly once
     * so the download controls reflect the stored record.
     */
    BroadcastReceiver downloadReceiver = new DownloadStateReceiver3(this);

    /**
     * 创建的时候需要做的事情
     * 1.加载布局
     * 2.初始化组件
     * 3.注册下载广播
     * 4.加载详情数据
     *
     * @param savedInstanceState 存在的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews finds the list and the tab group in this layout, so the content view has to be
        // set before it runs.
        setContentView(R.layout.new_ac_game_details);
        // 构建一切的组件
        initViews();
        // 注册下载状态的广播
        IntentFilter filter = new IntentFilter("com.solmera.owl.broadcase.download");
        registerReceiver(downloadReceiver, filter);
        // Runs after initViews because packageName is read there; this overwrites the appInfo
        // field that bindHeader may have set from the intent, and leaves it null when no local
        // record exists.
        appInfo = GameInfoDao.getInstance(this).loadAll().get(packageName);

        // 如果本地已有该应用的记录
        if (appInfo != null) {
            // 通知改变状态
            downloadReceiver.onReceive(this, getIntent().putExtra("appinfo", appInfo));
        } else {
            // Without a stored record the button shows the plain download label, replacing the
            // "download (size)" text bindHeader may already have written.
            downloadButton.setText(R.string.download);
        }
        ((ListView) listView.getRefreshableView()).setAdapter(commentAdapter);

        // 上拉和下拉的监听事件
        listView.setOnRefreshListener(new GameDetailRefreshHandler(this));
        // 屏幕监听事件
        listView.setInterceptTouchEvent(new TouchInterceptListener(this));
        // 分发触摸事件的监听
        listView.setDispatchTouchEvent(new KeyboardHideTouchListener(this));
        // 头部视图就绪后执行
        headerView.post(new ListInitRunnable(this));
        // 30秒后执行
        headerView.postDelayed(new ListUpdateRunnable(this), 30000);
        //加载评论的数据
        loadPage(1);
        // 绑定滚动条的监听事件
        bindScrollListener();
    }

    /**
     * 绑定滚动条的监听事件
     */
    private void bindScrollListener() {
        ((ListView) listView.getRefreshableView()).setOnScrollListener(new GameDetailScrollListener(this));
    }

    /**
     * 判断横滑动上下滑动的滑动角度
     */
    final boolean isVerticalSwipe(float x1, float x2, float y1, float y2) {
        // Measures the angle of the move from (x1, y1) to (x2, y2) against the horizontal as
        // asin(|dy| / distance) in degrees, rounded, and returns true when that angle is 45 or
        // less, i.e. the horizontal distance is at least the vertical one. Example: dx 10, dy 5
        // gives asin(5 / 11.18) = 26.6, rounded 27, true; dx 3, dy 10 gives 73, false.
        float vx = Math.abs(x1 - x2);
        float vy = Math.abs(y1 - y2);
        // When both points coincide the ratio is 0/0, which is NaN, and Math.round of NaN is 0, so
        // a zero-length move returns true.
        int roundDegrees = Math.round((float) (Math.asin(vy / Math.sqrt(vx * vx + vy * vy)) / Math.PI * 180));
        LogUtil.log("jiaodu:" + roundDegrees);
        return (roundDegrees <= 45) || (roundDegrees >= 135) && (roundDegrees != 0);
    }

    /**
     * 加载详情和评论的分页数据
     *
     * @param nextPage 为1时表示刷新，否则加载下一页
     */
    public void loadPage(int nextPage) {
        // One request fetches both the app detail and a page of comments; the response is parsed
        // as AppInfoDetail and handed to GameDetailLoadCallback together with nextPage.
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().fetchAppAndCommentsInfo);
        request.addParam("packageName", packageName);

        // 刷新的时候分页的值重置为0
        page = nextPage == 1 ? 0 : ++page;
        // Only whether nextPage equals 1 matters: 1 sends page 0, and any other value sends one
        // more than the last page sent, so loadPage(1) then loadPage(2) then loadPage(2) send 0,
        // 1, 2.
        request.addParam("page", page);
        request.setResponseHandler(
                new GameDetailLoadCallback(this, nextPage).setBackType(AppInfoDetail.class));
        request.start(this);
    }

    /**
     * 举报游戏
     *
     * @param type 举报的类型（0，广告骚扰；1，无法游戏）
     */
    public void reportGame(final int type) {
        // Allows one report per 600000 ms (ten minutes) after lastReportTime; a second tap 300000
        // ms after the last report only shows the toast.
        long timeDis = System.currentTimeMillis() - lastReportTime;
        if (timeDis < 600000) {

            // 10分钟内不能上报多次
            ToastUtils.show(this, "您刚举报过该游戏，请不要短时间内多次举报。");

        } else {
            // The report carries the package, user id, device model, OS version and the type,
            // which onItemClick passes as popup position 0 or 1.
            HttpRequest request = new HttpRequest(ApiUrls.getInstance().reportApp);
            request.addParam("packageName", packageName);
            request.addParam("userID", AppPrefs.getUserId(this));
            request.addParam("mobileType", com.solmera.sdk.utils.DeviceInfo.getModel(this));
            request.addParam("system", com.solmera.sdk.utils.DeviceInfo.getOsVersion(this));
            request.addParam("type", type);
            request.setResponseHandler(new ReportCallback(this));
            request.start(this);
        }
    }

    /**
     * 主要的内容加载完了进行的分页处理
     *
     * @param nextPage 为1时表示刷新
     * @param object   返回的详情数据
     */
    void applyDetail(int nextPage, AppInfoDetail object) {
        // 隐藏Loading效果
        if (loadingDialog != null) {
            // Only the first response finds the indicator; clearing the reference keeps later
            // pages from touching it.
            loadingDialog.hide();
            loadingDialog = null;
        }
        // 处理业务逻辑
        if (object.ok == 1) {
            // Only responses with ok equal to 1 change data; a page-1 result rebinds the header
            // from object.appInfo and drops the old comments before the new ones are appended.
            // Whatever ok is, the refresh state ends and the adapter is notified afterwards.
            if (nextPage == 1) {
                bindHeader(object, null);
                commentAdapter.setPackageName(object.appInfo.packageName);
                // 如果是刷新的话,就把评论列表部分的内容清空
                commentList.clear();
                // 设置空白的视图
                ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(0, 0);
                }
                // With comments, the empty view becomes an invisible strip 1 pixel wide and 50 dp
                // high; without any, it fills the width with the no-comment text and image, and
                // the description tab is checked, which fires onCheckedChanged if that tab was not
                // already checked.
                if (object.commentsList != null && object.commentsList.size() > 0) {
                    emptyView.setVisibility(View.INVISIBLE);
                    layoutParams.height = (int) DensityUtils.dpToPx(50, getApplicationContext());
                    layoutParams.width = 1;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    emptyView.setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.no_friend_tv)).setText(R.string.no_comment);
                    // Removes any click handler so tapping the no-comment placeholder does
                    // nothing.
                    emptyView.setOnClickListener(null);
                    ((ImageView) emptyView.findViewById(R.id.empty_img)).setImageResource(R.drawable.no_commit);
                    tabGroup.check(R.id.description_rb);
                }
            }

            // A response without friendsList keeps the friends from earlier responses.
            if (object.friendsList != null) {
                friends = object.friendsList;
            }

            if (nextPage == 1) {
                // Re-applies the current tab so its adapter and layouts pick up the new header and
                // friends; on the comment tab this happens before the new comments are appended
                // below.
                switchTab(tabGroup.getCheckedRadioButtonId());
                // The play-count and game-type rows are shown only when at least one friend is
                // returned.
                if (object.friendsList != null && object.friendsList.size() != 0) {
                    headerView.findViewById(R.id.playcount_rl).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.game_type_ll).setVisibility(View.VISIBLE);
                } else {
                    headerView.findViewById(R.id.playcount_rl).setVisibility(View.GONE);
                    headerView.findViewById(R.id.game_type_ll).setVisibility(View.GONE);
                }
            }

            if (object.commentsList != null) {
                // Appends to the list object the comment adapter was constructed with;
                // notifyDataSetChanged below then redraws the list.
                commentList.addAll(object.commentsList);
            }
        }
        // 结束刷新状态
        listView.onRefreshComplete();
        // 刷新列表
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 当activity被系统或者用户结束的时候需要注销广播事件
     */
    @Override
    protected void onDestroy() {
        // Balances the single registerReceiver call made in onCreate.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * onActivityResult 是 发出Intent后的返回事件, 而 onNewIntent 是新被创建时的回来的事件
     * 系统回调的方法
     *
     * @param requestCode 请求码，用于确定是哪个发送过来的回调
     * @param resultCode  当前界面返回的值，需要做判断的
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 marks a posted comment; requestCode is not checked, so any child that
        // returns 1 lands here. The comment in the newComment extra goes to the front of the
        // adapter's list (a new list when the adapter has none), the empty view collapses, and
        // switchTab re-applies the current tab.
        super.onActivityResult(requestCode, resultCode, data);
        // 评论发表成功后
        if (resultCode == 1) {
            GameComment comment = (GameComment) data.getSerializableExtra("newComment");
            List<GameComment> newComments = commentAdapter.getComments();
            if (newComments == null) {
                newComments = new ArrayList<GameComment>();
            }
            // 如果发表的是评论
            if (comment != null) {
                // Index 0 puts the newest comment at the top of the list.
                newComments.add(0, comment);
            }
            commentAdapter.setComments(newComments);
            // 有了评论，隐藏空白视图
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(0, 0);
            }
            emptyView.setVisibility(View.INVISIBLE);
            layoutParams.height = (int) DensityUtils.dpToPx(50, getApplicationContext());
            layoutParams.width = 1;
            commentAdapter.notifyDataSetChanged();

            switchTab(tabGroup.getCheckedRadioButtonId());
        }
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Order matters: the header is inflated before any lookup in it, packageName is read
        // before onCreate's local lookup, and bindHeader and initRankList must set commentLayout,
        // detailLayout and friendRankAdapter before the final switchTab, which uses all three.
        listView = ((PullToRefreshListView) findViewById(R.id.list));
        tabGroup = (RadioGroup) findViewById(R.id.gamedetail_bottom_rg);
        tabGroup.setOnCheckedChangeListener(this);

        // Header and footer are inflated without a parent and then attached to the list as its
        // header and footer views.
        headerView = getLayoutInflater().inflate(R.layout.game_details_header3, null);
        footerView = getLayoutInflater().inflate(R.layout.gamedetail_screen_description, null);
        // This local comes from the intent's "appinfo" extra and shadows the field; bindHeader
        // copies it into the field when it is non-null.
        AppInfo appInfo = (AppInfo) getIntent().getParcelableExtra("appinfo");

        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);

        // 不显示加载图标
        listView.getFooterLayout().setLoadingDrawable(null);
        // Null drawables plus reset keep the pull layouts from showing a loading icon, and pull
        // refresh itself is turned off.
        listView.getHeaderLayout().setLoadingDrawable(null);

        // 设置是否依靠上下拉刷新事件
        listView.setPullRefreshEnabled(false);
        // 重置两个视图
        listView.getFooterLayout().reset();
        listView.getHeaderLayout().reset();
        // Registered as the list's empty view, so the list shows it whenever the bound adapter has
        // no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_inside, null);
        ((ListView) listView.getRefreshableView()).setEmptyView(emptyView);

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // One list object under two names, so a change through either name affects the data the
        // adapter was built with.
        comments = commentList = new ArrayList<>();
        commentAdapter = new GameCommentAdapter(this, comments);

        packageName = getIntent().getStringExtra("packageName");

        // 取消下载的按钮
        undownloadButton = (ImageView) headerView.findViewById(R.id.undownload_bt);
        undownloadButton.setOnClickListener(this);

        commentInput = (EditText) headerView.findViewById(R.id.edt_comment);
        // Not focusable, so a tap cannot start typing here; onClick opens SendCommentActivity
        // instead and the result comes back through onActivityResult.
        commentInput.setFocusable(false);
        commentInput.setOnClickListener(this);

        downloadButton = (TextView) headerView.findViewById(R.id.tex_play_game);
        shareView = (TextView) headerView.findViewById(R.id.tex_share_gametv);

        // A null detail binds only from the intent's AppInfo; listeners and the two layouts are
        // set either way.
        bindHeader(null, appInfo);

        // 初始化好友排行列表
        initRankList();

        progressBar = (ProgressBar) headerView.findViewById(R.id.progress);
        progressBar.setOnClickListener(this);
        progressContainer = headerView.findViewById(R.id.progress_container);
        progressTip = (TextView) headerView.findViewById(R.id.progress_tip);
        downloadButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // 按当前选中的标签切换内容
        switchTab(tabGroup.getCheckedRadioButtonId());
    }

    /**
     * Builds the ranking adapter over an empty friends list; switchTab later gives it the current
     * friends.
     */
    private void initRankList() {
        friends = new ArrayList<>();
        rankList = (ListView) findViewById(R.id.rank_list_lv);
        friendRankAdapter = new FriendRankingAdapter(this, friends);
        rankList.setAdapter(friendRankAdapter);
    }

    /**
     * Makes the refresh icon visible and keeps it in refreshImage.
     */
    @Override
    public void initRefushImageView(ImageView imageView) {
        super.initRefushImageView(imageView);
        // 显示刷新图标
        imageView.setVisibility(View.VISIBLE);
        refreshImage = imageView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each tab sets the separator drawable, loading layouts, empty view, title, adapter data and
     * footer. The comment and ranking tabs collapse and hide the footer and show commentLayout;
     * the description tab shows the footer with screenshots and introduction plus detailLayout.
     * Any other id changes nothing.
     */
    private void switchTab(int checkedId) {
        switch (checkedId) {
            // 评论
            case R.id.comment_rb:
                headerView.findViewById(R.id.bottom_separate_bar).setBackgroundResource
                        (R.drawable.gamedetail_commit_driver);
                emptyView.setVisibility(View.VISIBLE);
                listView.getFooterLayout().setShowLoadingLayout(true);
                listView.getHeaderLayout().setShowLoadingLayout(true);
                headerView.findViewById(R.id.comment_ll).setVisibility(View.VISIBLE);
                ((ListView) listView.getRefreshableView()).setAdapter(commentAdapter);
                // 设置尾部的UI信息
                ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(0, 0);
                }
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = 1;

                // 评论可见对详情部分进行处理
                commentLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.GONE);
                // The comment tab feeds commentList to the adapter, and the time separator appears
                // only if that list is non-empty at this moment.
                commentAdapter.refreshComments(commentList);
                if (commentList != null && commentList.size() > 0) {
                    findViewById(R.id.time_spe).setVisibility(View.VISIBLE);
                }
                titleView.setText("好友动态");
                break;
            case R.id.description_rb:
                headerView.findViewById(R.id.bottom_separate_bar).setBackgroundResource
                        (R.drawable.gamedetail_commit_driver);
                listView.getFooterLayout().setShowLoadingLayout(false);
                listView.getHeaderLayout().setShowLoadingLayout(false);
                headerView.findViewById(R.id.comment_ll).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                findViewById(R.id.time_spe).setVisibility(View.INVISIBLE);
                commentLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                // 设置尾部的展示效果
                ViewGroup.LayoutParams layoutParams2 = footerView.getLayoutParams();
                if (layoutParams2 == null) {
                    layoutParams2 = new ViewGroup.LayoutParams(0, 0);
                }
                layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                footerView.setVisibility(View.VISIBLE);
                // Both adapters receive null, and the list keeps whichever adapter the previous
                // tab bound.
                commentAdapter.refreshComments(null);
                friendRankAdapter.setFriends(null);
                titleView.setText("游戏介绍");
                break;
            case R.id.ranking_rb:
                headerView.findViewById(R.id.bottom_separate_bar).setBackgroundResource(R.drawable.repeat_line);
                // The empty view is hidden on the ranking tab only while it holds the no-comment
                // message, so any other message it shows stays visible.
                if (((TextView) emptyView.findViewById(R.id.no_friend_tv)).getText().toString().equals(
                        getResources().getString(R.string.no_comment))) {
                    emptyView.setVisibility(View.INVISIBLE);
                }
                listView.getFooterLayout().setShowLoadingLayout(false);
                listView.getHeaderLayout().setShowLoadingLayout(false);
                headerView.findViewById(R.id.comment_ll).setVisibility(View.GONE);
                findViewById(R.id.time_spe).setVisibility(View.INVISIBLE);
                ((ListView) listView.getRefreshableView()).setAdapter(friendRankAdapter);
                // 设置尾部的展示效果
                ViewGroup.LayoutParams layoutParams3 = footerView.getLayoutParams();
                if (layoutParams3 == null) {
                    layoutParams3 = new ViewGroup.LayoutParams(0, 0);
                }
                // Friends from the last response go into the ranking adapter that was just bound.
                friendRankAdapter.setFriends(friends);
                layoutParams3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams3.height = 1;

                // 评论可见对详情部分进行处理
                commentLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.INVISIBLE);
                footerView.setVisibility(View.GONE);
                titleView.setText("好友排行");
                break;
            default:
                break;
        }
    }

    /**
     * 绑定头部的游戏信息
     *
     * @param object  详情数据，可为空
     * @param appInfo 游戏信息，可为空
     */
    private void bindHeader(AppInfoDetail object, AppInfo appInfo) {
        // A non-null detail replaces the appInfo argument with object.appInfo and fills the friend
        // statistics and badges; with a null detail those stay as they were. Listeners are
        // reattached and the two layouts looked up on every call, while the app block runs only
        // when an AppInfo is available.
        if (object != null) {
            friendPlayCount = object.friendsPlayCount;
            appInfo = object.appInfo;

            TextView playCountTextView = (TextView) headerView.findViewById(R.id.play_friendcount_tv);

            // Each figure is a number followed by a unit, with only the number at 14 sp:
            // friendsPlayCount 12 gives "12好友" with the span over characters 0 to 2.
            SpannableString friendCount = new SpannableString(String.valueOf(object.friendsPlayCount) + "好友");
            friendCount.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(14, this)),
                    0,
                    String.valueOf(object.friendsPlayCount).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            playCountTextView.setText(friendCount);
            playCountTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // 显示几次打开
            TextView playCountText = (TextView) headerView.findViewById(R.id.play_game_count);
            SpannableString mPlayGameCount = new SpannableString(String.valueOf(object.friendPlayCount) + "次打开");
            mPlayGameCount.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(14, this)),
                    0,
                    String.valueOf(object.friendPlayCount).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            playCountText.setText(mPlayGameCount);
            playCountText.setMovementMethod(LinkMovementMethod.getInstance());

            // 显示游戏总时长(分钟)
            TextView playgametotalcount = (TextView) headerView.findViewById(R.id.play_game_totalcount);
            // firentTotalTime is divided by 60 and labelled in minutes; the span length comes from
            // the same quotient, so it covers exactly its digits.
            SpannableString playcount = new SpannableString(String.valueOf(object.firentTotalTime / 60) + "分钟");
            playcount.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(14, this)),
                    0,
                    String.valueOf(object.firentTotalTime / 60).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            playgametotalcount.setText(playcount);
            playgametotalcount.setMovementMethod(LinkMovementMethod.getInstance());

            // Each of the three badges is hidden when its flag is 0 and shown for any other value.
            if (object.xyFlag == 0) {
                // 认证的角标
                ((TextView) headerView.findViewById(R.id.approve_tv)).setVisibility(View.GONE);
            } else {
                ((TextView) headerView.findViewById(R.id.approve_tv)).setVisibility(View.VISIBLE);
            }

            if (object.zhFlag == 0) {
                ((TextView) headerView.findViewById(R.id.english_tv)).setVisibility(View.GONE);
            } else {
                ((TextView) headerView.findViewById(R.id.english_tv)).setVisibility(View.VISIBLE);
            }

            if (object.isFree == 0) {
                ((TextView) headerView.findViewById(R.id.no_pay_tv)).setVisibility(View.GONE);
            } else {
                ((TextView) headerView.findViewById(R.id.no_pay_tv)).setVisibility(View.VISIBLE);
            }
        }

        // 上报按钮的设置
        headerView.findViewById(R.id.report_btn).setOnClickListener(this);

        headerView.findViewById(R.id.playcount_rl).setOnClickListener(this);
        headerView.findViewById(R.id.game_type_ll).setOnClickListener(this);
        headerView.findViewById(R.id.who_play_tv).setOnClickListener(this);
        headerView.findViewById(R.id.friend_rank_tv).setOnClickListener(this);

        // 评论列表的布局
        commentLayout = (RelativeLayout) headerView.findViewById(R.id.comment_rl);
        // 详情信息的布局
        detailLayout = (LinearLayout) headerView.findViewById(R.id.detail_ll);
        // 如果应用类存在的话才去看头部界面部分
        if (appInfo != null) {

            headerView.setVisibility(View.VISIBLE);
            // 保留原来的下载来源
            if (this.appInfo != null) {
                appInfo.downloadFrom = this.appInfo.downloadFrom;
            } else if (appInfo != null) {
                downloadButton.setText(getResources().getString(R.string.download) + "(" + appInfo.size + ")");
            }

            // From here the field holds the bound AppInfo; bindDescription reads the field, so it
            // must come after this assignment.
            this.appInfo = appInfo;

            // 图标,名称
            AsyncImageView iconView = (AsyncImageView) headerView.findViewById(R.id.image_src);
            TextView titleView = (TextView) headerView.findViewById(R.id.text_title);
            iconView.setUrl(this.appInfo.getBigIcon());
            titleView.setText(this.appInfo.appLabel);

            // 描述
            ((TextView) headerView.findViewById(R.id.tex_game_info1)).setText(String.format(getResources()
                            .getString(R.string.game_desc1),
                    this.appInfo.getCategoryStr()));
            ((TextView) headerView.findViewById(R.id.tex_game_info2)).setText(String.format(getResources()
                            .getString(R.string.game_desc2),
                    this.appInfo.versionName));
            ((TextView) headerView.findViewById(R.id.tex_game_info3)).setText(String.format(getResources()
                            .getString(R.string.game_desc3),
                    this.appInfo.getDNum()));

            // 绑定截图
            bindScreenshots(this.appInfo);

            // 简介
            bindDescription();

            // 游戏的有关数据
            bindGameInfo(this.appInfo);
        }
    }

    /**
     * 绑定游戏的简介
     */
    private void bindDescription() {
        // Writes appIntroduce into the footer text and keeps the expand control hidden, so the
        // introduction is shown as a single text without expand and collapse.
        String description = appInfo.appIntroduce;
        TextView descTextView = (TextView) footerView.findViewById(R.id.game_desc_tv);
        RelativeLayout container = (RelativeLayout) footerView.findViewById(R.id.game_desc_container);
        LinearLayout expandButton = (LinearLayout) footerView.findViewById(R.id.game_desc_expand_btn);
        TextView expandTextView = (TextView) footerView.findViewById(R.id.game_desc_expand_tv);
        ImageView expandImageView = (ImageView) footerView.findViewById(R.id.game_desc_expand_img);

        descTextView.setText(description);
        // 不显示展开按钮
        expandButton.setVisibility(View.GONE);
    }

    /**
     * 绑定图片视图
     *
     * @param appInfo 游戏实体类
     */
    private void bindScreenshots(AppInfo appInfo) {
        // The screenshot strip is shown only when appSnapImageCount is above 0; taps on it go to
        // ScreenshotItemClickListener.
        HorizontalListView screenView = (HorizontalListView) footerView.findViewById(R.id.pager_screenshot);
        if (appInfo.appSnapImageCount > 0) {
            screenView.setVisibility(View.VISIBLE);
            screenView.setAdapter(new ScreenshotAdapter(this, appInfo));
            screenView.setOnItemClickListener(new ScreenshotItemClickListener(this));
        } else {
            screenView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the title view so switchTab can rename it per tab; "动态" is only the initial text.
     */
    @Override
    public void initMiddle(TextView middle) {
        titleView = middle;
        titleView.setText("动态");
        super.initMiddle(middle);
    }

    @Override
    public void initRight(ImageView right, TextView textview, View rl_share) {
        super.initRight(right, textview, rl_share);
    }

    /**
     * 分享方法
     * 1.如果用户未登陆的话出现游客登陆
     */
    private void shareApp() {
        // Guests get a login-request broadcast instead of the dialog. Others get the keyboard
        // hidden and a four-entry share dialog whose name and icon order matches the positions
        // described for shareTo.
        if (AppPrefs.isGuest(this)) {
            Intent intent = new Intent();
            intent.setAction("com.solmera.owl.broadcase.GUEST_NEED_LOGIN");
            sendBroadcast(intent);
        } else {
            inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

            ShareDialog shareDialog = new ShareDialog();
            shareDialog.show(this, new String[]{"微信好友", "微信朋友圈", "新浪微博", "腾讯微博"},
                    new int[]{
                            R.drawable.new_show_icon_15,
                            R.drawable.new_show_icon_27,
                            R.drawable.new_show_icon_11,
                            R.drawable.new_show_icon_13
                    });
            shareDialog.setOnItemClickListener(new TabItemClickListener(this));

        }
    }

    /**
     * 选择分享的类型
     *
     * @param position 类型(0微信好友，1微信朋友圈，2新浪微博，3腾讯微博)
     */
    final void shareTo(int position) {

        // The network is checked first, then appInfo; each case starts ShareContentActivity with
        // the AppInfo and friendPlayCount. Positions map to the flag extra as 0 to 2 and 1 to 3
        // (position + 2), 2 to 0, and 3 to 1.
        switch (position) {
            case 0:
            case 1:
                if (com.solmera.framework.util.DeviceInfo.isNetworkConnected(this)) {
                    Intent openshare2 = new Intent();
                    openshare2.putExtra("flag", position + 2);
                    // This break leaves the switch, so no share screen starts without an AppInfo.
                    if (appInfo == null) {
                        ToastUtils.show(this, "分享的游戏数据不全，请刷新界面后再试");
                        break;
                    }
                    openshare2.putExtra("appinfo", appInfo);
                    openshare2.putExtra("friendCount", friendPlayCount);
                    openshare2.setClass(this, ShareContentActivity.class);
                    startActivity(openshare2);
                } else {
                    ToastUtils.show(this, R.string.net_error);
                }
                break;
            case 2:
                if (com.solmera.framework.util.DeviceInfo.isNetworkConnected(this)) {
                    Intent openshare0 = new Intent();
                    openshare0.putExtra("flag", 0);
                    if (appInfo == null) {
                        ToastUtils.show(this, "分享的游戏数据不全，请刷新界面后再试");
                        break;
                    }
                    openshare0.putExtra("appinfo", appInfo);
                    openshare0.putExtra("friendCount", friendPlayCount);
                    openshare0.setClass(this, ShareContentActivity.class);
                    startActivity(openshare0);
                } else {
                    ToastUtils.show(this, R.string.net_error);
                }
                break;
            case 3:
                if (com.solmera.framework.util.DeviceInfo.isNetworkConnected(this)) {
                    Intent openshare1 = new Intent();
                    openshare1.putExtra("flag", 1);
                    if (appInfo == null) {
                        ToastUtils.show(this, "分享的游戏数据不全，请刷新界面后再试");
                        break;
                    }
                    openshare1.putExtra("appinfo", appInfo);
                    openshare1.putExtra("friendCount", friendPlayCount);
                    openshare1.setClass(this, ShareContentActivity.class);
                    startActivity(openshare1);
                } else {
                    ToastUtils.show(this, R.string.net_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击事件的处理
     *
     * @param clickView 点击的视图
     */
    @Override
    public void onClick(View clickView) {
        // 当前的下载状态
        int state;
        // The download state comes from appInfo when one is bound, otherwise from the intent's
        // "state" extra, defaulting to 6. Named views get their own cases; every other click,
        // including the download button, whose id has no case, goes to the default branch and acts
        // by state.
        if (appInfo != null) {
            state = appInfo.getState(this);
        } else {
            state = getIntent().getIntExtra("state", 6);
        }
        switch (clickView.getId()) {
            case R.id.tex_share_gametv:
                shareApp();
                break;
            case R.id.progress:
                // Only state 2 reacts: it sends DownloadService action 1 with the AppInfo.
                if (state == 2) {
                    Intent downloadIntent = new Intent(this, DownloadService.class);
                    downloadIntent.putExtra("action", 1);
                    downloadIntent.putExtra("appinfo", appInfo);
                    startService(downloadIntent);
                }
                break;
            case R.id.edt_comment:
                Intent intent = new Intent(this, SendCommentActivity.class);
                intent.putExtra("appInfo", appInfo);
                intent.putExtra("packageName", packageName);
                intent.putExtra("type", 1);
                // Request code 1; a posted comment comes back in onActivityResult with result code
                // 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.playcount_rl:
            case R.id.game_type_ll:
                // Checking the ranking tab fires onCheckedChanged, which switches the page to it.
                tabGroup.check(R.id.ranking_rb);
                break;
            case R.id.undownload_bt:
                // Zeroes the stored progress, sends DownloadService action 4, and puts the
                // download and share buttons back in place of the progress block.
                appInfo.range = 0;
                appInfo.progress = 0;
                appInfo.currentLength = "0KB";
                Intent downloadIntent = new Intent(this, DownloadService.class);
                downloadIntent.putExtra("action", 4);
                downloadIntent.putExtra("appinfo", appInfo);
                startService(downloadIntent);
                downloadButton.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                downloadButton.setText(
                        getResources().getString(R.string.download) + "(" + appInfo.size + ")");
                break;
            case R.id.report_btn:
                showReportDialog();
                break;
            case R.id.who_play_tv:
                startActivity(new Intent(this, InsidePeopleListActivity.class).putExtra("packageName", packageName)
                        .putExtra("name", appInfo == null ? "" : appInfo.appLabel));
                break;
            case R.id.friend_rank_tv:
                startActivity(new Intent(this, GameDetailRankingActivity.class).putExtra("friendlist", friends));
                break;
            default:
                // States 0, 4 and 7 start a download with action 0 and swap the buttons for the
                // progress block, prefilled with the progress and "current/size". State 1 sends
                // action 0 without touching the UI, 5 opens the downloaded APK with the
                // package-archive view intent, and 6 launches the installed game. Other states do
                // nothing here.
                switch (state) {
                    case 0:
                    case 4:
                    case 7:
                        Intent downloadService = new Intent(this, DownloadService.class);
                        downloadService.putExtra("action", 0);
                        downloadService.putExtra("appinfo", appInfo);
                        startService(downloadService);
                        downloadButton.setVisibility(View.GONE);
                        shareView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        if (appInfo != null) {
                            progressBar.setProgress(appInfo.progress);
                            String currentLength = appInfo.getCuttrentLength();
                            progressTip.setText(currentLength + "/" + appInfo.size);
                        }
                        break;
                    case 1:
                        Intent startIntent = new Intent(this, DownloadService.class);
                        startIntent.putExtra("action", 0);
                        startIntent.putExtra("appinfo", appInfo);
                        startService(startIntent);
                        break;
                    case 5:
                        try {
                            if (appInfo != null) {
                                Intent installIntent = new Intent();
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                installIntent.setAction(Intent.ACTION_VIEW);
                                // getAppLocalPath can throw FileNotFoundException, which the catch
                                // below turns into a toast asking for a new download.
                                installIntent.setDataAndType(Uri.fromFile(new File(appInfo.getAppLocalPath())),
                                        "application/vnd.android.package-archive");
                                startActivity(installIntent);
                            }
                        } catch (FileNotFoundException e) {
                            ToastUtils.show(this, "文件不存在，请尝试重新下载");
                        }
                        break;
                    case 6:
                        // 打开游戏
                        if (appInfo != null) {
                            AppManager.openApp(clickView.getContext(), appInfo.packageName);
                        }
                        break;
                    default:
                        break;
                }
                // After any default-branch click, the intent's play_by_share_list extra is
                // recorded for this package unless it is the empty string; a missing extra is
                // null, which also passes this check.
                String play_by_share_list = getIntent().getStringExtra("play_by_share_list");
                if (!("".equals(play_by_share_list))) {
                    GameInfoDao.getInstance(getApplicationContext()).appendShareOpen(packageName, play_by_share_list);
                }
                break;
        }
    }

    /**
     * Guests get the login-request broadcast; others get a four-item popup anchored at the report
     * button.
     */
    private void showReportDialog() {
        if (AppPrefs.isGuest(this)) {
            Intent intent = new Intent();
            intent.setAction("com.solmera.owl.broadcase.GUEST_NEED_LOGIN");
            sendBroadcast(intent);
        } else {
            ReportPopupWindow dialog = new ReportPopupWindow(this, this);
            // onItemClick passes positions 0 and 1 to reportGame as the report type and opens
            // FeedbackActivity for positions 2 and 3.
            dialog.showWithItems(headerView.findViewById(R.id.report_btn), 0, 0, new String[]{"广告骚扰", "无法游戏", "作者反馈", "其他"}, new int[]{R.drawable.report_ads, R.drawable.report_cannot_play, R.drawable.report_author, R.drawable.report_other});
        }
    }

    /**
     * Every tab change goes through switchTab, including tabGroup.check calls made from code.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchTab(checkedId);
    }

    /**
     * Shows appNewScore as text next to appAssessment, and keeps the assessment view in
     * gameTypeDesc.
     */
    private void bindGameInfo(AppInfo appInfo) {
        gameTypeDesc = (TextView) headerView.findViewById(R.id.game_type_desc);
        ((TextView) headerView.findViewById(R.id.game_type_score)).setText(appInfo.appNewScore + "");
        gameTypeDesc.setText(appInfo.appAssessment);
    }

    /**
     * Positions below 2 are passed straight through as the report type; any other position opens
     * FeedbackActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 2) {
            reportGame(position);
        } else {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }
    }
}
