/*
 * Shows the signed-in user's friend list, sorted by the pinyin of each display name, with a search
 * box, a letter index bar and a header of shortcut rows. The list is first filled from
 * FriendsCache in onCreate and initData, then sendRequest replaces it from the server on resume,
 * on pull-to-refresh, when the fragment is shown again and on an accept-new-friend broadcast.
 * friendsList holds the server friends, contactFriendsNew holds phone contacts who are not
 * friends, and friendsListFiltered is what ContactAdapter draws, rebuilt by the search watcher and
 * by sendRequest. The fragment also runs a timed location lookup that opens NearFriendsActivity,
 * adds a friend from a scanned code result, and uploads remarks copied from phone contact names.
 */
package com.solmera.owl.modules.main.friend;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.util.XorCipher;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.SideBar;
import com.solmera.framework.widget.pull2refresh.PullRefreshListener;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.framework.widget.pull2refresh.listener.OnSizeChangedListener;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.db.FriendsCache;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.entity.AddFriendResp;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.entity.FriendsEntity;
import com.solmera.owl.entity.MoreMainEntity;
import com.solmera.owl.entity.NewFriendTipEntity;
import com.solmera.owl.entity.RemarkUploadEntity;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.chat.ChatActivity;
import com.solmera.owl.modules.main.events.InviteFriendActivity;
import com.solmera.owl.modules.login.ThirdPartyAccountActivity;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.owl.widget.listview.RefreshAnimator;
import com.solmera.sdk.datareport.CommonParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AMapLocationListener so it can itself be registered with LocationManagerProxy; every
 * location teardown passes this instance to removeUpdates.
 */
public class FriendNewFragment extends BaseFragment implements AMapLocationListener {
	private static final String TAG = "FriendNewFragment";
	private LayoutInflater mInflater;
	/**
	 * 好友列表ListView
	 */
	PullToRefreshListView lvContact;
	/**
	 * Found in initView but not changed anywhere else in this class.
	 */
	private View emptyFriendsIv;
	/**
	 * ListView adapter
	 */
	ContactAdapter contactAdapter;
	/**
	 * 存储所有的联系好友的集合
	 */
	List<FriendInfo> friendsList;

	/**
	 * Taken from MainActivity in onCreateView; getView puts the "new" flag on any row whose userID
	 * equals a tip's userid.
	 */
	List<NewFriendTipEntity> newFriendList;

	/**
	 * Created empty in onCreate so the search watcher can always loop over it; addPhoneContacts
	 * replaces it with contacts of user type 1.
	 */
	List<FriendInfo> contactFriendsNew;
	/**
	 * 过滤后的好友列表
	 */
	List<FriendInfo> friendsListFiltered;
	SideBar indexBar;
	/**
	 * 显示'A'-'Z'的tips
	 */
	private TextView mDialogText;
	/**
	 * 手机窗口管理者
	 */
	private WindowManager mWindowManager;
	private View headView;
	private TextView headerTextView;
	private TextView friendRequestCountTv;
	/**
	 * 搜索好友edit
	 */
	EditText mFriendSearchTxt;
	/**
	 * 取消搜索button
	 */
	Button cancelSearchBtn;

	LoadingDialog progressDialog;

	private BroadcastReceiver mNewUserReciver;
	ImageView refreshView;
	RefreshAnimator rotateTool = null;
	/**
	 * Declared and filled with nothing in this class.
	 */
	private List<String> filterNickList = new ArrayList<>();
	private LocationManagerProxy mAMapLocationManager;
	private View mRobcardBanner = null;
	/**
	 * The latest CancelSearchTask; it is cancelled when a location arrives or when the loading
	 * dialog is dismissed.
	 */
	TimerTask cancalTask;

