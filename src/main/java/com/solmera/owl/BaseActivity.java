/*
 * Base activity that wraps every screen in a shared top bar and ties two broadcast receivers to
 * the visible part of the lifecycle. setContentView inflates the bar and hands its parts to the
 * overridable init hooks. It then stacks the page layout under the bar in a RelativeLayout.
 * onResume registers the receivers and onPause unregisters them. By default the left bar area acts
 * as a back button.
 */
package com.solmera.owl;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.owl.broadcast.NeedLoginReceiver;
import com.solmera.owl.broadcast.NewFriendRequestReceiver;
import com.solmera.owl.modules.NavBarInitializer;
import com.solmera.owl.widget.listview.RefreshAnimator;
import com.solmera.sdk.OwlSdk;

public class BaseActivity extends FragmentActivity implements NavBarInitializer {
	private NewFriendRequestReceiver friendRequestReceiver;
	private NeedLoginReceiver needLoginReceiver;
	protected View titleView;
	protected ImageView mRefushView;
	protected TextView mTitleView;
	protected View mLeftView, mRightView;
	protected RefreshAnimator rotateTool;

	public void back() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OwlSdk.start2(this);
	}
	
	@Override
	public void setContentView(int layoutResId) {
		// The bar fields are assigned before the init hooks run, so subclass overrides can use
		// them. Until this method runs, titleView is null, so setRefushImage cannot be used
		// earlier.
		titleView = getLayoutInflater().inflate(R.layout.layout_topbar, null);
		rotateTool = new RefreshAnimator(this, (ImageView) titleView.findViewById(R.id.refresh));
		mLeftView = titleView.findViewById(R.id.layout_title_left);
		mRightView = titleView.findViewById(R.id.layout_title_right);
		mTitleView = (TextView) titleView.findViewById(R.id.text_title);
		mRefushView = (ImageView) titleView.findViewById(R.id.refresh);
		// 初始化左边标题
		initLeft(
				(ImageView) mLeftView.findViewById(R.id.view_image),
				(TextView) mLeftView.findViewById(R.id.view_text),
				mLeftView);
		// 初始化右边标题
		initRight(
				(ImageView) mRightView.findViewById(R.id.view_image),
				(TextView) mRightView.findViewById(R.id.view_text),
				mRightView);
		initMiddle(mTitleView);
		// 初始化mRefush
		initRefushImageView(mRefushView);
		// Inflated without a parent, so its layout params are null. The branch below then supplies
		// full-size params that place it below the view with id topbar, with a top margin.
		View actualView = getLayoutInflater().inflate(layoutResId, null);
		
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams actualLP = (RelativeLayout.LayoutParams) actualView.getLayoutParams();
		if(actualLP==null){
			actualLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			actualLP.addRule(RelativeLayout.BELOW, R.id.topbar);
			actualLP.topMargin = getResources().getDimensionPixelSize(R.dimen.title_top_margin);
		}
		
		// The bar was also inflated without a parent, so it gets full width and its own wrapped
		// height.
		RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		if(titleLP==null){
			titleLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// The content is added first and the bar second, so the bar is drawn on top wherever they
		// overlap.
		rl.addView(actualView,actualLP);
		rl.addView(titleView,titleLP);
		super.setContentView(rl);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest one.
		setIntent(intent);
	}
	
	protected void setRefushImage(){
		// Starts the spinner through the bar's message queue and schedules the stop 30000 ms, or
		// 30 seconds, later.
		titleView.post(new StartRotateTask(this));
		titleView.postDelayed(new StopRotateTask(this), 30000);
	}
	
	public void removeRefushImageView(){
		if(rotateTool!=null)
			rotateTool.hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void initLeft(ImageView leftImageView, TextView leftTextView, View leftView) {
		// Tapping anywhere in the left bar area runs BackClickListener.
		leftView.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void initRight(ImageView rightImageView, TextView rightTextView, View rightView) {
		
	}

	@Override
	public void initMiddle(TextView titleTextView) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		// Receivers are unregistered here and registered again in onResume, so they listen only
		// while the activity is in the foreground.
		if(friendRequestReceiver!=null){
			unregisterReceiver(friendRequestReceiver);
			// Cleared so that a later pause, after a resume without the first-login flag, does not
			// try to unregister it again.
			friendRequestReceiver = null;
		}
		if(needLoginReceiver!=null){
			unregisterReceiver(needLoginReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The friend request receiver is registered only while the first-login flag is stored as
		// true, and that flag defaults to false.
		if(AppPrefs.isFirstLogin(this)){
			//注册请求好友广播接收器:
			IntentFilter newFriendRequestIntentFilter = new IntentFilter("com.solmera.owl.broadcase.NEW_FRIEND_REQUEST");
			friendRequestReceiver = new NewFriendRequestReceiver();
			registerReceiver(friendRequestReceiver, newFriendRequestIntentFilter);
		}
		IntentFilter needLoginIntentFilter = new IntentFilter("com.solmera.owl.broadcase.GUEST_NEED_LOGIN");
		// A new receiver is created on every resume, and onPause unregisters it.
		needLoginReceiver = new NeedLoginReceiver();
		registerReceiver(needLoginReceiver, needLoginIntentFilter);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void initRefushImageView(ImageView refushImageView) {
	}

	@Override
	public void initRightFlag(ImageView rightFlagImageView) {
		
	}

	@Override
	public void initLeftFlag(ImageView ivLeftFlag) {
	}
}
