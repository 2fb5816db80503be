/*
 * Lists the comments the user has posted in games. A PullToRefreshListView, with its loading
 * indicators removed, hosts a MyCommentAdapter. loadComments requests myComments, and
 * MyCommentListCallback parses the reply as MyCommentListEntity. The list view, empty-state view,
 * adapter, inflater and comments list are package-visible, so classes in this package can reach
 * them.
 */
package com.solmera.owl.modules.main.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.MyCommentItem;
import com.solmera.owl.entity.MyCommentListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我在各游戏的评论
 */
public class MoreMyCommentActivity extends BaseActivity {
    PullToRefreshListView commentListView;
    View emptyView; // 还未有评论的提示
    MyCommentAdapter adapter;
    LayoutInflater inflater;

    /**
     * Starts empty and is never reassigned in this class.
     */
    List<MyCommentItem> comments = new ArrayList<MyCommentItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comment);

        inflater = LayoutInflater.from(this);
        commentListView = (PullToRefreshListView) findViewById(R.id.list_comment);
        emptyView = findViewById(R.id.no_comment_container);

        // The adapter is built with the activity and set on the inner ListView returned by
        // getRefreshableView.
        adapter = new MyCommentAdapter(this);
        ((ListView) commentListView.getRefreshableView()).setAdapter(adapter);

        // Null loading drawables, no indicator and hidden header and footer views leave the pull
        // areas blank.
        commentListView.getFooterLayout().setLoadingDrawable(null);
        commentListView.getHeaderLayout().setLoadingDrawable(null);
        commentListView.setShowIndicator(false);
        commentListView.getFooterLayout().hideAllViews();
        commentListView.getHeaderLayout().hideAllViews();

        // loadComments calls setRefushImage before starting the request, and the title bar is set
        // up only after the request has been started.
        loadComments();
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.at_my_comment);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mRightView.setVisibility(View.GONE);

        mLeftView.setOnClickListener(new CloseClickListener(this));
    }

    private void loadComments() {
        setRefushImage();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().myComments);
        request.setResponseHandler(new MyCommentListCallback(this).setBackType(MyCommentListEntity.class));
        request.start(this);
    }
}
