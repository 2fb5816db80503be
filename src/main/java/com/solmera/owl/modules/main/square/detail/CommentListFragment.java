/*
 * loadFinished stops two requests from running at once. loadComments returns while it is false and
 * sets it false itself, so CommentListCallback has to set it back before another page can load.
 * Loading starts from onCreateView and from onScroll. The topicid comes from SquareDetailActivity,
 * so the fragment only works inside that activity. page starts at 0 and is moved on by the
 * callback.
 */
package com.solmera.owl.modules.main.square.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareDetailCommentListEntiry;
import com.solmera.owl.entity.SquareDetailCommentListEntiry.Comment;

import java.util.ArrayList;

/**
 * The post's comments, oldest first, a page at a time: the first page on opening, the next each
 * time the end of the list comes into view (once per arrival, never while a page is on its way).
 * CommentListCallback adds each page and moves page on.
 */
public class CommentListFragment extends Fragment implements AbsListView.OnScrollListener {
    boolean loadFinished = true;
    boolean loadFailed;
    boolean firstLoad = true;
    ArrayList<Comment> comments = new ArrayList<Comment>();
    CommentListAdapter adapter;
    int page;
    View loadingView;
    private boolean endShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.square_detail_comment_list, container, false);
        loadingView = view.findViewById(R.id.comment_loading);
        ListView listView = (ListView) view.findViewById(R.id.comment_list);
        adapter = new CommentListAdapter(getActivity(), comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        loadComments();
        return view;
    }

    void loadComments() {
        if (!loadFinished) {
            return;
        }
        loadFinished = false;
        // loadFailed is set true before each request, so it stays true unless the callback clears
        // it.
        loadFailed = true;
        loadingView.setVisibility(View.VISIBLE);
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().gossipTopicDetail);
        request.addParam("userID", AppPrefs.getUserId(getActivity()));
        request.addParam("topicid", ((SquareDetailActivity) getActivity()).squareInfo.topicid);
        request.addParam("page", page);
        request.setListener(new CommentListCallback(this).setBackType(SquareDetailCommentListEntiry.class));
        request.start(getActivity());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // atEnd is true when the last item is visible. For example, with 10 items, the first
        // visible at 4 and 6 visible, 4 + 6 >= 10. An empty list is never at its end.
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !endShown) {
            loadComments();
        }
        // endShown keeps the previous result, so staying at the end loads only once; the end has
        // to scroll away and come back to ask again. An arrival while a page is on its way is
        // turned away by loadComments and is not tried again until the end leaves view.
        endShown = atEnd;
    }
}
