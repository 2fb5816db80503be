/*
 * Shows the card event screen. Each onResume shows the refresh spinner and requests the event
 * configuration, parsed as RobCardEntity. applyEntity copies the countdown, friend count, finished
 * flag and three friend thresholds into fields. refreshView then draws the countdown, the friend
 * progress bar and the three card rows. Each card button carries its CardInfo as a tag, so onClick
 * can open EventCardActivity with that card's id. One Timer drives the countdown and is cancelled
 * in onDestroy.
 */
package com.solmera.owl.modules.main.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.RobCardEntity;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.owl.util.TimeFormatUtils;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 抢卡片活动入口
 */
public class RobcardMainActivity extends BaseActivity implements View.OnClickListener {
	private View robContainer = null;
	private ImageView refreshImageView = null;
	Context context = null;
	TextView timeTv = null;
	private TextView arrowTv = null;
	private TextView friendProgressTv = null;
	private ProgressBar progressBar = null;
	private ImageView friendProgressImv = null;

	/** 50元卡片 */
	private ImageView fiftyCardImv = null;
	private TextView fiftyCardNameTv = null;
	private TextView fiftyFriendTv = null;
	private Button fiftyRobButton = null;

	/** 10元卡片 */
	private ImageView tenCardImv = null;
	private TextView tenCardNameTv = null;
	private TextView tenFriendTv = null;
	private Button tenRobButton = null;

	/** 5元卡片 */
	private ImageView fiveCardImv = null;
	private TextView fiveCardNameTv = null;
	private TextView fiveFriendTv = null;
	private Button fiveRobButton = null;

	private Button inviteFriendButton = null;
	/**
	 * Latest event configuration. It must be non-null before refreshView runs, because refreshView
	 * and updateProgress read it directly.
	 */
	RobCardEntity robCardEntity = null;

	/** 剩余倒计时秒数 */
	long countdownSeconds = 30L;
	/**
	 * Stays 10 until applyEntity copies the friend count from the reply.
	 */
	private int friendNums = 10; // 好友数量

	/** 活动是否已结束 */
	private boolean finished = false;

	/**
	 * The activity's only Timer. startCountdown schedules on it, and onDestroy cancels it. After
	 * cancel, java.util.Timer rejects new tasks with IllegalStateException.
	 */
	Timer timer = new Timer();
	/**
	 * startCountdown schedules a task only while this is false; onDestroy sets it to true before
	 * cancelling the timer.
	 */
	boolean timerStarted = false;

	// 三档卡片所需的好友数，从少到多
	private int minFriendCount;
	/**
	 * These three thresholds are set by applyEntity only when the card list has at least three
	 * entries; otherwise all stay 0.
	 */
	private int midFriendCount;
	private int maxFriendCount;

