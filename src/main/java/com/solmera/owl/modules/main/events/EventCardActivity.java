/*
 * Screen for grabbing prepaid top-up cards. It asks the server for the event state, shows how many
 * cards remain in up to three slots, lists other users' wins and re-adds the current user's own
 * cards. Tapping the start button sends a grab request for the card id passed in the intent.
 * Requests carry callback objects built around this activity; showCardList, addWinCard and
 * tipsAnimBegin are package-visible so those results can be fed back. A background runnable starts
 * while the running flag is set, onDestroy clears the flag, and each message reaching the handler
 * scrolls the winners list a little further.
 */
package com.solmera.owl.modules.main.events;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.CardTypeInfo;
import com.solmera.owl.entity.EventCardListEntity;
import com.solmera.owl.entity.MyHasWinCardInfo;
import com.solmera.owl.entity.MyWinCardInfo;
import com.solmera.owl.entity.WinCardInfo;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCardActivity extends BaseActivity implements Callback,
		OnClickListener {
	private LayoutInflater inflater;

	/**
	 * The slot views are named by value but filled by position in cardRemain: fifty/meWw take
	 * entry 0, ten/meMm take entry 1, and five/meGg take entry 2.
	 */
	private TextView tenCountTv, fiftyCountTv, fiveCountTv, noWinCardTv,
			meWwTv, meMmTv, meGgTv;
	private ImageView fiveCountImv, tenCountImv, fiftyCountImv;

	/**
	 * Starts as the adapter's empty list; later responses pass their log to adapter.setWinCards
	 * rather than changing this field.
	 */
	private ArrayList<WinCardInfo> winCards;
	Button startButton;

	private ListView cardListView;
	private LinearLayout myWinLayout;

	/**
	 * Taken from the "cardid" intent extra (default 1). It is sent with each grab request and
	 * compared with the ids of owned cards to switch the start button's background.
	 */
	private int cardId;

	WinCardAdapter adapter;
	/**
	 * Set after the first showCardList so the user's own cards are added to myWinLayout only once;
	 * later refreshes would otherwise append duplicate rows.
	 */
	private boolean cardsLoaded;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_card_layout);
		inflater = LayoutInflater.from(this);

		initViews();
	}

	private void initViews() {
		// Handler(Callback) binds to the calling thread's looper, which is the main thread here
		// because initViews runs from onCreate, so handleMessage can touch views.
		handler = new Handler(this);
		Intent intent = getIntent();
		cardId = intent.getIntExtra("cardid", 1);
		
		cardListView = (ListView) findViewById(R.id.has_win_lv);
		fiftyCountTv = (TextView) findViewById(R.id.fifty_count_tv);
		tenCountTv = (TextView) findViewById(R.id.ten_count_tv);
		fiveCountTv = (TextView) findViewById(R.id.five_count_tv);
		noWinCardTv = (TextView) findViewById(R.id.no_wincard_tv);
		fiveCountImv = (ImageView) findViewById(R.id.five_count_imv);
		tenCountImv = (ImageView) findViewById(R.id.ten_count_imv);
		fiftyCountImv = (ImageView) findViewById(R.id.fifty_count_imv);

		myWinLayout = (LinearLayout) findViewById(R.id.my_win_ll);

		meWwTv = (TextView) findViewById(R.id.me_ww_tv2);
		meMmTv = (TextView) findViewById(R.id.me_mm_tv2);
		meGgTv = (TextView) findViewById(R.id.me_gg_tv2);

		startButton = (Button) findViewById(R.id.start_action_bt);
		startButton.setOnClickListener(this);

		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 50; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("data", "great" + i);

			cards.add(m);
		}
		winCards = new ArrayList<WinCardInfo>();
		adapter = new WinCardAdapter(this, winCards);
		cardListView.setAdapter(adapter);
		cardListView.scrollTo(0, 0);
		// Must be true before the runnable starts; onDestroy is the only place that sets it back
		// to false.
		running = true;
		new Thread(new CountdownPollRunnable(this)).start();

		loadCardList();
	}

	@Override
	public void initMiddle(TextView mtv) {
		super.initMiddle(mtv);
		mtv.setText("抢充值卡");
	}

	@Override
	public void onClick(View v) {
		// Only the start button registers this listener, so any click here is a grab request.
		loadWinCardDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	boolean running;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	/**
	 * silent is true for cards restored from a server response, and false for a new win, which
	 * also shows the congratulation dialog. Each call appends exactly one row to myWinLayout.
	 */
	final void addWinCard(MyWinCardInfo winCard, boolean silent) {
		if (winCard == null) {
			return;
		}

		if (!silent) {
			showDialog("恭喜你获得：\n "+winCard.cardValue + "元充值卡" + "\n充值卡号：\n" + winCard.cardNumber);
		}

		TextView tv = new TextView(this);
		tv.setTextColor(Color.parseColor("#adadac"));
		tv.setSingleLine(true);

		// getDimension returns pixels while setTextSize(float) takes sp, so the value is converted
		// first to keep the intended size.
		float size = DensityUtils.px2sp(getResources().getDimension(R.dimen.mywin_card_text_size), this);
		tv.setTextSize(size);
		
		tv.setText("成功抢到  "+winCard.cardValue + "  元充值卡,卡号："
				+ winCard.cardNumber);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A margin of 10dp is turned into pixels because LayoutParams margins are in pixels.
		float padding = DensityUtils.dip2px(10.f, this);
		params.topMargin = (int) padding;
		params.gravity = Gravity.CENTER_HORIZONTAL;

		myWinLayout.addView(tv, params);

		// Visibility depends on the child count after the add. With more than one child the layout
		// shows and the title greets the stored oid; with exactly one child it stays hidden and
		// the no-win text shows instead.
		if (myWinLayout.getChildCount() > 1) {
			TextView tit = (TextView) findViewById(R.id.my_wincard_title_tv);
			String mobile = AppPrefs.getOid(this);
			tit.setText("恭喜您  " + mobile);
			myWinLayout.setVisibility(View.VISIBLE);
			noWinCardTv.setVisibility(View.GONE);
		} else {
			myWinLayout.setVisibility(View.GONE);
			noWinCardTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initRight(ImageView bgImv, TextView tv, View rootView) {
		super.initRight(bgImv, tv, rootView);
		rootView.setVisibility(View.VISIBLE);
		rootView
				.setBackgroundResource(R.drawable.title_right_orange_selector);
		bgImv.setVisibility(View.VISIBLE);
		tv.setText("刷新");
		bgImv.setImageResource(R.drawable.choujiang_refush_selector);
		rootView.setOnClickListener(new EventCardClickListener(this));
	}

	final void loadCardList() {
		// personalID and userID both carry the same stored user id, and the reply is parsed as
		// EventCardListEntity.
		HttpRequest r = new HttpRequest(ApiUrls.getInstance().activeDynamic);

		r.addParam("personalID",AppPrefs.getUserId(this));
		r.addParam("userID", AppPrefs.getUserId(this));

		MyUtil.LOGD("getRelationListFromeOwl,type=3");
		r.setListener(new EventCardListCallback(this).setBackType(
				EventCardListEntity.class));

		r.start(this);
	}

	final void showCardList(EventCardListEntity eventCardListEntity) {

		final ArrayList<WinCardInfo> cards = eventCardListEntity.userCardLog;
		ArrayList<CardTypeInfo> cardRemain = eventCardListEntity.cardRemain;
		ArrayList<MyHasWinCardInfo> myCards = eventCardListEntity.myCardInfo;
		View fiftyLayout = findViewById(R.id.fifty_count_rl);
		View tenLayout = findViewById(R.id.ten_count_rl);
		View fivelayout = findViewById(R.id.five_count_rl);
		// All three slots are hidden first, so a null or empty cardRemain leaves none showing and
		// a shorter list than last time hides the extra slots.
		fiftyLayout.setVisibility(View.GONE);
		tenLayout.setVisibility(View.GONE);
		fivelayout.setVisibility(View.GONE);
		// 剩余卡类型和个数
		if (cardRemain != null) {
			// The size picks how many slots show: 1 shows slot 0, 2 shows slots 0 and 1, and 3 or
			// more shows all three, ignoring entries past the third. Example: [{count 3},{count
			// 0}] shows 3 with rmb_on in the fifty slot, 0 with rmb_off in the ten slot, and hides
			// the five slot.
			if (cardRemain.size() == 1) {
				fiftyLayout.setVisibility(View.VISIBLE);
				fiftyCountTv.setText(cardRemain.get(0).count + "");
				meWwTv.setText(cardRemain.get(0).cardName);
				if (cardRemain.get(0).count > 0)
					fiftyCountImv.setImageResource(R.drawable.rmb_on);
				else
					fiftyCountImv.setImageResource(R.drawable.rmb_off);
			} else if (cardRemain.size() == 2) {
				fiftyLayout.setVisibility(View.VISIBLE);
				tenLayout.setVisibility(View.VISIBLE);

				fiftyCountTv.setText(cardRemain.get(0).count + "");
				meWwTv.setText(cardRemain.get(0).cardName);
				tenCountTv.setText(cardRemain.get(1).count + "");
				meMmTv.setText(cardRemain.get(1).cardName);

				if (cardRemain.get(0).count > 0)
					fiftyCountImv.setImageResource(R.drawable.rmb_on);
				else
					fiftyCountImv.setImageResource(R.drawable.rmb_off);

				if (cardRemain.get(1).count > 0)
					tenCountImv.setImageResource(R.drawable.rmb_on);
				else
					tenCountImv.setImageResource(R.drawable.rmb_off);

			} else if (cardRemain.size() > 2) {
				fiftyLayout.setVisibility(View.VISIBLE);
				tenLayout.setVisibility(View.VISIBLE);
				fivelayout.setVisibility(View.VISIBLE);
				fiftyCountTv.setText(cardRemain.get(0).count + "");
				meWwTv.setText(cardRemain.get(0).cardName);
				tenCountTv.setText(cardRemain.get(1).count + "");
				meMmTv.setText(cardRemain.get(1).cardName);
				fiveCountTv.setText(cardRemain.get(2).count + "");
				meGgTv.setText(cardRemain.get(2).cardName);
				if (cardRemain.get(0).count > 0)
					fiftyCountImv.setImageResource(R.drawable.rmb_on);
				else
					fiftyCountImv.setImageResource(R.drawable.rmb_off);

				if (cardRemain.get(1).count > 0)
					tenCountImv.setImageResource(R.drawable.rmb_on);
				else
					tenCountImv.setImageResource(R.drawable.rmb_off);

				if (cardRemain.get(2).count > 0)
					fiveCountImv.setImageResource(R.drawable.rmb_on);
				else
					fiveCountImv.setImageResource(R.drawable.rmb_off);
			}
		}
		// 已抢到的充值卡
		if (cards != null) {
			// The line_v divider is visible only when the response carries a userCardLog.
			findViewById(R.id.line_v).setVisibility(View.VISIBLE);
			adapter.setWinCards(cards);
		} else {
			findViewById(R.id.line_v).setVisibility(View.INVISIBLE);
		}
		if (!cardsLoaded) {

			if (myCards != null && myCards.size() > 0) {
				for (int i = 0; i < myCards.size(); i++) {
					MyWinCardInfo c = new MyWinCardInfo();
					c.cardNumber = myCards.get(i).card_number;
					c.cardValue = myCards.get(i).cardValue;
					// Owning a card whose id equals the intent's cardId changes only the start
					// button's background to the off image.
					if(cardId==myCards.get(i).card_id){
						startButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
					}
					// Passing silent=true restores old wins without popping a dialog for each one.
					addWinCard(c, true);
				}
			}
		}

		// Set even when myCards is null or empty, so a later response that does contain cards will
		// not add them.
		cardsLoaded = true;
	}

	private void loadWinCardDetail() {
		// This is the grab request: it sends the user id twice plus cardId, and the reply is
		// parsed as MyWinCardInfo.
		HttpRequest r = new HttpRequest(ApiUrls.getInstance().activeCard);

		r.addParam("personalID",AppPrefs.getUserId(this));
		r.addParam("userID", AppPrefs.getUserId(this));
		r.addParam("cardId", cardId);
		System.out.println("我拿到的cardId-------"+cardId);

		MyUtil.LOGD("getRelationListFromeOwl,type=3");
		r.setListener(new WinCardInfoCallback(this).setBackType(
				MyWinCardInfo.class));

		r.start(this);
	}

	/**
	 * ok 2 of a grab: the server's tip shows over the start button and fades out.
	 */
	final void tipsAnimBegin(String tips) {
		TextView tipsTv = (TextView) findViewById(R.id.event_tips_tv);
		tipsTv.setText(tips);
		tipsTv.setVisibility(View.VISIBLE);
		// Fades from opaque to transparent over 2 seconds. fillAfter keeps the text transparent
		// afterwards although its visibility stays VISIBLE, and each new call restarts from fully
		// opaque.
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(2000L);
		anim.setFillAfter(true);
		tipsTv.startAnimation(anim);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Scrolls the winners list 30px over one second per message. Returning false lets
		// Handler's own handleMessage run as well.
		cardListView.smoothScrollBy(30, 1000);
		return false;
	}

	private void showDialog(String message) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its content is set because AlertDialog installs its default
        // content when first shown, which would replace anything set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.event_dialog_content);
        
        LayoutInflater inflater=LayoutInflater.from(this);    
        View dialogContent=inflater.inflate(R.layout.event_dialog_content,null);    
        // The inflated view replaces the layout set just above so that the text and button can be
        // found through dialogContent.
        window.setContentView(dialogContent);
        
        TextView tv = (TextView) dialogContent.findViewById(R.id.input_body);
        tv.setText(message);

        Button ok = (Button) dialogContent.findViewById(R.id.confirm_btn);
        ok.setText("确定");
        ok.setOnClickListener(new DismissDialogListener(this, dlg));
        dlg.show();
    }
}
