/*
 * Shows one topic, passed in the "topicInfo" intent extra, as a list header above its comments,
 * and sends the detail, comment and like requests for it. onCreate runs in a fixed order: it sets
 * up the title bar from views captured by the initLeft, initRight and initMiddle overrides,
 * inflates and fills the header, then attaches the header to the pull-to-refresh list before the
 * adapter is set and the first details request is sent. Each request takes userID from AppPrefs
 * and hands the reply to a callback class together with the entity type to parse.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.entity.TopicDetailsEntity;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.entity.TopicLikeEntity;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;

public class TopicDetailsActivity extends BaseActivity {
	private View headerView;
	private View appFaceView;
	private AsyncImageView appFaceImage;
	private View userFaceView;
	private AsyncImageView userFaceImage;
	private TextView userName;
	private TextView topicTime;
	private TextView topicCommentNum;
	private TextView topicDescribe;
	View topicImage;
	private AsyncImageView faceImage;

	private PullToRefreshListView topicListView;
	EditText commentEditText;
	private View commentView;

	TopicCommentAdapter adapter;
	int selectedIndex = -1;
	TopicInfo topicInfo;
	ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	ArrayList<String> tags=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inside_topic_details);
		// initTitleBar dereferences the fields stored by initLeft, initRight and initMiddle, so
		// those overrides must already have run by this point or it throws NullPointerException.
		initTitleBar();
		// The header must be inflated and filled before initListAndComment attaches it and binds
		// its face views; fillTopicData also sets topicInfo, which requestTopicDetails reads.
		initHeaderView();
		fillTopicData();
		initListAndComment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private  void initListAndComment(){
		topicListView = (PullToRefreshListView) findViewById(R.id.topic_details_list_view);
		topicListView.setOnRefreshListener(new TopicRefreshListener(this));
		// The header is added before setAdapter, which older ListView versions require.
		topicListView.getRefreshableView().addHeaderView(headerView);
		// adapter init
		adapter = new TopicCommentAdapter(this);
		topicListView.getRefreshableView().setAdapter(adapter);
		topicListView.refreshLoadingViews();
		requestTopicDetails();

		commentEditText = (EditText) findViewById(R.id.comment_edit_text);
		commentView = findViewById(R.id.comment_view);
		((TextView) commentView.findViewById(R.id.view_text)).setText(R.string.reply);
		// One listener instance serves the app face, the user face and the reply button; the face
		// views carry the tags set in fillTopicData.
		final CommentSubmitClickListener listener = new CommentSubmitClickListener(this);
		appFaceView.setOnClickListener(listener);
		userFaceView.setOnClickListener(listener);
		commentView.setOnClickListener(listener);
	}
	
	private View leftButton;
	private ImageView leftImage;
	private TextView leftText;
	@Override
	public void initLeft(ImageView imgView, TextView textView, View btnView) {
		// Stores the views before delegating so that initTitleBar can later change their text,
		// visibility and click listener.
		leftButton=btnView;
		leftImage=imgView;
		leftText=textView;		
		super.initLeft(imgView, textView, btnView);
	}
	private View rightButton;
	private ImageView rightImage;
	private TextView rightText;
	@Override
	public void initRight(ImageView imgView, TextView textView, View btnView) {
		rightButton=btnView;
		rightImage=imgView;
		rightText=textView;		
		super.initRight(imgView, textView, btnView);
	}
	
	private TextView middleText;
	@Override
	public void initMiddle(TextView textView) {
		middleText=textView;
		super.initMiddle(textView);
	}
	private void initTitleBar() {
		middleText.setText(R.string.friend_search_txt);
		leftButton.setVisibility(View.VISIBLE);
		leftImage.setVisibility(View.GONE);
		leftText.setText(R.string.back);
		
		rightButton.setVisibility(View.VISIBLE);
		rightText.setText(R.string.publish_topic_txt);
		rightImage.setVisibility(View.GONE);
		
		leftButton.setOnClickListener(new TopicDetailsClickListener(this));
		rightButton.setOnClickListener(new PublishTopicClickListener(this));
	}

	/**
	 * Package-visible, so classes in this package can close the page; it only calls finish.
	 */
	final void closePage() {
		finish();
	}
	

	private void initHeaderView() {
		headerView = (LayoutInflater.from(this)).inflate(
				R.layout.headview_topic_details, null);
		appFaceView = headerView.findViewById(R.id.app_face);
		appFaceImage = (AsyncImageView) appFaceView
				.findViewById(R.id.image_src);
		userFaceView = headerView.findViewById(R.id.user_face);
		userFaceImage = (AsyncImageView) userFaceView
				.findViewById(R.id.image_src);
		userName = (TextView) headerView.findViewById(R.id.user_name);
		topicTime = (TextView) headerView.findViewById(R.id.topic_time);
		topicCommentNum = (TextView) headerView
				.findViewById(R.id.topic_comment_num);
		topicDescribe = (TextView) headerView.findViewById(R.id.topic_describle);
		topicImage = headerView.findViewById(R.id.topic_image);
		// This repeats the image_src lookup inside userFaceView used for userFaceImage, so both
		// fields refer to the same view.
		faceImage = (AsyncImageView) userFaceView.findViewById(R.id.image_src);
	}

	/**
	 * 填充主话题的信息
	 */
	private void fillTopicData() {
		// The caller must put a parcelable TopicInfo under "topicInfo"; without it topicInfo is
		// null and the next line throws.
		topicInfo = getIntent().getParcelableExtra("topicInfo");
		appFaceImage.setUrl(topicInfo.getSmallIcon());
		userFaceImage.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(topicInfo.ownerImage));
		userName.setText(topicInfo.ownerName);
		topicTime.setText(TimeFormatUtils.formatTimeAgo(topicInfo.timeStamp,
				this));
		topicCommentNum.setText(String.valueOf(topicInfo.replyCount));
		topicDescribe.setText(topicInfo.content);
		// The user face is tagged with the owner id and the app face with the whole topic, for the
		// shared click listener to read.
		userFaceView.setTag(topicInfo.ownerID);
		appFaceView.setTag(topicInfo);
	}

	final void requestTopicDetails() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleThemeDetail);
		request.addParam("userID", AppPrefs.getUserId(getApplicationContext()));
		request.addParam("themeID", topicInfo.themeID);
		request.setResponseHandler(new TopicDetailsCallback(this).setBackType(TopicDetailsEntity.class));
		request.start(getApplicationContext());
	}

	final void sendComment(final int themeID, final int destID, final String content) {
		// The (Object) cast makes overload resolution pick an addParam that accepts Object.
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostComment);
		request.addParam("userID", AppPrefs.getUserId(getApplicationContext()));
		request.addParam("themeID", themeID);
		request.addParam("destID", destID);
		request.addParam("content", (Object) content);
		request.setResponseHandler(new CommentPostCallback(this).setBackType(BaseEntity.class));
		request.start(getApplicationContext());
	}

	final void likeComment(int themeID, int commentIndex) {
		// Unlike the other two requests, this one starts with the activity as context instead of
		// the application context.
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleLikeComment);
		request.addParam("userID", AppPrefs.getUserId(getApplicationContext()));
		request.addParam("themeID", themeID);
		request.addParam("commentIndex", commentIndex);
		request.setResponseHandler(new TopicLikeCallback(this).setBackType(TopicLikeEntity.class));
		request.start(this);
	}
}
