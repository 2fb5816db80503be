/*
 * Shows one square topic with its comments. onCreate sets the layout, then setupList reads the
 * SquareInfo passed under the "squareinfo" extra and fills a header view with the author, app
 * name, text, time, counts and images. It then places that header above a list driven by
 * SquareCommentAdapter, whose comment list starts empty. When the extra is missing, the header is
 * still added with its layout defaults.
 */
package com.solmera.owl.modules.main.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareCommentInfo;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;

/**
 * 发表评论界面
 */
public class SquareDetailActivity extends BaseActivity implements
        View.OnClickListener{
    private SquareCommentAdapter adapter;
    private PullToRefreshListView listView;
    private LayoutInflater inflater;
    private ArrayList<SquareCommentInfo> comments;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_sendcomment);
        // Cached because setupList inflates the header with it.
        inflater = LayoutInflater.from(this);
        setupList();
    }

    private void setupList() {
        comments = new ArrayList<>();
        View headView ;
        // getSerializableExtra returns null when the caller sent no "squareinfo"; the null check
        // below then skips filling the header.
        SquareInfo info = (SquareInfo) getIntent().getSerializableExtra("squareinfo");
        headView = inflater.inflate(R.layout.square_sendcomment_header, null);
        if(info != null){
            TextView nameta = (TextView)headView.findViewById(R.id.user_name);
            nameta.setText(info.nickname);

            TextView appNameTv= (TextView)headView.findViewById(R.id.app_name);
            appNameTv.setText(info.appName);

            TextView contentTv = (TextView)headView.findViewById(R.id.topic_describle);
            contentTv.setText(""+info.content);

            TextView timeTv = (TextView)headView.findViewById(R.id.topic_time);
            timeTv.setText(TimeFormatUtils.formatTimeAgo(info.time, this));

            TextView commentTv = (TextView)headView.findViewById(R.id.comment_tv);
            // The numeric counts are concatenated into strings because an int passed directly to
            // setText would be read as a string resource id.
            commentTv.setText(""+info.commentCount);

            TextView loveTv = (TextView)headView.findViewById(R.id.love_tv);
            loveTv.setText(""+info.likeCount);

            AsyncImageView faceImage = (AsyncImageView)headView.findViewById(R.id.user_face);
            faceImage.setUrl(info.getSamllFace());

            AsyncImageView contentImage = (AsyncImageView)headView.findViewById(R.id.image_src);
            contentImage.setUrl(info.getImageContent());
        }

        // The adapter reads this same comments list, which is still empty at this point.
        adapter = new SquareCommentAdapter(this, comments);
        // The header must be added before setAdapter, because on older Android versions
        // ListView.addHeaderView throws once an adapter is set.
        listView = (PullToRefreshListView) this.findViewById(R.id.square_lv);
        ((ListView) listView.getRefreshableView()).addHeaderView(headView);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
    }

    public void initMiddle(TextView middleTitle) {
        super.initMiddle(middleTitle);
        // Overrides the BaseActivity title hook to show the literal "发现".
        middleTitle.setText("发现");
    }

    public void onClick(View v) {

    }

}
