/*
 * Hosts the bottom tabs as fragments in one container. A tab's fragment is created the first time
 * it is chosen, or early for the friend tab after a login, and from then on is only hidden and
 * shown, so each tab keeps its state. switchTab is the single path for changing tabs: it records
 * the shown fragment, which the top-bar binding and the forwarded activity results use. The rest
 * of the activity is badge setters that the tabs call.
 */
package com.solmera.owl.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.entity.NewFriendTipEntity;
import com.solmera.owl.modules.main.friend.FriendNewFragment;
import com.solmera.owl.modules.main.game.GameFragment;
import com.solmera.owl.modules.main.game.NearFriendsFragment;
import com.solmera.owl.modules.main.inside.InsideFragment;
import com.solmera.owl.modules.main.me.MeFragment;
import com.solmera.owl.modules.main.more.MoreFragment;
import com.solmera.owl.modules.main.square.SquareFragment;
import com.solmera.owl.service.PopupNewFriendRequestIntentService;

import java.util.List;

/**
 * The main screen: the tab fragments over a bottom tab bar, each shown under the top bar
 * (TopBarFragment) that it fills in as a NavBarInitializer. Each tab button's tag is its fragment's
 * tag ("inside" and "square" are looked up by that). A tab whose fragment is not in the build is
 * hidden.
 * Extras: friendInit (a login just happened: the friend tab is set up at once behind the first
 * tab, so the friend request badge shows) and packageName (the game that asked for the login; it is
 * opened again).
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** Friend requests waiting, shown by the friend tab. */
	public int friendRequestCount;
	/** The friends made lately, for the new-friend tips; null while none are known. */
	private List<NewFriendTipEntity> newFriends;
	/**
	 * Found again after a recreation, or else added in onCreate; switchTab binds it to each tab as
	 * that tab is shown.
	 */
	private TopBarFragment topBar;
	/**
	 * The fragment switchTab showed last; it is null until the first tab is checked, which
	 * onCreate does.
	 */
	private BaseFragment currentFragment;
	private RadioGroup tabs;
	private View bottomBar;
	/**
	 * The badges of the friend, more, me and near tabs, which the setters below toggle.
	 */
	private TextView friendCount, setCount, unreadTip, dynamicCount;

	/** The fragment of each tab. */
	static Class<? extends BaseFragment> tabFragment(int tabId) {
		// An unknown id gives null, so every tab button needs a case here before its fragment can
		// be created.
		switch (tabId) {
		case R.id.radio_game: return GameFragment.class;
		case R.id.radio_near: return NearFriendsFragment.class;
		case R.id.radio_friend: return FriendNewFragment.class;
		case R.id.radio_inside: return InsideFragment.class;
		case R.id.radio_square: return SquareFragment.class;
		case R.id.radio_me: return MeFragment.class;
		case R.id.radio_more: return MoreFragment.class;
		default: return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tabs fill in TopBarFragment's bar, so BaseActivity's own bar is left out.
		setContentView(getLayoutInflater().inflate(R.layout.activity_main, null));
		bottomBar = findViewById(R.id.layout_bottom);
		friendCount = (TextView) findViewById(R.id.friend_count);
		setCount = (TextView) findViewById(R.id.set_count);
		unreadTip = (TextView) findViewById(R.id.unread_tip);
		dynamicCount = (TextView) findViewById(R.id.dynamic_count);

		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the top bar itself, so it is
		// looked up before another one is added.
		topBar = (TopBarFragment) fm.findFragmentById(R.id.content_fragment_top);
		if (topBar == null) {
			topBar = new TopBarFragment();
			// commit runs later, but the first switchTab calls executePendingTransactions, so the
			// bar is added before bindTopBar.
			fm.beginTransaction().add(R.id.content_fragment_top, topBar).commit();
		}

		tabs = (RadioGroup) findViewById(R.id.main_tabs);

		Intent intent = getIntent();
		if (intent.getBooleanExtra("friendInit", false)) {
			// Must come before tabs.check below: the hidden fragment is queued first, and
			// switchTab's executePendingTransactions then finds it and leaves it hidden.
			addTab(R.id.radio_friend);
		}
		if (AppPrefs.isFirstLogin(this)) {
			// A first login: a little later the app asks to add friends (NewFriendRequestReceiver).
			startService(new Intent(this, PopupNewFriendRequestIntentService.class));
		}
		tabs.setOnCheckedChangeListener(this);
		// Checking a button fires onCheckedChanged, so this shows the game tab through switchTab;
		// that is why the listener is set first.
		tabs.check(R.id.radio_game);

		String packageName = intent.getStringExtra("packageName");
		if (!TextUtils.isEmpty(packageName)) {
			// A package without a launch activity gives null and is skipped.
			Intent game = getPackageManager().getLaunchIntentForPackage(packageName);
			if (game != null) {
				startActivity(game);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// RadioGroup reports NO_ID when its check is cleared, and then there is no tab to show.
		if (checkedId != View.NO_ID) {
			switchTab(checkedId);
		}
	}

	/**
	 * Shows the tab's fragment, made on its first showing, hides the other tabs' and binds the top
	 * bar to it.
	 */
	void switchTab(int tabId) {
		FragmentManager fm = getSupportFragmentManager();
		// Tabs added but not yet in place would be missed (and added twice) by the look-ups below.
		fm.executePendingTransactions();
		FragmentTransaction transaction = fm.beginTransaction();
		// Uses each button's tag to find its fragment and hides every one but the chosen tab's;
		// tabs that were never shown have no fragment and are skipped.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			Fragment other = fm.findFragmentByTag((String) tabs.getChildAt(i).getTag());
			if (other != null && tabs.getChildAt(i).getId() != tabId) {
				transaction.hide(other);
			}
		}
		// The chosen button's tag is both the look-up key and the tag a new fragment is added
		// under, so later switches find it.
		String tag = (String) findViewById(tabId).getTag();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = newTabFragment(tabId);
			transaction.add(R.id.content_fragment, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		// commit runs later, while currentFragment and the top bar are set at once; for a new
		// fragment that happens before its view is created.
		transaction.commit();
		currentFragment = fragment;
		topBar.bindTopBar(fragment);
	}

	private BaseFragment newTabFragment(int tabId) {
		// Fragment.instantiate needs the public no-argument constructor, the same one the
		// framework uses when it restores fragments.
		return (BaseFragment) Fragment.instantiate(this, tabFragment(tabId).getName());
	}

	/** Adds a tab's fragment, hidden until its tab is chosen, unless it is there already. */
	private void addTab(int tabId) {
		String tag = (String) findViewById(tabId).getTag();
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			BaseFragment fragment = newTabFragment(tabId);
			// Adding and hiding in one transaction means the fragment never shows before its tab
			// is chosen; after a recreation has restored it, the look-up above finds the tag and
			// nothing is added.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, tag).hide(fragment).commit();
		}
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public List<NewFriendTipEntity> getNewFriends() {
		return newFriends;
	}

	/** Hides the tab bar while the keyboard is up (the friend tab asks). */
	public void setBottomVisibility(int visibility) {
		bottomBar.setVisibility(visibility);
	}

	/** The friend tab's badge: friend requests are waiting. */
	public void setFriendCountVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden badge takes no space.
		friendCount.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The more tab's badge: messages, game updates or settings to look at. */
	public void setSetCountVisible(boolean visible) {
		setCount.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** A game went to the downloads, which the more tab holds: its badge shows with a bounce. */
	public void animateSetCount() {
		setCount.setVisibility(View.VISIBLE);
		// Grows to 1.6 times its size about its centre over 200 ms, then plays once in reverse, so
		// it ends at its normal size after 400 ms.
		ScaleAnimation bounce = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		bounce.setDuration(200);
		bounce.setRepeatCount(1);
		bounce.setRepeatMode(Animation.REVERSE);
		setCount.startAnimation(bounce);
	}

	/** The me tab's badge: the circle's unread comments (AppPrefs.getUnreadNum). */
	public void showUnreadTip() {
		// The count is read from AppPrefs on each call, and the badge is always shown, even for 0.
		unreadTip.setText(String.valueOf(AppPrefs.getUnreadNum(this)));
		unreadTip.setVisibility(View.VISIBLE);
	}

	/** The near tab's badge: friends' news not seen yet (its 动态). */
	public void setDynamicUnread(int count) {
		dynamicCount.setText(String.valueOf(count));
		// A count of zero or less hides the badge; the text is set either way.
		dynamicCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Tabs start some screens through this activity (the friend tab's QR scan, 222), so results not
	 * meant for a fragment of their own are handed on to the shown tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support FragmentActivity puts the index of a requesting fragment in the upper 16
		// bits of requestCode and routes those results itself, so only codes the activity started
		// itself, with those bits zero, go to the shown tab. Example: 222 >> 16 is 0, so a scan
		// result reaches currentFragment, which is null before the first tab is shown.
		if ((requestCode >> 16) == 0 && currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
