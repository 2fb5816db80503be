/*
 * Builds the "more" tab: it inflates the layout, wires each row to a listener that opens a screen,
 * and refreshes badges whenever the fragment resumes or is shown again. Each refresh sends an
 * HttpRequest. Its MoreMainCallback passes a successful MoreMainEntity to bindEntity, which
 * updates the comment badge, the password button, the host's unread and settings markers, and two
 * AppPrefs flags. The share button opens a ShareDialog, and taps on its items come back through
 * ShareItemClickListener to onShareTargetSelected. onCreateView must run before any bind, because
 * bindEntity searches the rootView it stores.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.MoreMainEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.ShareFriendImportActivity;
import com.solmera.owl.modules.main.game.ShareContentActivity;
import com.solmera.owl.modules.share.ShareXYUseAPActivity;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.ShareDialog;

/**
 * 更多界面
 */
public class MoreFragment extends BaseFragment {
	/**
	 * Root of the inflated layout; it is set in onCreateView and searched by bindEntity on each
	 * bind.
	 */
	private View rootView;
	/**
	 * Game badge view; it stays null until onCreateView, and while it is null refreshGameMsgCount
	 * does nothing.
	 */
	private TextView gameMsgCountView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求更多(我)页面的数据
	 */
	private void requestMoreEntity() {
		// A new request and callback are built on every call. setBackType names MoreMainEntity as
		// the reply type, and the result reaches bindEntity only when ok is 1.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().moreMain);
		MoreMainCallback callback = new MoreMainCallback(this);
		httpRequest.setListener(callback.setBackType(MoreMainEntity.class));
		httpRequest.start(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A fragment that is shown or hidden does not get onResume for that change, so the data is
		// refreshed here when it becomes visible.
		if (!hidden) {
			requestMoreEntity();
			refreshGameMsgCount();
		}
		super.onHiddenChanged(hidden);
	}

	protected void bindEntity(MoreMainEntity entity) {
		Log.d("MoreFragment", String.format("gameMessageCount=%s", entity.gameMessageCount));
		Log.d("MoreFragment", String.format("friendRequestCount=%s", entity.friendRequestCount));
		Log.d("MoreFragment", String.format("commentCount=%s", entity.commentCount));
		// A detached fragment gives null here, which skips the host-activity updates below.
		MainActivity activity = (MainActivity) getActivity();
		// 评论消息
		TextView commentMsgView = (TextView) rootView.findViewById(R.id.new_my_comment_msg_count);
		// A count of 0 or less hides the badge.
		if (entity.commentCount > 0) {
			commentMsgView.setVisibility(View.VISIBLE);
			commentMsgView.setText(formatCount(entity.commentCount));
		} else {
			commentMsgView.setVisibility(View.GONE);
		}
		// 修改密码 0：可修改 1：不可修改
		Button editPwdBtn = (Button) rootView.findViewById(R.id.edit_pwd_btn);
		// A pwChange of 0 shows and wires the button and saves false; any other value hides the
		// button and saves true.
		if (entity.pwChange == 0) {
			AppPrefs.setChangePwd(false, getActivity());
			editPwdBtn.setVisibility(View.VISIBLE);
			editPwdBtn.setOnClickListener(new ChangePwdClickListener(this));
		} else {
			AppPrefs.setChangePwd(true, getActivity());
			editPwdBtn.setVisibility(View.GONE);
		}
		if (activity != null) {
			activity.setDynamicUnread(entity.dynamicUnread);
		}
		// 设置界面显示消息
		int setCount = entity.commentCount + entity.gameMessageCount + GameInfoDao.getInstance(getActivity()).countUninstalledGames(getActivity());
		// A changeable password alone also turns the marker on, even when every count is 0.
		if (setCount > 0 || entity.pwChange == 0) {
			// The marker and the new-message flag are written only when there is a host activity;
			// otherwise the flag keeps its previous value.
			if (activity != null) {
				activity.setSetCountVisible(true);
				AppPrefs.setHasNewMsg(true, getActivity());
			}
		} else {
			if (activity != null) {
				activity.setSetCountVisible(false);
				AppPrefs.setHasNewMsg(false, getActivity());
			}
		}
	}

	/**
	 * Caps the badge text: 150 becomes "99+", while 99 and 7 stay "99" and "7".
	 */
	private String formatCount(int count) {
		if (count > 99) {
			return "99+";
		} else {
			return String.valueOf(count);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		requestMoreEntity();
		refreshGameMsgCount();
	}

	/**
	 * Uses only the local database count, independent of the network reply; a count of 0 hides the
	 * badge.
	 */
	public void refreshGameMsgCount() {
		if (null != gameMsgCountView) {
			GameInfoDao gameInfoDao = GameInfoDao.getInstance(getActivity());
			int count = gameInfoDao.countUninstalledGames(getActivity());
			if (count > 0) {
				gameMsgCountView.setVisibility(View.VISIBLE);
				gameMsgCountView.setText(count + "");
			} else {
				gameMsgCountView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the view to container to the fragment
		// manager.
		rootView = inflater.inflate(R.layout.fragment_more_new, container, false);
		gameMsgCountView = (TextView) rootView.findViewById(R.id.new_my_game_msg_count);
		bindClickListeners(rootView);
		return rootView;
	}

	private void bindClickListeners(View rootView) {
		// 反馈
		rootView.findViewById(R.id.feedback).setOnClickListener(new FeedbackClickListener(this));
		// 关于我们
		rootView.findViewById(R.id.more_about).setOnClickListener(new AboutClickListener(this));
		// 我的游戏
		rootView.findViewById(R.id.more_myGame).setOnClickListener(new OwnerGameClickListener(this));
		// 我的评论
		rootView.findViewById(R.id.more_myComment).setOnClickListener(new MyCommentClickListener(this));
		// 系统设置
		rootView.findViewById(R.id.more_systemConfig).setOnClickListener(new SystemConfigClickListener(this));
		// 个性设置
		rootView.findViewById(R.id.more_personalConfig).setOnClickListener(new PersonalConfigClickListener(this));
		// 推荐游戏到XY直装平台
		rootView.findViewById(R.id.send_game_btn).setOnClickListener(new SendAppClickListener(this));
		// 分享XY给好友
		rootView.findViewById(R.id.send_xy_btn).setOnClickListener(new ShareDialogClickListener(this));
	}

	final void showShareDialog() {
		ShareDialog shareDialog = new ShareDialog();
		// names and icons are parallel arrays, and their order fixes the positions that
		// onShareTargetSelected switches on.
		String[] names = { "微信好友", "微信朋友圈", "短信", "免流量分享", "新浪微博", "腾讯微博" };
		int[] icons = { R.drawable.new_show_icon_15, R.drawable.new_show_icon_27, R.drawable.new_show_icon_25, R.drawable.new_show_icon_09, R.drawable.new_show_icon_11, R.drawable.new_show_icon_13 };
		shareDialog.show(getActivity(), names, icons);
		shareDialog.setOnItemClickListener(new ShareItemClickListener(this));
		GridView gridView = shareDialog.getGridView();
		// The guide is skipped when the dialog has no grid, or when GuidePreferences already
		// records it; ShareGuideRunnable writes that record, so the guide runs once. It is posted
		// to the grid to run 50 ms after the dialog is shown.
		if (gridView != null && !GuidePreferences.getXyShare(getActivity())) {
			gridView.postDelayed(new ShareGuideRunnable(this), 50);
		}
	}

	final void onShareTargetSelected(int position) {
		// Only position 3 (the share over the phone's own Wi-Fi) goes ahead without a network;
		// every other target shows net_error.
		if (!DeviceInfo.isNetworkConnected(getActivity()) && position != 3) {
			ToastUtils.show(getActivity(), R.string.net_error);
		} else {
			Intent intent = new Intent();
			// The extra is set before the switch, so every target receives it.
			intent.putExtra("shareOwnApp", true);
			// Positions 2 and 3 start their own screens and return. Positions 0, 1, 4 and 5 go to
			// ShareContentActivity with flag 2, 3, 0 and 1 respectively, and any other index goes
			// there with no flag.
			switch (position) {
			case 0:
				intent.putExtra("flag", 2);
				break;
			case 1:
				intent.putExtra("flag", 3);
				break;
			case 2:
				intent.setClass(getActivity(), ShareFriendImportActivity.class);
				startActivity(intent);
				return;
			case 3:
				intent.setClass(getActivity(), ShareXYUseAPActivity.class);
				startActivity(intent);
				return;
			case 4:
				intent.putExtra("flag", 0);
				break;
			case 5:
				intent.putExtra("flag", 1);
				break;
			default:
				break;
			}
			intent.setClass(getActivity(), ShareContentActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void initMiddle(TextView title) {
		title.setText("更多");
	}

}
