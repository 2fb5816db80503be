/*
 * Shows a pull-to-refresh list of the games returned by the appHistory request. onCreate sets up
 * the list and registers a HistoryReceiver for download broadcasts. initViews ends by putting the
 * list into its refreshing state. Loads run through HistoryRefreshListener, which calls loadData,
 * and HistoryRankCallback then fills games and adjusts the empty view from the reply. The helper
 * classes work directly on the package-private fields listView, adapter, games and emptyView.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppRankEntity;
import com.solmera.owl.modules.main.outside.AppListAdapter2;

import java.util.ArrayList;

public class HistoryGameActivity extends BaseActivity {
    PullToRefreshListView listView;
    protected AppListAdapter2 adapter;
    /**
     * Never reassigned after initViews. HistoryRankCallback changes it in place with clear then
     * addAll, and HistoryItemClickListener indexes it by row position.
     */
    ArrayList<AppInfo> games;

    private BroadcastReceiver receiver;
    View emptyView;

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate; the receiver holds a reference to this
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_list);
        initViews();
        // The same action string that OwnerGameActivity listens to, so both screens follow the
        // same download broadcasts.
        IntentFilter filter = new IntentFilter("com.solmera.owl.broadcase.download");
        receiver = new HistoryReceiver(this);
        registerReceiver(receiver, filter);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        games = new ArrayList<AppInfo>();
        adapter = new AppListAdapter2(this, games, null);
        adapter.setDownloadFrom(6);

        listView.getRefreshableView().setAdapter(adapter);
        // Inflated without a parent, so its layout params can be null; HistoryRankCallback checks
        // for that.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_inside, null);
        listView.setEmptyView(emptyView);
        listView.getRefreshableView().setOnItemClickListener(new HistoryItemClickListener(this));
        listView.setOnRefreshListener(new HistoryRefreshListener(this));
        listView.setRefreshing();
    }

    public void loadData() {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().appHistory);
        // The callback is told to expect AppRankEntity, which is the type its callback method
        // casts the result to.
        request.setResponseHandler(new HistoryRankCallback(this).setBackType(AppRankEntity.class));
        request.start(this);
    }


    @Override
    public void initMiddle(TextView textView) {
        super.initMiddle(textView);
        textView.setText(R.string.recycle);
    }
}