	/**
	 * Holders in five, ten, fifty slot order, filled once by bindCardViews. bindCards pairs holder
	 * i with cardList entry i.
	 */
	private ArrayList<CardViewHolder> cardViewHolders = new ArrayList<CardViewHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_friend_anyway);
		context = this;
		// initViews needs the layout set first, so findViewById can find the card views.
		initViews();
	}

	/**
	 * 刷新所有的界面
	 */
	final void refreshView() {
		// The container starts INVISIBLE in initViews and is shown here once data has arrived.
		robContainer.setVisibility(View.VISIBLE);
		hideRefreshing();
		// When finished, shows the finish text and a zero duration; otherwise starts the
		// countdown.
		updateTimer();
		updateProgress();

		// Card rows are rebound only while the event is still running; once finished, they keep
		// whatever they showed before.
		if (!finished)
			bindCards();
		// activeState 0 or 1 greys all three cards and disables their buttons, after bindCards has
		// run. For example, activeState 1 also makes finished true in applyEntity, so bindCards is
		// skipped and only this greying applies.
		if (robCardEntity.activeState == 0
				|| robCardEntity.activeState == 1) {
			disableCardButtons();
		}
	}

	/**
	 * 禁用三张卡片的按钮
	 */
	private void disableCardButtons() {
		// The grey images here are fixed per slot and do not depend on the cards' values, unlike
		// applyCardImage.
		fiftyCardImv.setImageResource(R.drawable.monky_big_50_hui);
		fiftyCardNameTv.setTextColor(getResources().getColor(
				R.color.rechargeable_card_friend));
		fiftyRobButton.setEnabled(false);

		tenCardImv.setImageResource(R.drawable.monky_big_20_hui);
		tenCardNameTv.setTextColor(getResources().getColor(
				R.color.rechargeable_card_friend));
		tenRobButton.setEnabled(false);

		fiveCardImv.setImageResource(R.drawable.monky_big_10_hui);
		fiveCardNameTv.setTextColor(getResources().getColor(
				R.color.rechargeable_card_friend));
		fiveRobButton.setEnabled(false);
	}

	/**
	 * 显示加载失败的错误
	 */
	final void showLoadError() {
		ToastUtils.showLong(this, R.string.robcard_load_data_error);
	}

	/**
	 * 重新载入数据
	 */
	private void reload() {
		// Shows the spinner before the request; refreshView hides it again when data is drawn.
		showRefreshing();
		requestRobCardData();
	}

	/**
	 * 初始化页面组件
	 */
	private void initViews() {
		robContainer = findViewById(R.id.rob_container);
		// Kept hidden until refreshView runs, so empty card rows are not shown before the first
		// reply.
		robContainer.setVisibility(View.INVISIBLE);
		timeTv = (TextView) findViewById(R.id.time_tv);
		arrowTv = (TextView) findViewById(R.id.tex_jiantou);
		friendProgressTv = (TextView) findViewById(R.id.friend_progress_tv);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		friendProgressImv = (ImageView) findViewById(R.id.friend_progress_imv);

		fiftyCardImv = (ImageView) findViewById(R.id.fifty_card_imv);
		fiftyCardNameTv = (TextView) findViewById(R.id.fifty_card_name_tv);
		fiftyFriendTv = (TextView) findViewById(R.id.fifty_friend_tv);
		fiftyRobButton = (Button) findViewById(R.id.fifty_robcard_btn);
		// All four buttons share this activity as listener, and onClick switches on the view id.
		fiftyRobButton.setOnClickListener(this);

		tenCardImv = (ImageView) findViewById(R.id.ten_card_imv);
		tenCardNameTv = (TextView) findViewById(R.id.ten_card_name_tv);
		tenFriendTv = (TextView) findViewById(R.id.ten_friend_tv);
		tenRobButton = (Button) findViewById(R.id.ten_robcard_btn);
		tenRobButton.setOnClickListener(this);

		fiveCardImv = (ImageView) findViewById(R.id.five_card_imv);
		fiveCardNameTv = (TextView) findViewById(R.id.five_card_name_tv);
		fiveFriendTv = (TextView) findViewById(R.id.five_friend_tv);
		fiveRobButton = (Button) findViewById(R.id.five_robcard_btn);
		fiveRobButton.setOnClickListener(this);

		// Must run after the twelve card views above are found, because the holders copy these
		// references.
		bindCardViews();

		inviteFriendButton = (Button) findViewById(R.id.invite_friend_btn);
		inviteFriendButton.setOnClickListener(this);
	}

	/**
	 * 绑定多张卡片，加载进viewHolders
	 */
	private void bindCardViews() {
		// Holders are added in five, ten, fifty slot order. cardList entry i lands in holder i
		// whatever its card value.
		CardViewHolder fiveHolder = new CardViewHolder();
		fiveHolder.imageView = fiveCardImv;
		fiveHolder.valueTv = fiveCardNameTv;
		fiveHolder.friendTv = fiveFriendTv;
		fiveHolder.button = fiveRobButton;

		CardViewHolder tenHolder = new CardViewHolder();
		tenHolder.imageView = tenCardImv;
		tenHolder.valueTv = tenCardNameTv;
		tenHolder.friendTv = tenFriendTv;
		tenHolder.button = tenRobButton;

		CardViewHolder fiftyHolder = new CardViewHolder();
		fiftyHolder.imageView = fiftyCardImv;
		fiftyHolder.valueTv = fiftyCardNameTv;
		fiftyHolder.friendTv = fiftyFriendTv;
		fiftyHolder.button = fiftyRobButton;

		cardViewHolders.add(fiveHolder);
		cardViewHolders.add(tenHolder);
		cardViewHolders.add(fiftyHolder);
	}

	/**
	 * 更新好友数量或显示当前所处的范围
	 */
	private void updateProgress() {
		// Needs at least three cards; with fewer, the text, bar and image keep their previous
		// state.
		if (robCardEntity.cardList.size() >= 3) {
			// Picks the first threshold friendNums has not passed. With thresholds 3, 10 and 20
			// and friendNums 7, the second branch runs: the text shows 7 and 10, the bar has max
			// 10 and progress 7, and the image follows cardList index 1. A zero or negative count
			// falls into this first branch.
			if (friendNums <= minFriendCount) {
				friendProgressTv.setText(String.format(
						getString(R.string.robcard_friends_count_five),
						friendNums, minFriendCount));
				progressBar.setMax(minFriendCount);
				progressBar.setProgress(friendNums);

				// The image follows the value of cardList index 0. Values other than 5 or 10 leave
				// the previous image in place.
				if (robCardEntity.cardList.get(0).cardValue == 5) {
					friendProgressImv.setImageResource(R.drawable.monky_5);
				} else if (robCardEntity.cardList.get(0).cardValue == 10) {
					friendProgressImv.setImageResource(R.drawable.monky_10);
				}
			} else if (friendNums > minFriendCount
					&& friendNums <= midFriendCount) {
				friendProgressTv.setText(String.format(
						getString(R.string.robcard_friends_count_five),
						friendNums, midFriendCount));
				progressBar.setMax(midFriendCount);
				progressBar.setProgress(friendNums);

				// Index 1 is the middle card in either sort order, so its value picks the image.
				// Values other than 10, 20 or 30 change nothing.
				if (robCardEntity.cardList.get(1).cardValue == 10) {
					friendProgressImv.setImageResource(R.drawable.monky_10);
				} else if (robCardEntity.cardList.get(1).cardValue == 20) {
					friendProgressImv.setImageResource(R.drawable.monky_20);
				} else if (robCardEntity.cardList.get(1).cardValue == 30) {
					friendProgressImv.setImageResource(R.drawable.monky_30);
				}
			} else if (friendNums > midFriendCount
					&& friendNums <= maxFriendCount) {
				friendProgressTv.setText(String.format(
						getString(R.string.robcard_friends_count_five),
						friendNums, maxFriendCount));
				progressBar.setMax(maxFriendCount);
				progressBar.setProgress(friendNums);

				if (robCardEntity.cardList.get(2).cardValue == 20) {
					friendProgressImv.setImageResource(R.drawable.monky_20);
				} else if (robCardEntity.cardList.get(2).cardValue == 30) {
					friendProgressImv.setImageResource(R.drawable.monky_30);
				} else if (robCardEntity.cardList.get(2).cardValue == 50) {
					friendProgressImv.setImageResource(R.drawable.monky_50);
				}
			} else if (friendNums > maxFriendCount) {
				friendProgressTv.setText(String.format(
						getString(R.string.robcard_friends_count_five),
						maxFriendCount, maxFriendCount));
				progressBar.setMax(maxFriendCount);
				progressBar.setProgress(maxFriendCount);

				if (robCardEntity.cardList.get(2).cardValue == 20) {
					friendProgressImv.setImageResource(R.drawable.monky_20);
				} else if (robCardEntity.cardList.get(2).cardValue == 30) {
					friendProgressImv.setImageResource(R.drawable.monky_30);
				} else if (robCardEntity.cardList.get(2).cardValue == 50) {
					friendProgressImv.setImageResource(R.drawable.monky_50);
				}
			}
		}
	}

	/**
	 * 绑定卡片信息、好友数量和需好友数量 并根据不同的卡片状态做显示和设置按钮不同状态
	 */
	private void bindCards() {
		// Requires exactly three cards, one per holder. Any other count only logs an error and
		// leaves the rows as they were.
		if (robCardEntity != null && robCardEntity.cardList.size() == 3) {
			for (int i = 0; i < robCardEntity.cardList.size(); i++) {
				CardViewHolder viewHolder = cardViewHolders.get(i);
				RobCardEntity.CardInfo cardInfo = robCardEntity.cardList.get(i);
				// Sets the image, and for enabled 1 or 2 also the value colour; the disabled
				// branch below sets its own colour.
				applyCardImage(viewHolder.imageView, viewHolder.valueTv,
						cardInfo);
				viewHolder.valueTv.setText(String.format(
						getString(R.string.robcard_card_value),
						cardInfo.cardValue));
				// The tag carries this CardInfo to onClick, which reads its cardId.
				viewHolder.button.setTag(cardInfo);

				// enabled 1 shows the required friend count and enables the button. 2 does the
				// same and also relabels the button. Any other value greys the value text, uses
				// the other friend-count string and disables the button.
				if (cardInfo.enabled == 1) {
					viewHolder.friendTv.setText(String.format(
							getString(R.string.card_friend),
							cardInfo.friendCount));
					viewHolder.button.setEnabled(true);
				} else if (cardInfo.enabled == 2) {
					viewHolder.friendTv.setText(String.format(
							getString(R.string.card_friend),
							cardInfo.friendCount));
					viewHolder.button.setText(R.string.robcard_check_card);
					viewHolder.button.setEnabled(true);
				} else {
					viewHolder.valueTv.setTextColor(getResources().getColor(
							R.color.rechargeable_card_friend));
					viewHolder.friendTv.setText(String.format(
							getString(R.string.card_to_has_friend),
							cardInfo.friendCount));
					viewHolder.button.setEnabled(false);
				}
			}
		} else {
			MyUtil.LOGE("card list is not 3");
		}
	}

	/**
	 * 依据卡片值和状态调用不同的图片资源，卡片值还可以改变其他的值如字体等
	 * 
	 * @param imageView
	 *            待修改的控件
	 * @param cardValueTv
	 *            卡片值的控件
	 * @param cardInfo
	 *            卡片信息
	 */
	private void applyCardImage(ImageView imageView, TextView cardValueTv,
			RobCardEntity.CardInfo cardInfo) {
		// enabled 1 or 2 picks the coloured image and a matching value colour. Any other value
		// picks the grey image and leaves the colour alone. Card values other than 50, 30, 20, 10
		// and 5 change nothing in either branch.
		if (cardInfo.enabled == 1
				|| cardInfo.enabled == 2) {
			if (cardInfo.cardValue == 50) {
				imageView.setImageResource(R.drawable.monky_big_50);
				cardValueTv.setTextColor(getResources().getColor(
						R.color.rob_card_fifty));
			} else if (cardInfo.cardValue == 30) {
				imageView.setImageResource(R.drawable.monky_big_30);
				cardValueTv.setTextColor(getResources().getColor(
						R.color.rob_card_thirty));
			} else if (cardInfo.cardValue == 20) {
				imageView.setImageResource(R.drawable.monky_big_20);
				cardValueTv.setTextColor(getResources().getColor(
						R.color.rob_card_twenty));
			} else if (cardInfo.cardValue == 10) {
				imageView.setImageResource(R.drawable.monky_big_10);
				cardValueTv.setTextColor(getResources().getColor(
						R.color.rob_card_ten));
			} else if (cardInfo.cardValue == 5) {
				imageView.setImageResource(R.drawable.monky_big_5);
				cardValueTv.setTextColor(getResources().getColor(
						R.color.rob_card_five));
			}
		} else {
			if (cardInfo.cardValue == 50) {
				imageView.setImageResource(R.drawable.monky_big_50_hui);
			} else if (cardInfo.cardValue == 30) {
				imageView.setImageResource(R.drawable.monky_big_30_hui);
			} else if (cardInfo.cardValue == 20) {
				imageView.setImageResource(R.drawable.monky_big_20_hui);
			} else if (cardInfo.cardValue == 10) {
				imageView.setImageResource(R.drawable.monky_big_10_hui);
			} else if (cardInfo.cardValue == 5) {
				imageView.setImageResource(R.drawable.monky_big_5_hui);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume: the first one after onCreate, and each return from
		// EventCardActivity, InviteFriendActivity or the bind screen.
		reload();
	}

	@Override
	protected void onDestroy() {
		// A reply still on its way must not schedule on the cancelled timer.
		timerStarted = true;
		// Cancelling discards every task scheduled on this timer.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 更新活动倒计时
	 */
	private void updateTimer() {
		// finished comes from applyEntity and is true only for activeState 1.
		if (finished) {
			arrowTv.setText(R.string.robcard_activity_finish);
			timeTv.setTextColor(getResources().getColor(R.color.rob_card_red));
			timeTv.setText(TimeFormatUtils.formatDurationSpan(0L, this));
		} else {
			startCountdown();
		}
	}

	@Override
	public void initMiddle(TextView textView) {
		super.initMiddle(textView);
		textView.setText(R.string.robcard_title);
	}

	@Override
	public void initRight(ImageView imageView, TextView textView,
			View rightBottonView) {
		super.initRight(imageView, textView, rightBottonView);
		rightBottonView.setVisibility(View.VISIBLE);
		textView.setText(R.string.robcard_rule);
		rightBottonView.setOnClickListener(new RuleClickListener(this));
	}

	@Override
	public void initRefushImageView(ImageView refushImage) {
		super.initRefushImageView(refushImage);
		// Keeps the base class's refresh image so showRefreshing and hideRefreshing can toggle it.
		// It must be set before the first reload, or they dereference null.
		refreshImageView = refushImage;
	}

	/**
	 * 显示刷新按钮
	 */
	private void showRefreshing() {
		refreshImageView.setVisibility(View.VISIBLE);
		setRefushImage();
	}

	/**
	 * 隐藏刷新按钮
	 */
	private void hideRefreshing() {
		refreshImageView.setVisibility(View.INVISIBLE);
		removeRefushImageView();
	}

	/**
	 * 开始倒时计
	 */
	private void startCountdown() {
		if (!timerStarted) {
			CountdownTask task = new CountdownTask(this);
			// Runs CountdownTask at once and then every 1000 ms on the Timer's own thread, not the
			// UI thread.
			timer.schedule(task, 0L, 1000L);
		}
	}

	/**
	 * 打开绑定页面
	 */
	private void openBindActivity() {
		Intent intent = new Intent(this, RegeditEditorActivity.class);
		intent.putExtra("from", "bind");
		intent.putExtra("isShow", true);
		startActivity(intent);
	}

	/**
	 * 请求抢卡片的活动信息
	 */
	private void requestRobCardData() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().activeConfig);
		// The same stored user id is sent under both parameter names.
		request.addParam("personalID", AppPrefs.getUserId(this));
		request.addParam("userID", AppPrefs.getUserId(this));
		// The handler parses the reply into RobCardEntity, the type applyEntity and refreshView
		// read.
		request.setResponseHandler(new RobCardCallback(this)
				.setBackType(RobCardEntity.class));
		request.start(this);
	}

	/**
	 * 根据活动信息设置倒计时、好友数和各档卡片所需好友数
	 */
	final void applyEntity(RobCardEntity entity) {
		// Seconds left until nextCardTime, compared with the current time in whole seconds. For
		// example, nextCardTime 1000 at current second 940 gives 60. A time already past gives a
		// negative value.
		countdownSeconds = entity.nextCardTime
				- (System.currentTimeMillis() / 1000L);
		MyUtil.LOGD("startTime:" + entity.startTime + ",currnetTime:"
				+ System.currentTimeMillis());
		friendNums = entity.friendNums;
		// Only activeState 1 counts as finished. activeState 0 is not finished here, but
		// refreshView still greys the cards.
		finished = entity.activeState == 1;

		if (entity.cardList.size() >= 3) {
			// 卡片列表可能按所需好友数升序或降序排列
			if (entity.cardList.get(0).friendCount < entity.cardList.get(1).friendCount) {
				minFriendCount = entity.cardList.get(0).friendCount;
				midFriendCount = entity.cardList.get(1).friendCount;
				maxFriendCount = entity.cardList.get(2).friendCount;
			} else {
				minFriendCount = entity.cardList.get(2).friendCount;
				midFriendCount = entity.cardList.get(1).friendCount;
				maxFriendCount = entity.cardList.get(0).friendCount;
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fifty_robcard_btn:
			Intent fiftyIntent = new Intent(this, EventCardActivity.class);
			// Relies on bindCards having tagged this button with its CardInfo. The card id reaches
			// EventCardActivity as the cardid extra.
			fiftyIntent.putExtra("cardid",
					((RobCardEntity.CardInfo) fiftyRobButton.getTag()).cardId);
			startActivity(fiftyIntent);
			break;
		case R.id.ten_robcard_btn:
			Intent tenIntent = new Intent(this, EventCardActivity.class);
			tenIntent.putExtra("cardid",
					((RobCardEntity.CardInfo) tenRobButton.getTag()).cardId);
			startActivity(tenIntent);
			break;
		case R.id.five_robcard_btn:
			Intent fiveIntent = new Intent(this, EventCardActivity.class);
			fiveIntent.putExtra("cardid",
					((RobCardEntity.CardInfo) fiveRobButton.getTag()).cardId);
			startActivity(fiveIntent);
			break;
		case R.id.invite_friend_btn:
			// Inviting needs a bound account; without one, the bind screen opens instead.
			if (AppPrefs.isBindOid(this)) {
				startActivity(new Intent(this, InviteFriendActivity.class));
			} else {
				openBindActivity();
			}
			break;
		default:
			break;
		}
	}
}
