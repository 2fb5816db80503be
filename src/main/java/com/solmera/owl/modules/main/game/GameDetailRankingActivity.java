/*
 * Shows a friend ranking list titled 排行榜, taken from the serializable friendlist extra and
 * rendered by FriendRankingAdapter.
 */
package com.solmera.owl.modules.main.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

import java.util.ArrayList;

public class GameDetailRankingActivity  extends BaseActivity implements View.OnClickListener{
	
	ListView rankListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamedetails_ranking);
		initRankingList();
	}

	// 初始化好友游戏列表
	private void initRankingList() {
		// The extra is used unchecked as a raw ArrayList, so if the caller omits it the adapter
		// receives null.
		ArrayList rlist= (ArrayList) getIntent().getSerializableExtra("friendlist");
		rankListView = (ListView) findViewById(R.id.rank_list_lv);
		FriendRankingAdapter adapter= new FriendRankingAdapter(GameDetailRankingActivity.this,rlist);
		rankListView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
	}

	
	@Override
	public void initMiddle(TextView paramTextView) {
		super.initMiddle(paramTextView);
		paramTextView.setText("排行榜");
	}
}
