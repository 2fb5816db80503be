/*
 * Collects one piece of text and posts it to appComment. onCreate reads type, the comment replied
 * to, the friend and packageName from the intent, and these decide the hint, the title and the
 * request's parameters. The reply goes to SendCommentCallback with the sent text. broadcastTopic
 * lets other screens learn of the new comment through the inside_change broadcast.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.Friend;
import com.solmera.owl.entity.GameComment;
import com.solmera.owl.entity.GameDRankCommentEntity;

import java.util.Timer;

/**
 * Writes a comment on a game (type 1), a reply to a comment (type 1 with extra gamecomment) or a
 * message to a friend who plays it (type 2 with extra friendInfo). On success the new comment
 * goes back as extra newComment with result code 1 (SendCommentCallback).
 */
public class SendCommentActivity extends BaseActivity implements View.OnClickListener {

	int type;
	GameComment gameComment;
	Friend friend;
	String packageName;
	EditText commentEdit;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra means type 1.
		type = intent.getIntExtra("type", 1);
		gameComment = (GameComment) intent.getSerializableExtra("gamecomment");
		friend = (Friend) intent.getSerializableExtra("friendInfo");
		packageName = intent.getStringExtra("packageName");
		setContentView(R.layout.send_comment);

		commentEdit = (EditText) findViewById(R.id.edt_comment);
		// The friend case wins when both extras are present. A type 2 intent without a friend
		// falls back to the reply hint if there is a comment.
		if (type == 2 && friend != null) {
			commentEdit.setHint("@" + friend.nickname);
		} else if (gameComment != null) {
			commentEdit.setHint("@" + gameComment.ownerName);
		}
		findViewById(R.id.btn_send).setOnClickListener(this);
		// The keyboard is opened 300 ms later on a Timer thread, giving the window time to show
		// first.
		new Timer().schedule(new ShowKeyboardTask(this), 300);
	}

	@Override
	public void onClick(View v) {
		String content = commentEdit.getText().toString().trim();
		// Text of only spaces trims to nothing and is refused before any request is made.
		if (content.length() == 0) {
			ToastUtils.show(this, R.string.please_enter_content);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appComment);
		request.addParam("packageName", packageName);
		request.addParam("content", content);
		request.addParam("type", type);
		// destID is the friend for a message and the comment's owner for a reply; a plain comment
		// on the game sends neither destID nor themeID.
		if (type == 2 && friend != null) {
			request.addParam("destID", friend.userID);
		} else if (gameComment != null) {
			// a friend's event (index < 0) is not a theme: the reply starts one
			request.addParam("themeID", gameComment.index);
			request.addParam("destID", gameComment.ownerID);
		}
		request.setResponseHandler(new SendCommentCallback(this, content)
				.setBackType(GameDRankCommentEntity.class));
		request.start(this);
	}

	/**
	 * Tells the circle screens that a theme got a new comment.
	 */
	void broadcastTopic(String content, int themeID) {
		Intent intent = new Intent("com.solmera.owl.broadcase.inside_change");
		intent.putExtra("topic_id", themeID);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		// The precedence differs from onCreate: any type 2 gets the message title even without a
		// friend, then a reply, then a new comment.
		titleTextView.setText(type == 2 ? "给好友留言" : gameComment != null ? "回复评论" : "发表评论");
	}
}
