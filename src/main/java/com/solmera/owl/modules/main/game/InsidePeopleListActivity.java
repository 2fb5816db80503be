/*
 * Shows the players of the game whose package name arrives in the intent, together with a strip of
 * stranger cards. onCreate creates an empty list for InstallPeopleAdapter, sets up the stranger
 * pagers and starts the appActive request. InsidePeopleListCallback receives the parsed
 * InstallPeopleInfoList from that request. One StrangerPagerAdapter over strangerList feeds two
 * ViewPagers: one in the bottom stranger view and one in a footer appended to the list.
 * initIndicator builds the page indicators for either pager and passes them to
 * TabPageChangeListener.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.widget.ListViewForViewPager;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.InstallPeopleInfo;
import com.solmera.owl.entity.InstallPeopleInfoList;
import com.solmera.owl.entity.Stranger;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;
import java.util.List;

public class InsidePeopleListActivity extends BaseActivity implements View.OnClickListener{


	private String name;
	private String packageName;

	ListViewForViewPager listView;
	List<InstallPeopleInfo> installPeopleList;
	InstallPeopleAdapter peopleAdapter;

	List<Stranger> strangerList;
	StrangerPagerAdapter strangerAdapter;


	ViewPager strangerPager;
	ViewPager footerPager;
	LinearLayout radioGroup;
	LinearLayout strangerRadioGroup;

	RelativeLayout friendTitleLayout;
	ImageView refreshView;

	View bottomStrangerView;
	View bottomView;
	RefreshAnimator loadMoreView;
	View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		packageName = intent.getStringExtra("packageName");
		setContentView(R.layout.activity_inside_offlinemessage);
		listView = (ListViewForViewPager) findViewById(R.id.inside_offlinemessage_ptrlistview);
		refreshView= (ImageView) findViewById(R.id.refresh);
		bottomView=findViewById(R.id.bottom_v);
		friendTitleLayout= (RelativeLayout) findViewById(R.id.friend_title_rl);

		installPeopleList = new ArrayList<InstallPeopleInfo>();

		peopleAdapter = new InstallPeopleAdapter(installPeopleList,this);

		initStrangerViews();


		// initStrangerViews has already added the footer. On older Android versions ListView
		// rejects addFooterView once an adapter is set, so this order must stay.
		listView.setAdapter(peopleAdapter);
		buildPeopleRequest().start(this);
	}

	private void initStrangerViews(){
		strangerList=new ArrayList<Stranger>();
		strangerAdapter=new StrangerPagerAdapter(this,strangerList);

		bottomStrangerView=findViewById(R.id.bottom_strangerplayer);
		strangerPager= (ViewPager) bottomStrangerView.findViewById(R.id.pager_stranger);
		radioGroup= (LinearLayout) bottomStrangerView.findViewById(R.id.radiogroup_my_game);
		strangerPager.setAdapter(strangerAdapter);

		footerView= LayoutInflater.from(this).inflate(R.layout.activity_inside_offlinemessage_stranger_bottomview,null);
		footerPager= (ViewPager) footerView.findViewById(R.id.pager_stranger);
		strangerRadioGroup= (LinearLayout) footerView.findViewById(R.id.radiogroup_my_game);
		// Both pagers use one adapter, so they show the same strangerList.
		footerPager.setAdapter(strangerAdapter);
		listView.addFooterView(footerView);

		// The runnable is posted to the root view, so it runs later on the UI thread rather than
		// inside onCreate.
		findViewById(R.id.root_rl).post(new InsidePeopleLoadRunnable(this));
	}

	/**
	 * Returns the request unstarted; the caller starts it with this activity.
	 */
	HttpRequest buildPeopleRequest(){
		HttpRequest request = new HttpRequest();
		request.setUrl(ApiUrls.getInstance().appActive);
		request.addParam("packageName", (Object) packageName);
		request.setResponseHandler(new InsidePeopleListCallback(this).setBackType(InstallPeopleInfoList.class));
		return request;
	}

	@Override
	public void initMiddle(TextView paramTextView) {
		super.initMiddle(paramTextView);
		paramTextView.setText("看看谁在玩");
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id){
		}
	}

	/**
	 * Fills viewGroup with one unclickable indicator per page; viewGroup must be a LinearLayout
	 * because of the cast below. With zero or one page the group is hidden instead. Each indicator
	 * is 7 px tall with 8 px after it. Its width is the even share of the screen minus 20dp and
	 * the gaps, capped at 14dp: a 1080 px screen at density 3 with three pages gives (1080 - 60 -
	 * 24) / 3 = 332 px, capped to 42 px. The indicator for the pager's current item starts
	 * checked.
	 */
	final void initIndicator(int count,ViewGroup viewGroup,ViewPager pager) {
			if(count<=1){
				viewGroup.setVisibility(View.GONE);
				return;
			}
			viewGroup.setVisibility(View.VISIBLE);
			viewGroup.removeAllViews();
			int spacing=8;
			int screenWidth= DeviceInfo.getInstance(this).getScreenWidth();
			int screenWidthWithPadding= DeviceInfo.getInstance(this).dpToPx(14);
			int radioWidth=(screenWidth-DeviceInfo.getInstance(this).dpToPx(20)-spacing*count)/count;
			radioWidth=(radioWidth < screenWidthWithPadding)?radioWidth:screenWidthWithPadding;

			RadioButton[] radioArray=new RadioButton[count];
			for (int i=0;i<count;++i){
				RadioButton radioButton = new RadioButton(this);
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(radioWidth, 7);
				params.setMargins(0,0,spacing,0);
				radioButton.setClickable(false);
				radioButton.setLayoutParams(params);
				radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
				radioButton.setBackgroundResource(R.drawable.tab_selector_viewpage);
				if (i == pager.getCurrentItem())
					radioButton.setChecked(true);
				radioArray[i]=radioButton;
				((LinearLayout) viewGroup).setGravity(Gravity.CENTER);
				viewGroup.addView(radioButton);
			}

			pager.setOnPageChangeListener(new TabPageChangeListener(this,radioArray));
	}

}
