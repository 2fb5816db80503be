/*
 * Shows friends' activity as a pull-to-refresh list whose indicators and loading drawables are
 * hidden, fed by a ChatAdapter in mode 3 over dataList. loadPage sends a paged request to
 * friendsDynamic with a TimeLineCallback that receives the requested page number. onCreate loads
 * page 1 and registers listeners for pull-to-refresh and for reaching the last item.
 */
package com.solmera.owl.modules.main.game;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.DynamicList;

import java.util.ArrayList;

public class TimeLineAc extends BaseActivity {

    PullToRefreshListView listView;
    ChatAdapter adapter;
    ArrayList<ChatItem> dataList;
    long lastRefreshTime;
    int totalCount;
    /**
     * Zero-based page number sent to the server; loadPage sets or advances it.
     */
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        listView = (PullToRefreshListView) this.findViewById(R.id.list);
        // With the drawables nulled and the header and footer views hidden, no loading spinner or
        // text is shown.
        listView.getFooterLayout().setLoadingDrawable(null);
        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setShowIndicator(false);
        listView.getFooterLayout().hideAllViews();
        listView.getHeaderLayout().hideAllViews();
        listView.setOnLastItemVisibleListener(new TimeLineRefreshListener(this));

        dataList = new ArrayList<ChatItem>();
        adapter = new ChatAdapter(this, dataList, 3);
        ListView inlistView = listView.getRefreshableView();
        inlistView.setAdapter(adapter);
        listView.setOnRefreshListener(new TimeLineRefreshHandler(this));
        loadPage(1);
    }

    public void loadPage(final int pageToGet) {
        setRefushImage();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendsDynamic);
        // page 1 restarts from index 0, any other value loads the next page
        pageIndex = pageToGet == 1 ? 0 : pageIndex + 1;
        // Example: loadPage(1) sends page 0, and two later calls with any other value send pages 1
        // and 2. pageIndex moves forward before the response arrives.
        request.addParam("page", pageIndex);

        // The callback gets the caller's pageToGet, not the pageIndex that was sent.
        TimeLineCallback call = new TimeLineCallback(this, pageToGet);
        call.setBackType(DynamicList.class);
        request.setResponseHandler(call);
        request.start(this);
    }

    @Override
    public void initMiddle(TextView middle) {
        super.initMiddle(middle);
        middle.setText(R.string.dynamic);
    }
}
