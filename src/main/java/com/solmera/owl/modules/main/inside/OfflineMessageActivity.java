/*
 * Lists the circle comments left for the user in a pull-to-refresh list. The activity owns the
 * messages list and hands that same instance to OfflineMessageAdapter. The refresh listener, the
 * clear listener and the two comment callbacks all receive this activity, so they can work on that
 * list and the adapter shows their changes. buildUnreadRequest and buildMoreRequest only build
 * requests. Starting them is left to the caller.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.pull2refresh.Mode;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.OfflineMsgEntity;
import com.solmera.owl.entity.OfflineMsgEntity.OfflineMsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments left for me on the circle: on opening and on a pull down the unread ones come on
 * top (and are read then: RESULT_OK tells the feed); a pull up appends older ones. The title's
 * right button clears them all.
 */
public class OfflineMessageActivity extends BaseActivity {
	/** Older comments a pull up asks for. */
	static final int PAGE_SIZE = 10;

	/**
	 * Shared with the adapter and the callbacks. Its size is the offset of the next page, so it
	 * must hold exactly the rows shown.
	 */
	final List<OfflineMsgItem> messages = new ArrayList<OfflineMsgItem>();
	OfflineMessageAdapter messageAdapter;
	PullToRefreshListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_offline_message);
		listView = (PullToRefreshListView) findViewById(R.id.inside_offline_list);
		// BOTH turns on the pull down and the pull up.
		listView.setMode(Mode.BOTH);
		messageAdapter = new OfflineMessageAdapter(messages, this);
		listView.getRefreshableView().setAdapter(messageAdapter);
		listView.setOnRefreshListener(new OfflineMessageRefreshListener(this));
		// Starts a refresh at once, so the first load needs no gesture from the user.
		listView.setRefreshing();
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(R.string.inside_offline_title);
	}

	@Override
	public void initRight(ImageView rightImageView, TextView rightTextView, View rightView) {
		super.initRight(rightImageView, rightTextView, rightView);
		rightView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
		rightTextView.setText(R.string.inside_clear);
		rightView.setOnClickListener(new ClearOfflineMessageListener(this));
	}

	/** The comments not read yet. */
	HttpRequest buildUnreadRequest() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleUnreadCommentList);
		request.setResponseHandler(new OfflineUnreadCommentCallback(this).setBackType(OfflineMsgEntity.class));
		return request;
	}

	/** The read comments after those listed (all listed ones are read by now). */
	HttpRequest buildMoreRequest() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleMoreComment);
		// The offset is the count already listed. With 23 rows shown, it asks for rows 23 to 32.
		request.addParam("start", messages.size());
		request.addParam("count", PAGE_SIZE);
		request.setResponseHandler(new OfflineReadCommentCallback(this).setBackType(OfflineMsgEntity.class));
		return request;
	}
}
