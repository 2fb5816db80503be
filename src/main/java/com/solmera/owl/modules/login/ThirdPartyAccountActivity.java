/*
 * Shows friend candidates from several account sources in an expandable list with one group per
 * source, with a header that holds a search box and a banner showing how many sources are bound.
 * onCreate wires the header, adapters, side bar and scroll listener, then init loads four shared
 * managers on one background thread. Each manager reports to this activity's onInitDone, and the
 * list container is revealed only after four such reports. Group clicks either start binding an
 * unbound source, load an empty bound source on demand, or fall through to normal expand and
 * collapse. While scrolling, a pinned copy of the top group's header is shown over the list.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter;
import com.solmera.owl.modules.login.scansearch.ScanSearchManager;
import com.solmera.owl.modules.login.tencent.TencentConstants;
import com.weibo.sdk.android.util.MyUtil;

import java.util.Vector;

public class ThirdPartyAccountActivity extends ThirdPartyBaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, SectionIndexer, IThridPartyInitDoneListener {
    /**
     * Request code that onActivityResult uses to send results to the phone manager; it is a
     * non-final static, so a change to it anywhere changes that routing.
     */
    public static int ACTIVITY_PHONE_REQUEST_CODE = 2;
    /**
     * Always this activity; init casts it to IThridPartyInitDoneListener, which works because the
     * activity implements that interface.
     */
    Context mContext;
    ExpandableListView mExpandListView = null;
    ThirdPartyExpandableAdapter mAdapter = null;
    FrameLayout mContainer = null;
    /**
     * Counts finished manager loads and is changed only inside the synchronized onInitDone; it is
     * never reset, and onInitError does not add to it.
     */
    private int mInitCount = 0;

    /**
     * Pinned group-header copy drawn over the top of the list; mIndicatorGroupId holds the group
     * last recorded for it, with -1 meaning none yet.
     */
    ViewGroup mDummyIndicator = null;
    int mDummyIndicatorHeight = -1;
    int mIndicatorGroupId = -1;
    /**
     * Guards the on-demand load in onGroupClick so only one runs at a time; it is false only while
     * such a load is pending.
     */
    boolean mIsInitDone = true;
    private Handler mHandler = null;
    private SideBar mSideBar = null;
    private OverLayDialog mOverLayDialog = null;
    /**
     * Last expanded group; getPositionForSection reads its data, so side-bar jumps search
     * whichever source was opened last.
     */
    private int mExpandGroup = 0;
    private View mHeadView = null;
    EditText mSearchEditText = null;
    Button mSearchButton = null;
    private Button mDeleteSearchKeyWordBtn = null;
    /**
     * Set once in setHeaderView, before the header has been laid out, so it holds getHeight's
     * value for an unmeasured view, normally 0.
     */
    int mHeadViewHeigth = 0;
    private ListView mScanSearchListView = null;
    ScanSearchAdapter mScanSearchAdapter = null;
    private View mIdentiBannerLayout = null;
    private TextView mIdentiPercentageTv = null;
    private ImageView mIdentiProgressImv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, which look up views in this layout.
        this.setContentView(R.layout.third_party_account_layout);
        mHandler = new Handler();
        mContext = this;
        mContainer = (FrameLayout) findViewById(R.id.third_party_activity_container);
        mAdapter = new ThirdPartyExpandableAdapter(mContext);
        mExpandListView = (ExpandableListView) findViewById(R.id.third_party_expand_list);
        // Adds the header before setAdapter; on older platform versions addHeaderView throws if
        // called after an adapter is set.
        setHeaderView();
        mExpandListView.setAdapter(mAdapter);
        mExpandListView.setOnGroupClickListener(this);
        mExpandListView.setOnGroupCollapseListener(this);
        mExpandListView.setOnGroupExpandListener(this);
        mDummyIndicator = (ViewGroup) findViewById(R.id.dummy_group_view);
        mScanSearchListView = (ListView) findViewById(R.id.third_party_scan_search_listview);
        // The scan-search list shows the manager's data collection, which is empty until init
        // fills it and showContainer refreshes the adapter.
        setScanSearchList();
        initSideBar();
        setScrollListener();
        // Runs last because its callbacks touch the views and adapters set up above.
        init();

    }

    private void setScanSearchList() {
        mScanSearchAdapter = new ScanSearchAdapter(mContext, ScanSearchManager.getInstacen(mContext).getData());
        mScanSearchListView.setAdapter(mScanSearchAdapter);
    }

    private void setHeaderView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchView = mInflater.inflate(R.layout.activity_search_friend, null);
        mHeadView = mInflater.inflate(R.layout.third_party_identi_process_layout, null);
        LinearLayout searchLayout = (LinearLayout) mHeadView.findViewById(R.id.third_party_search_layout);

        // The search row is nested inside the banner header, so both scroll with the list as its
        // first row.
        searchLayout.addView(searchView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIdentiBannerLayout = mHeadView.findViewById(R.id.third_party_identi_layout);
        mIdentiProgressImv = (ImageView) mHeadView.findViewById(R.id.third_identi_progress_imv);
        mIdentiPercentageTv = (TextView) mHeadView.findViewById(R.id.third_party_identi_progress_tv);
        mHeadViewHeigth = mHeadView.getHeight();
        // From here on, flat list position 0 is this header, and the groups and children come
        // after it.
        mExpandListView.addHeaderView(mHeadView);
        mSearchEditText = (EditText) mHeadView.findViewById(R.id.mFriendSearchTxt);
        mSearchButton = (Button) mHeadView.findViewById(R.id.beginSearch);
        mDeleteSearchKeyWordBtn = (Button) mHeadView.findViewById(R.id.mCancelSearchBtn);

        mSearchEditText.setHint(R.string.third_account_search_hint);

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The search button is enabled only while the box holds at least one character, so
                // the keyword sent on click is never empty.
                if (s.length() == 0) {
                    mSearchButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
                    mSearchButton.setEnabled(false);
                } else {
                    mSearchButton.setBackgroundResource(R.drawable.new_button_press2);
                    mSearchButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Needed because onTextChanged fires only on edits, so without this the button would start
        // in its default enabled state.
        setSearchButton();// 设置初始的搜索按钮效果

        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyUtil.shutdownIM(mContext);
                Intent intent = new Intent();
                intent.setClass(mContext, ThirdPartySearchActivity.class);
                String searchKeyWords = mSearchEditText.getEditableText().toString();
                // The keyword goes to the search screen under the extra key "searchKeyWordKey".
                intent.putExtra("searchKeyWordKey", searchKeyWords);
                startActivity(intent);
            }
        });

        mDeleteSearchKeyWordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Setting empty text fires onTextChanged with length 0, which disables the search
                // button again.
                mSearchEditText.setText("");
            }
        });
    }

    private void setSearchButton() {

        mSearchButton.setEnabled(false);
        mSearchButton.setGravity(Gravity.CENTER);
        // Padding is 0 on the left and 8 dp converted to pixels on the top, right and bottom.
        mSearchButton.setPadding(0, (int) DensityUtils.dpToPx(8.0F, this),
                (int) DensityUtils.dpToPx(8.0F, this),
                (int) DensityUtils.dpToPx(8.0F, this));
    }

    protected void initSideBar() {
        mSideBar = (SideBar) findViewById(R.id.sideBar);
        mOverLayDialog = new OverLayDialog(mContext);
        mSideBar.setOverLay(mOverLayDialog);
        // The side bar calls back into getPositionForSection on this activity and then scrolls
        // mExpandListView.
        mSideBar.setSectionIndexer(this);
        mSideBar.setExpandListView(mExpandListView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setScrollListener() {
        mExpandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The listener is set only on mExpandListView, so the cast holds.
                final ExpandableListView listView = (ExpandableListView) absListView;
                int groupPosition = getGroupPosition(firstVisibleItem);
                int childPosition = getChildPosition(firstVisibleItem);
                // Flat position of the row at the left edge, at the header-height y offset; the
                // rest of the method runs only when a row is there.
                int pointToPosition = absListView.pointToPosition(0, mHeadViewHeigth);
                if (pointToPosition != AdapterView.INVALID_POSITION) {
                    // Looks at the row just below the first visible one; whether that row is a
                    // child decides the final visibility of the pinned header below.
                    long expandGroupPositon = listView.getExpandableListPosition(firstVisibleItem + 1);
                    int expandChildPosition = ExpandableListView.getPackedPositionChild(expandGroupPositon);
                    int expandGroupGroupPositon = ExpandableListView.getPackedPositionGroup(expandGroupPositon);

                    long pointGroupExpandPosition = listView.getExpandableListPosition(pointToPosition);
                    int pointChildPosition = ExpandableListView.getPackedPositionChild(pointGroupExpandPosition);
                    int pointGroupPosition = ExpandableListView.getPackedPositionGroup(pointGroupExpandPosition);

                    // The pinned header is rebuilt only when the first visible group differs from
                    // the recorded id, so scrolling inside one group reuses the view.
                    if (groupPosition != mIndicatorGroupId && groupPosition != AdapterView.INVALID_POSITION) {
                        // A fresh tagged view from getConvertView is passed as the convert view,
                        // and the row height comes from a dimension resource, not from the list.
                        View groupView = mAdapter.getGroupView(groupPosition, true, getConvertView(), null);
                        int height = getResources().getDimensionPixelSize(R.dimen.third_party_account_group_view_heigth);
                        mDummyIndicator.removeAllViews();
                        mDummyIndicator.addView(groupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        // The stored id is what the next scroll compares with, and what a click on
                        // the pinned header collapses.
                        mIndicatorGroupId = pointGroupPosition;

                        mDummyIndicator.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                listView.collapseGroup(mIndicatorGroupId);
                            }
                        });
                    }

                    /**
                     * 找出正在当前位置的元素
                     */
                    if (childPosition == AdapterView.INVALID_POSITION) {
                        View currentExpandVIew = listView.getChildAt(pointToPosition - listView.getFirstVisiblePosition());
                        mDummyIndicatorHeight = currentExpandVIew.getHeight();
                        setIndicatorInvisiable(mDummyIndicator);
                    } else if (childPosition != AdapterView.INVALID_POSITION && (expandChildPosition != AdapterView.INVALID_POSITION)) {
                        setIndicatorVisiable(mDummyIndicator);
                    }
                    // This check runs after the one above and decides visibility from the next
                    // row: the pinned header shows only when that row is a child.
                    if ((expandChildPosition == AdapterView.INVALID_POSITION || expandChildPosition == AdapterView.INVALID_POSITION)) {
                        setIndicatorInvisiable(mDummyIndicator);
                    } else {
                        setIndicatorVisiable(mDummyIndicator);
                    }
                    if (mDummyIndicatorHeight != 0 && mIndicatorGroupId == -1) {
                    }

                }
            }
        });
    }

    public ThirdPartyExpandableAdapter getExpandableAdapter() {
        return mAdapter;
    }

    final void setIndicatorVisiable(final View view) {

        // Cancels any pending hide from setIndicatorInvisiable so that a show in the same scroll
        // pass is not undone later.
        mHandler.removeCallbacksAndMessages(null);
        view.setVisibility(View.VISIBLE);
    }

    final void setIndicatorInvisiable(final View view) {
        mHandler.removeCallbacksAndMessages(null);
        // The hide is posted with no delay but still runs on a later main-loop turn; a
        // setIndicatorVisiable call before then cancels it, because both clear every callback on
        // mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 0);
    }

    /**
     * Converts a flat list position to the group index packed inside ExpandableListView's position
     * value.
     */
    final int getGroupPosition(int firstVisibleItem) {
        long packedPositionGroup = mExpandListView.getExpandableListPosition(firstVisibleItem);
        return ExpandableListView.getPackedPositionGroup(packedPositionGroup);
    }

    /**
     * Returns the child index only when the row is a child; a group header or other row type gives
     * -1. Example: first visible row is group 1's header, its type is GROUP, so the result is -1.
     */
    final int getChildPosition(int firstVisibleItem) {
        long packedPositionGroup = mExpandListView.getExpandableListPosition(firstVisibleItem);
        int childPosition = ExpandableListView.getPackedPositionType(packedPositionGroup);
        if (childPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            childPosition = ExpandableListView.getPackedPositionChild(packedPositionGroup);
            return childPosition;
        }
        return -1;

    }

    /**
     * startRefresh runs on the calling thread before the thread starts; the four inits then run
     * one after another on that single background thread, each reporting to this activity.
     */
    public void init() {
        startRefresh();
        new Thread(new Runnable() {

            @Override
            public void run() {
                ThirdPartyPhoneManager.getInstance(mContext).init((IThridPartyInitDoneListener) mContext);
                ThirdPartyTencentManager.getInstance(mContext).init((IThridPartyInitDoneListener) mContext);
                ThirdPartySinaManager.getInstance(mContext).init((IThridPartyInitDoneListener) mContext);
                ScanSearchManager.getInstacen(mContext).init((IThridPartyInitDoneListener) mContext);

            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the data held by the four shared manager instances, which all outlive this activity.
     */
    private void clearData() {
        ThirdPartyPhoneManager.getInstance(mContext).clearData();
        ThirdPartySinaManager.getInstance(mContext).clearData();
        ThirdPartyTencentManager.getInstance(mContext).clearData();
        ScanSearchManager.getInstacen(mContext).clearData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
        mOverLayDialog.destroyOverlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list from whatever the managers hold now, including changes made while
        // another screen was in front.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initMiddle(TextView mTxtMid) {
        super.initMiddle(mTxtMid);
        mTxtMid.setText(R.string.third_account_new_friends);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        boolean result = true;
        // The factory maps a group position to the manager that backs that group.
        IThirdPartyAccountManager accountDataManager = ThirdPartyFactory.getInstance(this, groupPosition);
        // Bound and authorized: load on demand if the source has no data yet, otherwise let the
        // list expand or collapse. Not bound: start the bind flow instead.
        if (accountDataManager.isBind() && accountDataManager.isAuthed()) {
            if (accountDataManager.getDataSize() == 0 && mIsInitDone && accountDataManager instanceof AbsThirdAccountManager) {
                // Cleared before starting the load so a second click cannot start another one.
                // Only this listener's onInitDone or onInitError sets it back to true.
                mIsInitDone = false;
                startRefresh();
                // The listener runs its UI work through runOnUiThread, so it may be called from
                // any thread.
                accountDataManager.init(new IThridPartyInitDoneListener() {

                    @Override
                    public void onInitDone() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopRefresh();
                                mIsInitDone = true;
                                mAdapter.notifyDataSetChanged();
                                setIdentiTv();
                                // Expanding here also triggers onGroupExpand, which collapses the
                                // other groups.
                                mExpandListView.expandGroup(groupPosition);
                            }
                        });
                    }

                    @Override
                    public void onInitError() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopRefresh();
                                mIsInitDone = true;
                                ToastUtils.showLong(mContext, R.string.third_account_load_data_error);
                            }
                        });
                    }
                });
            } else {
                // Returning false lets ExpandableListView expand or collapse the group as normal.
                result = false;
            }
        } else {
            // The click is consumed, so the group opens only after AuthListener binds the account,
            // loads it and expands it.
            accountDataManager.bindThirdPartyAccout(new AuthListener(groupPosition));
        }
        return result;
    }

    @Override
    public synchronized void onInitDone() {
        mInitCount++;
        // 只有当全部初始化完成的时候才显示container
        if (mInitCount == 4) {
            showContainer();
        }
    }

    protected void showContainer() {
        // Posted to the UI thread because onInitDone is called from the background loading thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mContainer.setVisibility(View.VISIBLE);
                setIdentiTv();
                checkIfShowIdentiLayout();
                mAdapter.notifyDataSetChanged();
                mScanSearchAdapter.notifyDataSetChanged();
                expandOneGroup();
                stopRefresh();
            }
        });
    }

    final void checkIfShowIdentiLayout() {
        // The banner is hidden only when all three account sources are bound; otherwise its
        // visibility is left unchanged.
        if (ThirdPartyPhoneManager.getInstance(this).isBind() && ThirdPartySinaManager.getInstance(this).isBind()
                && ThirdPartyTencentManager.getInstance(this).isBind()) {
            mIdentiBannerLayout.setVisibility(View.GONE);
        }
    }

    final void expandOneGroup() {
        // A group is opened automatically only when the scan-search manager has a request count of
        // 0; then the first source with a non-zero count is opened, checking groups 0, 1 and 2 in
        // order.
        if (ScanSearchManager.getInstacen(mContext).getRequestCount() == 0) {
            if (ThirdPartyPhoneManager.getInstance(mContext).getRequestCount() != 0) {
                mExpandListView.expandGroup(0);
            } else if (ThirdPartyTencentManager.getInstance(mContext).getRequestCount() != 0) {
                mExpandListView.expandGroup(1);
            } else if (ThirdPartySinaManager.getInstance(mContext).getRequestCount() != 0) {
                mExpandListView.expandGroup(2);
            }
        }
    }

    final void setIdentiTv() {
        // Weights are 40 for the phone source and 30 for each other source, so the sum is one of
        // 0, 30, 40, 60, 70 or 100. Example: phone plus one other source gives 70.
        int count = 0;
        if (ThirdPartyPhoneManager.getInstance(this).isBind()) {
            count += 40;
        }
        if (ThirdPartySinaManager.getInstance(this).isBind()) {
            count += 30;
        }
        if (ThirdPartyTencentManager.getInstance(this).isBind()) {
            count += 30;
        }
        mIdentiPercentageTv.setText(count + "");
        // A sum of 0 matches no case, so the progress image keeps whatever it showed before.
        switch (count) {
        case 40:
            mIdentiProgressImv.setImageResource(R.drawable.third_identi_progress_40);
            break;
        case 70:
            mIdentiProgressImv.setImageResource(R.drawable.third_identi_progress_70);
            break;
        case 30:
            mIdentiProgressImv.setImageResource(R.drawable.third_identi_progress_30);
            break;
        case 60:
            mIdentiProgressImv.setImageResource(R.drawable.third_identi_progress_60);
            break;
        case 100:
            mIdentiProgressImv.setImageResource(R.drawable.third_identi_progress_100);
            break;
        }
    }

    @Override
    public void onInitError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopRefresh();
                ToastUtils.showLong(mContext, R.string.third_account_load_data_error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the result by request code to the manager that started that screen; other codes
        // are ignored here.
        if (requestCode == TencentConstants.TEXCENT_WEIBO_ACTIVITY_CODE) {
            ThirdPartyTencentManager.getInstance(mContext).getActivityResultListener().onActivityResult(resultCode, data);
        } else if (requestCode == ACTIVITY_PHONE_REQUEST_CODE) {
            ThirdPartyPhoneManager.getInstance(mContext).getActivityResultListener().onResult(resultCode, data);
        }

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Recorded for getPositionForSection; the side bar is visible only while a group is
        // expanded.
        mExpandGroup = groupPosition;
        closeOtherGroupe(groupPosition);
        mSideBar.setVisibility(View.VISIBLE);
        mAdapter.setIndicatorIcon(true, groupPosition);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        mSideBar.setVisibility(View.INVISIBLE);
        mAdapter.setIndicatorIcon(false, groupPosition);
    }

    private void closeOtherGroupe(int groupPosition) {
        // Assumes exactly three groups, indices 0 to 2, so after an expand at most one group stays
        // open.
        for (int i = 0; i < 3; i++) {
            if (i != groupPosition) {
                mExpandListView.collapseGroup(i);
            }
        }
    }

    public void notifyDataChange() {
        MyUtil.LOGD("notifyDataChange");
        // Posts to the UI thread, so callers on background threads can use it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    final View getConvertView() {
        // A throwaway view tagged with a ViewHolder whose isGroupIndicator flag is set, passed as
        // convert view when the pinned header is built.
        View view = new View(mContext);
        final ViewHolder holder = new ViewHolder();
        holder.isGroupIndicator = true;
        view.setTag(holder);
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans the last expanded group's data for the first entry whose uppercased pinyin starts
        // with the section's character code, has status 3 and an empty user id. Example:
        // sectionIndex 66 matches an entry whose pinyin starts with "b". Returns that data index,
        // or -1 when nothing matches; each entry's pinyin must be non-empty for charAt(0).
        Vector<ThirdPartyAccountInfo> data = ThirdPartyFactory.getInstance(this, mExpandGroup).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPingyin().toUpperCase().charAt(0) == sectionIndex) {
                if (data.get(i).getStatus() == 3 && TextUtils.isEmpty(data.get(i).getUserID())) {
                    return i;
                }
            }

        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Remembers which group started binding, so after authorization that group's manager can be
     * loaded and the group expanded.
     */
    class AuthListener implements IAuthListener {
        int mGroupPosition;
        private AuthListener mAuthListener;

        public AuthListener(int groupPosition) {
            this.mGroupPosition = groupPosition;
            mAuthListener = this;
        }

        @Override
        public void onAuthFaile() {

            ToastUtils.showLong(mContext, R.string.third_account_bind_account_error);
        }

        public int getGroupPosition() {
            return mGroupPosition;
        }

        @Override
        public void onAuthDone() {
            // After authorization, loads the group's manager, then refreshes the banner and list
            // on the UI thread and expands the bound group.
            ThirdPartyFactory.getInstance(mContext, mGroupPosition).init(new IThridPartyInitDoneListener() {

                @Override
                public void onInitDone() {
                    MyUtil.LOGD("onAuthDone,refresh ui");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIdentiTv();
                            mAdapter.notifyDataSetChanged();
                            mExpandListView.expandGroup(mGroupPosition);
                            ToastUtils.showLong(mContext, R.string.third_account_bind_account_success);
                        }
                    });

                }

                @Override
                public void onInitError() {
                    ToastUtils.showLong(mContext, R.string.third_account_bind_account_error);
                }
            });
        }

        @Override
        public void onCancel() {
            MyUtil.LOGD("cancel auth");
        }

    }

}