	/**
	 * The order matters: initData must fill the lists before initView builds the adapter that
	 * reads friendsListFiltered, and initView must create lvContact, indexBar and mDialogText
	 * before the listeners below are attached to them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.fragment_friend_new, container, false);
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		initData();

		initView(contentView);
		((ListView) lvContact.getRefreshableView()).setAdapter(contactAdapter);
		lvContact.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onRefresh(int pullType) {
				// A pull refreshes both the friend list and the friend request badge.
				sendRequest();
				getFriendRequestCount();
			}
		});
		indexBar.setListView(lvContact.getRefreshableView());
		// newFriendList stays null when the host is not a MainActivity, and getView then never
		// shows the new flag.
		if (getActivity() instanceof MainActivity) {
			newFriendList = ((MainActivity) getActivity()).getNewFriends();
		}

		// List height changes go through the main-thread handler, with the new height in arg1 and
		// the old one in arg2, so it can show or hide the bottom bar.
		lvContact.setOnSizeChanged(new OnSizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				Message msg = new Message();
				msg.arg1 = h;
				msg.arg2 = oldh;
				handler.sendMessage(msg);
			}
		});
		return contentView;
	}

	/**
	 * The banner is only made visible when the rob card preference is finished. Otherwise it keeps
	 * its layout visibility. A click opens the invite screen once an oid is bound, or the
	 * registration editor in "bind" mode.
	 */
	private void setRobBanner() {

		if (AppPrefs.isRobCardFinished(getActivity())) {

			mRobcardBanner.setVisibility(View.VISIBLE);
			mRobcardBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppPrefs.isBindOid(getActivity())) {
						Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), RegeditEditorActivity.class);
						intent.putExtra("from", "bind");
						intent.putExtra("isShow", true);
						startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// headerTextView is only set by initMiddle, so the null check covers a resume that comes
		// before the title bar is set up.
		if (headerTextView != null) {
			headerTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((ListView) lvContact.getRefreshableView()).setSelection(0);
				}
			});
		}
		// Shows the badge from the count MainActivity keeps right away, before
		// getFriendRequestCount below can update it from the server.
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity == null)
				return;
			if (mainActivity.friendRequestCount > 0) {
				friendRequestCountTv.setVisibility(View.VISIBLE);
				friendRequestCountTv.setText("" + mainActivity.friendRequestCount);

			} else {
				friendRequestCountTv.setVisibility(View.GONE);
			}
		}
		sendRequest();
		getFriendRequestCount();
	}

	/**
	 * Shows the count on the header badge and tells MainActivity to show its own friend indicator.
	 * A count of zero or less hides both. Nothing happens while the header badge is not yet
	 * inflated.
	 */
	public void showFriendReqTip(int count) {
		MainActivity mainActivity = (MainActivity) getActivity();
		if (count > 0 && friendRequestCountTv != null) {
			friendRequestCountTv.setVisibility(View.VISIBLE);
			friendRequestCountTv.setText("" + count);
			mainActivity.setFriendCountVisible(true);
		} else {
			if (friendRequestCountTv != null) {
				friendRequestCountTv.setVisibility(View.GONE);
				mainActivity.setFriendCountVisible(false);
			}
		}
	}

	/**
	 * Removes the index popup that initView added straight to the window, unregisters the receiver
	 * registered in onCreate, and tears down any location manager still alive.
	 */
	public void onDestroy() {
		super.onDestroy();
		// Gets the window manager again from the activity before removing the view added through
		// it.
		mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.removeView(mDialogText);
		if (mNewUserReciver != null) {
			getActivity().unregisterReceiver(mNewUserReciver);
		}
		if (mAMapLocationManager != null) {
			// 移除定位请求
			mAMapLocationManager.removeUpdates(this);
			// 销毁定位
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * When hidden, location updates are stopped and the manager is destroyed, so the next nearby
	 * search builds a new one. When shown again, friends and the request count are fetched again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (mAMapLocationManager != null) {
				// 移除定位请求
				mAMapLocationManager.removeUpdates(this);
				// 销毁定位
				mAMapLocationManager.destroy();
			}
			mAMapLocationManager = null;
		} else {
			sendRequest();
			getFriendRequestCount();
		}

	}

	/**
	 * Only removes updates. The manager is kept, and later teardown in onDestroy or
	 * onHiddenChanged destroys it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mAMapLocationManager != null) {
			// 移除定位请求
			mAMapLocationManager.removeUpdates(this);
		}
	}

	/**
	 * Copies the cache into two separate lists so that filtering friendsListFiltered never changes
	 * friendsList. Only the filtered copy is sorted, because friendsList is just searched, never
	 * shown in order.
	 */
	private void initData() {

		friendsList = new ArrayList<>();
		friendsListFiltered = new ArrayList<>();

		List<FriendInfo> cache = FriendsCache.getInstance(getActivity()).load();
		if (cache != null && cache.size() > 0) {
			friendsList = new ArrayList<>(cache);
			friendsListFiltered = new ArrayList<>(cache);
			Collections.sort(friendsListFiltered, nameComparator);
		}
	}

	private void initView(View contentView) {

		// Clears the pull-to-refresh header and footer drawables and views; the refresh spinner is
		// instead the RefreshAnimator on the title bar's refresh image.
		lvContact = (PullToRefreshListView) contentView.findViewById(R.id.lvContact);
		lvContact.getFooterLayout().setLoadingDrawable(null);
		lvContact.getHeaderLayout().setLoadingDrawable(null);
		lvContact.setShowIndicator(false);
		lvContact.getFooterLayout().hideAllViews();
		lvContact.getHeaderLayout().hideAllViews();

		emptyFriendsIv = contentView.findViewById(R.id.friends_empty_iv);
		contactAdapter = new ContactAdapter(getActivity());

		indexBar = (SideBar) contentView.findViewById(R.id.sideBar);
		// The letter popup is added to the window as a separate view that takes no focus and no
		// touches, so it floats over the list without catching input. The SideBar is given it to
		// show the letter it is touching.
		mDialogText = (TextView) mInflater.inflate(R.layout.fragment_friend_popup, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		headView = mInflater.inflate(R.layout.fragment_friend_new_head, null);
		mRobcardBanner = headView.findViewById(R.id.robcard_banner);
		// Must run after mRobcardBanner is looked up in the inflated header, or setRobBanner would
		// dereference null.
		setRobBanner();
		((ListView) lvContact.getRefreshableView()).addHeaderView(headView);
		mFriendSearchTxt = (EditText) headView.findViewById(R.id.mFriendSearchTxt);
		cancelSearchBtn = (Button) headView.findViewById(R.id.mCancelSearchBtn);
		// In "chooseFriend" mode, used to pick a friend to chat with, the new friend and nearby
		// friend rows and their separator are hidden.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			if (intent.getBooleanExtra("chooseFriend", false)) {
				headView.findViewById(R.id.new_friend_rl).setVisibility(View.GONE);
				headView.findViewById(R.id.near_friend_rl).setVisibility(View.GONE);
				headView.findViewById(R.id.friend_head_sepa).setVisibility(View.GONE);
			}
		}
		cancelSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFriendSearchTxt.setText("");
			}
		});
		// Rebuilds friendsListFiltered on each change. Friends match when the nickname contains
		// the query or the oid starts with it, and they are sorted. Matching contacts from
		// contactFriendsNew are then appended in their own order. For example, "13" keeps every
		// friend whose oid begins with 13. Remarks are not searched. A query of exactly "1" leaves
		// the current list as it is.
		mFriendSearchTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String caseInsensitiveKey = s.toString();
				if (!caseInsensitiveKey.equals("1")) {
					friendsListFiltered.clear();
					if (s.length() > 0) {
						cancelSearchBtn.setVisibility(View.VISIBLE);
						for (FriendInfo finfoitem : friendsList) {
							String nickname = finfoitem.userInfo.nickname;
							if ((nickname != null && nickname.contains(s))
									|| (finfoitem.userInfo.oid != null && finfoitem.userInfo.oid.startsWith(s
											.toString()))) {
								friendsListFiltered.add(finfoitem);
							}
						}
						Collections.sort(friendsListFiltered, nameComparator);
						for (FriendInfo finfoitem : contactFriendsNew) {
							String nickname = finfoitem.userInfo.nickname;
							if ((nickname != null && nickname.contains(s))
									|| (finfoitem.userInfo.oid != null && finfoitem.userInfo.oid.startsWith(s
											.toString()))) {
								friendsListFiltered.add(finfoitem);
							}
						}
					} else {
						cancelSearchBtn.setVisibility(View.INVISIBLE);
						friendsListFiltered.addAll(friendsList);
						Collections.sort(friendsListFiltered, nameComparator);
						friendsListFiltered.addAll(contactFriendsNew);
					}

					contactAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Opens the nearby search, which first needs a location fix.
		RelativeLayout nearFriendRl = (RelativeLayout) headView.findViewById(R.id.near_friend_rl);
		nearFriendRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchNearbyPerson();
			}
		});

		// Despite the row's id, a click opens ThirdPartyAccountActivity.
		RelativeLayout newFriendRl = (RelativeLayout) headView.findViewById(R.id.new_friend_rl);
		newFriendRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ThirdPartyAccountActivity.class);
				startActivity(intent);
			}
		});
		friendRequestCountTv = (TextView) headView.findViewById(R.id.txt_new_app_count);
	}

	/**
	 * 搜附近的好友
	 */
	final void searchNearbyPerson() {
		// Stops with a network-error toast when offline. Otherwise a failed location request also
		// stops here, after beginLocationSearch has shown its own toast.
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			ToastUtils.show(getActivity(), R.string.network_error);
			return;
		}
		if (beginLocationSearch()) {
			// Arms a 20 second timeout on locationDelayTimer and shows a cancelable loading
			// dialog. Dismissing the dialog cancels the timeout and stops updates, whether a back
			// press, the timeout or a fix dismissed it.
			cancalTask = new CancelSearchTask();
			locationDelayTimer.schedule(cancalTask, DELTATIME);
			progressDialog = new LoadingDialog(getActivity(), true);
			progressDialog.show();
			progressDialog.setLoadingText("正在获取您的地理位置...");
			progressDialog.setCancelable(true);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cancalTask != null) {
						cancalTask.cancel();
					}
					cancelLocationSearch();

				}
			});
		}
	}

	private static final long DELTATIME = 20000; // 20s

	/**
	 * Registers for updates every 5000 ms or 10 m of movement, with an empty provider string. It
	 * returns false and shows a toast if the call throws, and searchNearbyPerson then shows no
	 * dialog and schedules no timeout.
	 */
	private boolean beginLocationSearch() {
		boolean success = true;

		mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		Log.d(TAG, "begin listening");
		try {
			mAMapLocationManager.requestLocationUpdates("", 5000L, 10.0f, this);
		} catch (Exception e) {
			success = false;
			ToastUtils.show(getActivity(), R.string.get_location_fail);
			Log.e(TAG, e.getMessage(), e);
		}
		return success;
	}

	/**
	 * Stops updates but keeps the manager, and dismisses the dialog. It is called from the
	 * dialog's own dismiss listener as well, so it may run twice for one search.
	 */
	protected void cancelLocationSearch() {
		if (mAMapLocationManager != null) {
			// 移除定位请求
			mAMapLocationManager.removeUpdates(this);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * One Timer thread serves every search; each search schedules a new CancelSearchTask on it.
	 */
	private Timer locationDelayTimer = new Timer();

	/**
	 * Runs on the main thread for each message posted by onLocationChanged. It cancels the
	 * timeout, closes the dialog, stops updates and then opens NearFriendsActivity, which reads
	 * the location saved in AppPrefs.
	 */
	private Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (cancalTask != null)
				cancalTask.cancel();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			cancelLocationSearch();
			Intent intent = new Intent(getActivity(), NearFriendsActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Runs on the Timer thread once DELTATIME has passed without a cancel. If no location was ever
	 * saved, it asks showToastHandler to show a toast with an empty string. It then stops the
	 * search in either case.
	 */
	class CancelSearchTask extends TimerTask {

		@Override
		public void run() {
			if (TextUtils.isEmpty(AppPrefs.getLocationInfo(getActivity()))) {
				Message msg = new Message();
				msg.obj = "";
				showToastHandler.sendMessage(msg);
			}
			cancelLocationSearch();
		}
	}

	/**
	 * Moves the timeout toast onto the main thread, since CancelSearchTask runs on the Timer
	 * thread.
	 */
	Handler showToastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ToastUtils.show(getActivity(), (String) msg.obj);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only handles a scan result: request code 222 with result -1 (Activity.RESULT_OK).
		if (requestCode == 222 && resultCode == -1) {
			String SCAN_RESULT = intent.getStringExtra("SCAN_RESULT");
			Log.d("FriendNewFragment", "scan result=" + SCAN_RESULT);
			// Splits SCAN_RESULT at the first "_". For "abc_123", sceneStr is "abc" and QRTime is
			// "123". With no "_", offset is -1, so sceneStr is empty and QRTime is the whole
			// string. sceneStr is then passed through XorCipher with key 95, and the result is
			// split on "_".
			int offset = SCAN_RESULT.indexOf("_");
			String sceneStr = SCAN_RESULT.substring(0, Math.max(offset, 0));
			String QRTime = SCAN_RESULT.substring(offset + 1);
			String sceneContent = XorCipher.xorString(sceneStr, 95);
			String[] split = sceneContent.split("_");
			// A code that is not a friend card (no id and time before its "_") is ignored.
			if (split.length > 1) {
				popupConfirmWindow(split[0], split[1], QRTime);
			}
		}
	}

	// 添加好友弹窗
	public void popupConfirmWindow(final String destID, final String QRTime, String nickname) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.popup_dialog_update);
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_dialog_update, null);
		dialog.getWindow().setContentView(mView);
		String string = getResources().getString(R.string.add_friend_content);
		TextView input_body = (TextView) mView.findViewById(R.id.input_body);
		input_body.setText(String.format(string, nickname));
		Button confirm_btn = (Button) mView.findViewById(R.id.confirm_btn);
		confirm_btn.setText(R.string.confirm);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend(destID, QRTime);
				dialog.dismiss();
			}
		});
		Button cancel_btn = (Button) mView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts destID and QRTime to the friend-add API. Long.valueOf throws NumberFormatException if
	 * QRTime is not a decimal long. Success gives a toast only; the list is refreshed later by
	 * sendRequest or the accept broadcast.
	 */
	protected void addFriend(String destID, String QRTime) {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendAdd);
		httpRequest.addParam("destID", (Object) destID);
		httpRequest.addParam("QRTime", Long.valueOf(QRTime));
		httpRequest.setListener(new JsonCallback<AddFriendResp>() {

			@Override
			public void callback(AddFriendResp resp) {
				if (resp.ok == 1) {
					ToastUtils.show(getActivity(), R.string.add_friend_success);
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				Log.d(TAG, "onHasAnyException");
				Log.e(TAG, "", e);
			}
		}.setBackType(AddFriendResp.class));
		httpRequest.start(getActivity());
	}

	/**
	 * Runs before onCreateView. It computes the 200dp threshold, seeds friendsList from the cache
	 * and registers the receiver that onDestroy unregisters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SIZE = DensityUtils.dpToPx(200.0F, getActivity());// 200dip

		friendsList = new ArrayList<>();
		contactFriendsNew = new ArrayList<>();
		List<FriendInfo> cache = FriendsCache.getInstance(getActivity()).load();
		if (cache != null && cache.size() > 0) {
			friendsList = cache;
		}
		registReceiver();
	}

	/**
	 * 200dp converted to pixels; the handler compares list height changes against it.
	 */
	float SIZE;

	/**
	 * Starts the title-bar spinner on the list's next frame, and hides it after 30 seconds if no
	 * response has already hidden it. Each call makes a new RefreshAnimator and drops the old
	 * reference.
	 */
	private void setRefushImage() {

		lvContact.post(new Runnable() {
			@Override
			public void run() {
				rotateTool = new RefreshAnimator(getActivity(), refreshView);
				rotateTool.show();
			}
		});
		lvContact.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (rotateTool != null)
					rotateTool.hide();
			}
		}, 30000);
	}

	/**
	 * Any ACCEPT_NEW_FRIEND broadcast starts a new friend list fetch.
	 */
	private void registReceiver() {
		mNewUserReciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				sendRequest();
			}
		};
		IntentFilter filter = new IntentFilter("com.solmera.owl.broadcase.ACCEPT_NEW_FRIEND");
		getActivity().registerReceiver(mNewUserReciver, filter);
	}

	/**
	 * 按备注或昵称的拼音排序好友
	 */
	public static Comparator<FriendInfo> nameComparator = new Comparator<FriendInfo>() {
		// The two null checks pair user1's nickname with user2's remark, and the reverse, to push
		// some entries toward the end. When neither applies, both display names from getUserName
		// go through PingYinUtil.getPingYin and are compared with String.compareTo. As a static
		// field, it is shared by every list sorted here.
		public int compare(FriendInfo user1, FriendInfo user2) {
			if (user1.userInfo.nickname == null && user2.userInfo.remark == null) {
				return user2.userInfo.nickname == null && user1.userInfo.remark == null ? 0 : 1;
			} else if (user2.userInfo.nickname == null && user1.userInfo.remark == null) {
				return -1;
			}
			String a = PingYinUtil.getPingYin(getUserName(user1.userInfo));
			String b = PingYinUtil.getPingYin(getUserName(user2.userInfo));

			return a.compareTo(b);
		}
	};

	/**
	 * Draws friendsListFiltered in its current order, so callers must sort or refill that list and
	 * then call notifyDataSetChanged. It also serves the SideBar through SectionIndexer.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {

		private Context mContext;

		public ContactAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return friendsListFiltered.size();
		}

		@Override
		public Object getItem(int position) {
			return friendsListFiltered.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse convertView through a ViewHolder. Because a reused row keeps its old
		 * visibility, every branch below sets each view's visibility again explicitly.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final FriendInfo info = friendsListFiltered.get(position);
			final UserInfo userInfo = info.userInfo;
			String nickname = userInfo.nickname;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_friend_new_item, null);
				holder = new ViewHolder();
				holder.tvCatalog = (TextView) convertView.findViewById(R.id.title_txt_view);
				holder.titleView = (RelativeLayout) convertView.findViewById(R.id.contactitem_catalog);
				holder.faceImg = (AsyncImageView) convertView.findViewById(R.id.image_src);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.appFaceContainer = (LinearLayout) convertView.findViewById(R.id.app_img_container);
				holder.contactitem_layout = (RelativeLayout) convertView.findViewById(R.id.contactitem_layout);
				holder.contactFriendTip = (TextView) convertView.findViewById(R.id.invite_friend_tip);
				holder.inviteBtn = (Button) convertView.findViewById(R.id.invite_btn);
				holder.newFlag = (ImageView) convertView.findViewById(R.id.new_flag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d(TAG, "nickName=" + nickname);

			// The section letter is the first character of the cached spelling, or "" for a name
			// with no letters.
			String currentStr = getFirstSpell(userInfo);
			// 首字母
			String currentL;
			if (currentStr.length() >= 1) {
				currentL = currentStr.substring(0, 1);
			} else {
				currentL = "";
			}
			// The first row always shows its letter header. Later rows show one only when their
			// letter differs from the row above. For example, "LI", "LIU" and then "MA" give
			// headers only above the first row and above MA.
			if (position == 0) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(currentL);
				holder.contactFriendTip.setVisibility(View.GONE);
			} else {
				// 上个好友的首字母
				String previousLetter = getFirstSpell(friendsListFiltered.get(position - 1).userInfo);
				String previousL = !TextUtils.isEmpty(previousLetter) ? previousLetter.substring(0, 1) : "";
				if (currentL.equals(previousL)) {
					holder.titleView.setVisibility(View.GONE);
				} else {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(currentL);
				}

				// The "invite contacts" tip appears on the first row whose user type differs from
				// a type 0 (friend) row just above it. That is where appended phone contacts begin
				// after the sorted friends.
				FriendInfo previousInfo = friendsListFiltered.get(position - 1);
				if (previousInfo.getUserType() != info.getUserType() && previousInfo.getUserType() == 0) {
					holder.contactFriendTip.setVisibility(View.VISIBLE);
				} else {
					holder.contactFriendTip.setVisibility(View.GONE);
				}
			}

			// A linear scan of the new friend tips for each row drawn.
			boolean isNewFriend = false;
			if (newFriendList != null) {
				for (NewFriendTipEntity tipFriend : newFriendList) {
					if (tipFriend.userid == userInfo.userID) {
						isNewFriend = true;
						break;
					}
				}
			}

			if (isNewFriend) {
				holder.newFlag.setVisibility(View.VISIBLE);
			} else {
				holder.newFlag.setVisibility(View.GONE);
			}

			// The display text is the remark, then the nickname in parentheses. For example,
			// remark "Mom" and nickname "lily" give "Mom(lily)". Either one alone is shown bare,
			// and both empty gives "".
			String finalNickName = "";
			if (!TextUtils.isEmpty(userInfo.remark)) {
				finalNickName += userInfo.remark;
			}

			if (!TextUtils.isEmpty(nickname)) {
				finalNickName += TextUtils.isEmpty(userInfo.remark) ? nickname : "(" + nickname + ")";
			}

			holder.tvNick.setText(finalNickName);

			// Only friends (type 0) get an avatar URL. Types 1 and 2 hide the avatar further down.
			if (info.getUserType() == 0) {
				holder.faceImg.setVisibility(View.VISIBLE);
				String iconName = userInfo.icon;
				String url = ApiUrls.getInstance().getUserIconUrl(iconName);
				holder.faceImg.setUrl(url);
			}

			// Fills at most three app icon slots, tagged "0", "1" and "2" in the item layout. With
			// two apps, slots 0 and 1 show icons and slot 2 turns INVISIBLE, so the icons keep
			// their places.
			List<AppInfo> appInfoList = info.appInfos;
			if (appInfoList != null && appInfoList.size() > 0) {
				holder.appFaceContainer.setVisibility(View.VISIBLE);

				int j = 0;
				while (j <= 2 && j < appInfoList.size()) {
					AppInfo appInfo = appInfoList.get(j);
					AsyncImageView imageView = (AsyncImageView) holder.appFaceContainer
							.findViewWithTag(String.valueOf(j));
					imageView.setVisibility(View.VISIBLE);
					imageView.setUrl(appInfo.getSmallIcon());
					j++;
				}

				while (j <= 2) {
					View view = holder.appFaceContainer.findViewWithTag(String.valueOf(j));
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
					j++;
				}
			} else {
				holder.appFaceContainer.setVisibility(View.GONE);
			}
			// A type 1 contact gets an invite button. A click sends the invite and marks the row
			// as type 2 right away, without waiting for the server reply, so the button goes away
			// on redraw.
			if (info.getUserType() == 1) {
				holder.inviteBtn.setVisibility(View.VISIBLE);
				holder.inviteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						inviteFriend(info.userInfo.oid);
						info.setUserType(2);
						contactAdapter.notifyDataSetChanged();
					}
				});
				holder.faceImg.setVisibility(View.GONE);
			} else {
				holder.inviteBtn.setVisibility(View.GONE);
			}

			if (info.getUserType() == 2) {
				holder.faceImg.setVisibility(View.GONE);
			}

			// Only friends respond to a click. In chooseFriend mode the row opens a chat with this
			// user, and otherwise it opens the friend detail screen with userID and nickname.
			holder.contactitem_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (info.getUserType() == 0) {
						Intent intent = getActivity().getIntent();
						if (intent != null) {
							if (intent.getBooleanExtra("chooseFriend", false)) {
								intent = new Intent(getActivity(), ChatActivity.class);
								intent.putExtra("userInfo", userInfo);
								startActivity(intent);
								return;
							}
						}
						int userID = userInfo.userID;
						Intent intent1 = new Intent();
						intent1.setClass(getActivity(), FriendDetailActivity.class);
						intent1.putExtra("userID", userID);
						intent1.putExtra("nickname", userInfo.nickname);
						startActivity(intent1);
					} else if (info.getUserType() == 1) {
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			AsyncImageView faceImg;
			ImageView newFlag;
			TextView tvNick;
			LinearLayout appFaceContainer;
			/**
			 * 目录名
			 */
			TextView tvCatalog;
			RelativeLayout titleView;
			RelativeLayout contactitem_layout;
			TextView contactFriendTip;
			Button inviteBtn;
		}

		/**
		 * Sends an invite to a single phone number as a JSON array, for example ["123"], along
		 * with the user id stored in AppPrefs. Integer.valueOf throws if that stored id is not
		 * numeric.
		 */
		protected void inviteFriend(String destNum) {
			List<String> contactList = new ArrayList<String>();
			contactList.add(destNum);
			HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendInviteContact);
			httpRequest.addParam("userID", Integer.valueOf(AppPrefs.getUserId(getActivity())));
			httpRequest.addParam("destNum", (Object) new Gson().toJson(contactList));
			httpRequest.setListener(new JsonCallback<BaseEntity>() {

				@Override
				public void callback(BaseEntity VoipAccountEntity) {
					if (VoipAccountEntity.ok == 1) {
						ToastUtils.show(getActivity(), R.string.send_success);
					}
				}

				@Override
				public void onHasAnyException(Throwable e) {
					super.onHasAnyException(e);
				}
			}.setBackType(BaseEntity.class));
			httpRequest.start(getActivity());
		}

		/**
		 * Returns no sections, so list fast-scroll gets no section labels; only
		 * getPositionForSection is used for the SideBar.
		 */
		@Override
		public Object[] getSections() {
			return null;
		}

		/**
		 * Returns the first row whose display name starts with the letter whose char code is
		 * sectionIndex, or -1 when none matches. The adapter index is increased by two, so a match
		 * at index 0 returns 2.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			// 这里要利用对应字母来定位位置,按照ascii码来搞
			int position;
			for (int i = 0; i < friendsListFiltered.size(); i++) {
				String mContent = getUserName(friendsListFiltered.get(i).userInfo);
				if (!TextUtils.isEmpty(mContent)
						&& (converterToFirstSpell(mContent).substring(0, 1).toUpperCase()).charAt(0) == sectionIndex) {

					position = i;
					return position + 2;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	@Override
	public void initMiddle(TextView headerTxt) {
		super.initMiddle(headerTxt);

		headerTextView = headerTxt;
		headerTxt.setText(R.string.friend_txt);
		headerTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ListView) lvContact.getRefreshableView()).setSelection(0);
			}
		});
	}

	/**
	 * The no-argument overload asks before autoRemarkContact overwrites friends' remarks with
	 * phone contact names.
	 */
	public void popupConfirmWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.popup_dialog_update);
		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_dialog_update, null);
		dialog.getWindow().setContentView(mView);
		TextView input_body = (TextView) mView.findViewById(R.id.input_body);
		input_body.setText(R.string.auto_remark_tip);
		Button confirm_btn = (Button) mView.findViewById(R.id.confirm_btn);
		confirm_btn.setText(R.string.confirm);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoRemarkContact();
				dialog.dismiss();
			}
		});
		Button cancel_btn = (Button) mView.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * The left title action offers auto-remark. In chooseFriend mode the left view is still made
	 * visible, but it gets no text and no click listener.
	 */
	@Override
	public void initLeft(ImageView left, TextView leftTxt, View leftView) {
		super.initLeft(left, leftTxt, leftView);
		leftView.setVisibility(View.VISIBLE);
		boolean choose = false;
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				if (intent.getBooleanExtra("chooseFriend", false)) {
					choose = true;
				}
			}
		}
		if (choose) {
			return;
		}
		leftTxt.setVisibility(View.VISIBLE);
		leftTxt.setText(R.string.auto_remark_friend);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupConfirmWindow();
			}
		});
	}

	/**
	 * The right title action opens FriendActivity to add friends. It is hidden entirely in
	 * chooseFriend mode.
	 */
	@Override
	public void initRight(ImageView right, TextView rightTxt, View rightView) {
		super.initRight(right, rightTxt, rightView);
		boolean choose = false;
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				if (intent.getBooleanExtra("chooseFriend", false)) {
					choose = true;
				}
			}
		}
		if (choose) {
			rightView.setVisibility(View.GONE);
			return;
		}
		rightView.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setText(R.string.add_friend_txt);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FriendActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Caches the computed spelling on the UserInfo, so later getView and comparator calls reuse
	 * it. A cached value that is empty is computed again each time.
	 */
	public static String getFirstSpell(UserInfo userinfo) {
		String firstSpell = userinfo.getFirstCharacter();
		if (!TextUtils.isEmpty(firstSpell))
			return firstSpell;
		else {
			String chinese = getUserName(userinfo);
			firstSpell = converterToFirstSpell(chinese);
			userinfo.setFirstCharacter(firstSpell);
			return firstSpell;
		}
	}

	/**
	 * Returns the remark when it is non-empty, else the nickname, and never null. This is the name
	 * used for sorting, indexing and spelling.
	 */
	public static String getUserName(UserInfo info) {
		String result = null;
		if (!TextUtils.isEmpty(info.remark)) {
			result = info.remark;
		} else {
			result = info.nickname;
		}
		return result == null ? "" : result;
	}

	/**
	 * Each character above 128 becomes the first letter of its first pinyin reading, in upper case
	 * without tone. Other characters are just upper-cased. For example, "张三" gives "ZS" and "ab"
	 * gives "AB". Characters with no pinyin reading add nothing, so the result can be shorter than
	 * the input or even empty.
	 */
	public static String converterToFirstSpell(String chinese) {
		String pinyinName = "";
		if (chinese == null) {
			return pinyinName;
		}

		char[] nameChar = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {

					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
					if (pinyin != null && pinyin.length > 0) {
						pinyinName += pinyin[0].charAt(0);
					}
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += Character.toUpperCase(nameChar[i]);
			}
		}

		return pinyinName;
	}

	/**
	 * 从服务器获取好友
	 */
	final void sendRequest() {
		// The spinner is hidden again in both callbacks below. The fetched list replaces
		// friendsList only when ok is 1.
		setRefushImage();
		HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendList);
		httpRequest.setListener(new JsonCallback<FriendsEntity>() {

			@Override
			public void callback(FriendsEntity friendsEntity) {

				if (rotateTool != null) {
					rotateTool.hide();
					rotateTool = null;
				}

				// Measures the list before the reply replaces it, so a change in size can be
				// broadcast as HAS_NEW_FRIEND.
				int oldSize = 0;
				if (friendsList != null)
					oldSize = friendsList.size();
				if (friendsEntity.ok == 1) {
					friendsList = friendsEntity.friendsList;
					Log.d(TAG, "friendsList.size() = " + friendsList.size());
					int newSize = 0;
					if (friendsList != null)
						newSize = friendsList.size();
					if (newSize != oldSize) {
						Intent broadCastInten = new Intent();
						broadCastInten.setAction(NEW_FRIEND);
						getActivity().sendBroadcast(broadCastInten);
					}

					// Only a non-empty reply refills and sorts the shown list and replaces the
					// cache. An empty list leaves the previously shown rows in place.
					if (friendsList.size() > 0) {
						indexBar.setVisibility(View.VISIBLE);
						friendsListFiltered.clear();
						friendsListFiltered.addAll(friendsList);
						Collections.sort(friendsListFiltered, nameComparator);
						contactAdapter.notifyDataSetChanged();
						FriendsCache.getInstance(getActivity()).clear();
						FriendsCache.getInstance(getActivity()).save(friendsEntity);
						// Clearing the search box runs the watcher again, which rebuilds the shown
						// list from friendsList plus contactFriendsNew.
						mFriendSearchTxt.setText("");
					}
					// The pull-to-refresh state is only completed here for an ok reply, or on an
					// exception.
					lvContact.onRefreshComplete();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				if (rotateTool != null) {
					rotateTool.hide();
					rotateTool = null;
				}

				lvContact.onRefreshComplete();
			}
		}.setBackType(FriendsEntity.class));

		httpRequest.start(getActivity());
	}

	private static final String NEW_FRIEND = "com.solmera.owl.broadcase.HAS_NEW_FRIEND";

	/**
	 * Builds contactFriendsNew from the contacts held by Application. A contact is skipped when
	 * any of its phone numbers equals the oid of a row now in friendsListFiltered. Each contact
	 * kept becomes a type 1 row named by its contact name, with its first phone number as oid.
	 * These rows are appended to the shown list without sorting.
	 */
	protected void addPhoneContacts() {
		contactFriendsNew = new ArrayList<FriendInfo>();
		ArrayList<Contact> contactList = ((Application) getActivity().getApplication()).contacts;
		if (contactList != null) {
			Log.d(TAG, "contactAllUser size=" + contactList.size());
			contactFriendsNew.clear();
			// 排除已是好友的手机联系人
			for (Contact phone1 : contactList) {
				List<String> phones = phone1.phones;
				boolean contains = false;
				for (FriendInfo friendItem : friendsListFiltered) {
					if (phones.contains(friendItem.userInfo.oid)) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					FriendInfo contactUser = new FriendInfo();
					contactUser.setUserType(1);
					UserInfo userInfo = contactUser.userInfo;
					userInfo.remark = phone1.name;
					String firstSpell = converterToFirstSpell(phone1.name);
					userInfo.setFirstCharacter(firstSpell);
					userInfo.icon = "";
					if (phone1.phones != null && phone1.phones.size() > 0) {
						userInfo.oid = phone1.phones.get(0);
					}
					contactFriendsNew.add(contactUser);
				}
			}
			friendsListFiltered.addAll(contactFriendsNew);
		}
	}

	/**
	 * Receives list size changes on the main thread. If the list grows by more than SIZE, the
	 * bottom bar and index bar are shown; if it shrinks by more than SIZE, they are hidden. For
	 * example, with SIZE at 400 px, h = 800 and oldh = 1400 give -600, which hides both. Smaller
	 * changes do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() instanceof MainActivity) {
				int height_delta = msg.arg1 - msg.arg2;
				if (height_delta > SIZE) {
					((MainActivity) getActivity()).setBottomVisibility(View.VISIBLE);
					indexBar.setVisibility(View.VISIBLE);
				} else if (height_delta < 0 && (-1 * height_delta) > SIZE) {
					((MainActivity) getActivity()).setBottomVisibility(View.GONE);
					indexBar.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Matches each friend's oid against the contact map's keys. A contact whose name differs from
	 * the current remark sets that name as the remark, both locally and in Application, and is
	 * queued for upload. If no remark changed, a "no update" toast is shown instead.
	 */
	public void autoRemarkContact() {
		if (friendsList == null || friendsList.size() == 0) {
			return;
		}
		Map<String, Contact> contactMap = ((Application) getActivity().getApplication()).getContactMap();
		List<RemarkUploadEntity> listRemark = new ArrayList<RemarkUploadEntity>(); // 更新的备注列表
		for (int i = 0; i < friendsList.size(); i++) {
			FriendInfo friendItem = friendsList.get(i);
			UserInfo userInfo = friendItem.userInfo;
			String oid = userInfo.oid;
			int userID = userInfo.userID;
			Contact contact = contactMap.get(oid);
			if (contact != null) {
				String name = contact.name;
				if (userInfo.remark != null) {
					if (userInfo.remark.equals(name)) {
						continue;
					}
				}
				userInfo.remark = name;
				listRemark.add(new RemarkUploadEntity(userID, name));
				((Application) getActivity().getApplication()).setRemark(userID, name);
			}
		}
		if (listRemark.size() > 0) {
			uploadNewRemark(listRemark);
		} else {
			ToastUtils.show(getActivity(), R.string.friend_remark_no_update);
		}
	}

	/**
	 * Shows the refreshing state and uploads all changed remarks as one JSON array. The success
	 * toast reports how many remarks were uploaded.
	 */
	private void uploadNewRemark(final List<RemarkUploadEntity> listRemark) {
		lvContact.setRefreshing();
		HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().friendSetRemark);
		httpRequest.addParam("fRemarks", (Object) new Gson().toJson(listRemark));
		httpRequest.setListener(new JsonCallback<BaseEntity>() {

			@Override
			public void callback(BaseEntity baseEntity) {
				if (baseEntity.ok == 1) {
					String friendRemarkSuc = String.format(getResources().getString(R.string.friend_remark_success),
							listRemark.size());
					ToastUtils.show(getActivity(), friendRemarkSuc);
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
			}
		}.setBackType(BaseEntity.class));
		httpRequest.start(getActivity());

	}

	@Override
	public void initRefushImageView(ImageView refresh) {
		super.initRefushImageView(refresh);
		this.refreshView = refresh;
	}

	/**
	 * Left empty; this fragment acts only on the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String cLocation = geoLng + ","
					+ geoLat + "" + location.getAccuracy() + ""
					+ location.getProvider() + "" + location.getTime();
			Log.d(TAG, cLocation);
			saveLocationInfo(geoLng, geoLat);
			Message msg = new Message();
			msg.obj = cLocation;
			if (locationHandler != null) {
				locationHandler.sendMessage(msg);
			}
		}
	}

	private void saveLocationInfo(Double geoLng, Double geoLat) {
		AppPrefs.setLocationInfo((geoLng + "_" + geoLat), getActivity());
	}

	/**
	 * Sends the common parameters as JSON under "fprar" and shows the badge only for a positive
	 * count. A zero count in the reply leaves the badge as it was.
	 */
	final void getFriendRequestCount() {
		HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().moreMain);
		Object commonParams = CommonParams.buildParams(getActivity());
		String new_moreMainParams = new Gson().toJson(commonParams);
		httpRequest.addParam("fprar", (Object) new_moreMainParams);
		httpRequest.setListener(new JsonCallback<MoreMainEntity>() {

			@Override
			public void callback(MoreMainEntity moreMain) {
				if (moreMain.ok == 1) {
					if (moreMain.friendRequestCount > 0) {
						showFriendReqTip(moreMain.friendRequestCount);
					}
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
			}
		}.setBackType(MoreMainEntity.class));
		httpRequest.start(getActivity());
	}
}
