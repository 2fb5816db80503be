/*
 * Searches the data held by the scan-search, phone, Tencent and Sina managers for a keyword and
 * shows every match in one list. The keyword comes first from the launching intent and later from
 * the text box. Each search checks the sources in that order, appends matches to a list shared
 * with the adapter, and then refreshes the adapter once. A text watcher keeps the search button
 * enabled only while the box holds text. Because search only appends, it must run on a cleared
 * list.
 */
package com.solmera.owl.modules.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter.ScanSearchItem;
import com.solmera.owl.modules.login.scansearch.ScanSearchManager;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartySearchActivity extends ThirdPartyBaseActivity {
    /**
     * Intent extra holding the keyword that is searched as soon as the screen opens.
     */
    public static final String SEARCH_KEY_WORD_KEY = "searchKeyWordKey";
    Button mSearchButton = null;
    private Button mDeleteBtn = null;
    EditText mEditText = null;
    private String mKeyWord;
    /**
     * Shared with mAdapter by reference. The search helpers fill it, and only clickSearchButton
     * clears it.
     */
    private ArrayList<SearchItem> mSearchList = new ArrayList<SearchItem>();
    private SearchAdapter mAdapter = null;
    private ListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_search_layout);
        mEditText = (EditText) findViewById(R.id.mFriendSearchTxt);
        mSearchButton = (Button) findViewById(R.id.beginSearch);
        mDeleteBtn = (Button) findViewById(R.id.mCancelSearchBtn);
        mKeyWord = getIntent().getStringExtra(SEARCH_KEY_WORD_KEY);
        mAdapter = new SearchAdapter(this, mSearchList);
        mListView = (ListView) findViewById(R.id.third_party_search_list);
        mListView.setAdapter(mAdapter);
        // The button is disabled and the watcher is added before the text is set. Setting the
        // intent keyword below then goes through the watcher, which enables the button only when
        // that keyword is non-empty.
        setSearchButton();
        setSearchEditText();
        mEditText.setText(mKeyWord);
        // No clear is needed here because the list starts empty. A null or empty keyword adds
        // nothing, but the adapter is still notified.
        search(mKeyWord);
    }

    private void setSearchEditText() {
        mEditText.setHint(R.string.third_account_search_hint);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box disables the button and shows the off background. Any text enables
                // it, even text made only of spaces.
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
    }

    private void setSearchButton() {
        mSearchButton.setEnabled(false);
        mSearchButton.setGravity(Gravity.CENTER);
        // Left padding is zero, and the top, right and bottom paddings are 8 dp converted to
        // pixels for this screen.
        mSearchButton.setPadding(0, (int) DensityUtils.dpToPx(8.0F, this), (int) DensityUtils.dpToPx(8.0F, this), (int) DensityUtils.dpToPx(8.0F, this));
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickSearchButton();
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box makes the watcher disable the search button, but results
                // already shown stay in the list.
                mEditText.setText("");
            }
        });
    }

    final void clickSearchButton() {
        MyUtil.shutdownIM(this);
        mKeyWord = mEditText.getEditableText().toString();
        // Old results must go first, because search and its helpers only append.
        mSearchList.clear();
        search(mKeyWord);
    }

    @Override
    public void initMiddle(TextView middleView) {
        super.initMiddle(middleView);
        middleView.setText(R.string.third_account_search_title_bar);
    }

    private void search(String mKeyWord) {
        searchScanSearch(mKeyWord);
        searchPhone(mKeyWord);
        searchTencent(mKeyWord);
        searchSina(mKeyWord);
        // One refresh after all four sources have appended. Rows are ordered scan-search hits,
        // then phone, Tencent and Sina.
        mAdapter.notifyDataSetChanged();
    }

    private void searchScanSearch(String keyWord) {
        // An empty or null keyword skips the lookup and adds no hits.
        if (!TextUtils.isEmpty(keyWord)) {
            ScanSearchManager mManager = ScanSearchManager.getInstacen(this);
            List<ScanSearchItem> scanItems = mManager.getData();
            // position starts at -1 and is bumped before the test, so it equals each entry's index
            // in getData whether or not it matches. With nicknames Anna, Dan, Bob, Jan and keyword
            // an, the case-sensitive contains matches Dan and Jan, stored with positions 1 and 3.
            int position = -1;
            for (ScanSearchItem itm : scanItems) {
                position++;
                if (!TextUtils.isEmpty(itm.item.nickname) && itm.item.nickname.contains(keyWord)) {
                    SearchItem item = new SearchItem();
                    item.scanSearchItem = itm;
                    item.itemType = SearchType.SCANSEARCH;
                    item.position = position;
                    mSearchList.add(item);
                }
            }
        }

    }

    private void searchPhone(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            ThirdPartyPhoneManager manager = ThirdPartyPhoneManager.getInstance(this);
            List<ThirdPartyAccountInfo> infoList = manager.getData();
            int position = -1;
            for (ThirdPartyAccountInfo info : infoList) {
                position++;
                // Phone accounts match only on the third-party nickname. Entries with an empty
                // nickname are skipped but still counted in position.
                if (!TextUtils.isEmpty(info.getThirdPartyNickName()) && info.getThirdPartyNickName().contains(keyWord)) {
                    SearchItem item = new SearchItem();
                    item.accountInfo = info;
                    item.itemType = SearchType.PHONE;
                    item.position = position;
                    mSearchList.add(item);
                }
            }
        }
    }

    private void searchTencent(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            ThirdPartyTencentManager manager = ThirdPartyTencentManager.getInstance(this);
            List<ThirdPartyAccountInfo> infoList = manager.getData();
            int position = -1;
            for (ThirdPartyAccountInfo info : infoList) {
                position++;
                // The third-party nickname is tried first, and the Xy nickname is tried only if
                // that fails, so an account matching both is added once.
                if (!TextUtils.isEmpty(info.getThirdPartyNickName()) && info.getThirdPartyNickName().contains(keyWord)) {
                    SearchItem item = new SearchItem();
                    item.accountInfo = info;
                    item.itemType = SearchType.TENCENT;
                    item.position = position;
                    mSearchList.add(item);
                } else {
                    if (!TextUtils.isEmpty(info.getXyNickName()) && info.getXyNickName().contains(keyWord)) {
                        SearchItem item = new SearchItem();
                        item.accountInfo = info;
                        item.itemType = SearchType.TENCENT;
                        item.position = position;
                        mSearchList.add(item);
                    }
                }
            }
        }
    }

    private void searchSina(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            ThirdPartySinaManager manager = ThirdPartySinaManager.getInstance(this);
            List<ThirdPartyAccountInfo> infoList = manager.getData();
            // Counted the same way as position in the other helpers: the index in the Sina data
            // list.
            int postition = -1;
            for (ThirdPartyAccountInfo info : infoList) {
                postition++;
                // The match works as for Tencent: third-party nickname first, then Xy nickname as
                // a fallback, with at most one hit per account.
                if (!TextUtils.isEmpty(info.getThirdPartyNickName()) && info.getThirdPartyNickName().contains(keyWord)) {
                    SearchItem item = new SearchItem();
                    item.accountInfo = info;
                    item.itemType = SearchType.SINA;
                    item.position = postition;
                    mSearchList.add(item);
                } else {
                    if (!TextUtils.isEmpty(info.getXyNickName()) && info.getXyNickName().contains(keyWord)) {
                        SearchItem item = new SearchItem();
                        item.accountInfo = info;
                        item.itemType = SearchType.SINA;
                        item.position = postition;
                        mSearchList.add(item);
                    }
                }
            }
        }
    }
}
