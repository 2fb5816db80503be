/*
 * Shared base for the lists of people who sent the current user a friend request, found either by
 * scan or by search. Subclasses load their own list through init and supply the label shown on
 * each row. getView builds each row with an ignore button and an add button. Each button disables
 * itself and calls its server endpoint; on success the item is removed from the ScanSearchManager
 * data and the adapter redraws. The context must be an Activity, and the parent given to getView
 * must be a ListView with a BaseAdapter.
 */
package com.solmera.owl.modules.login.scansearch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.FriendReqAcceptEntity;
import com.solmera.owl.entity.FriendReqItem;
import com.solmera.owl.entity.FriendReqListEntity;
import com.solmera.owl.modules.login.IThridPartyInitDoneListener;
import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter.ScanSearchItem;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;

/**
 * Description：抽象了搜索和扫描获取请求列表的基类，扫描和搜索共用一份list view 的adpater，
 * 该adapter的条目视图由这里的AbsScanSearch提供
 */
public abstract class AbsScanSearch {
	/**
	 * Used for inflating rows, showing toasts and starting requests; subclasses may swap it later.
	 */
	protected Context mContext;
	/**
	 * Sent as the type parameter of getRequestedList.
	 */
	public static final int GET_REQUESTED_TYPE_SEARCH = 1;
	public static final int GET_REQUESTED_TYPE_SCAN = 2;

	/**
	 * Reuses convertView through its ViewHolder tag and inflates a new row only when none is
	 * given. Text, image and both click listeners are set on every call, because a recycled row
	 * still holds the previous item's values and listeners.
	 */
	public View getView(ScanSearchItem item, final int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			Activity activity = (Activity) mContext;
			ViewHolder holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.search_scan_requested_list_item, null);
			holder.headIconImv = (AsyncImageView) convertView.findViewById(R.id.third_party_icon_imv);
			holder.xyNickNameTv = (TextView) convertView.findViewById(R.id.xy_nickname_tv);
			holder.fromWhereTv = (TextView) convertView.findViewById(R.id.third_party_from_where_tv);
			holder.ignoreLayout = convertView.findViewById(R.id.third_party_ignore);
			holder.addLayout = convertView.findViewById(R.id.third_party_status_layout);
			convertView.setTag(holder);
		}
		ViewHolder tag = (ViewHolder) convertView.getTag();
		tag.headIconImv.setDefaultImageResource(R.drawable.default_head_small_);
		tag.headIconImv.setUrl(item.item.icon);
		tag.xyNickNameTv.setText(item.item.nickname);
		tag.fromWhereTv.setText(getRequestFrom());
		setIgnore(group, tag.ignoreLayout, item);
		setAdd(group, tag.addLayout, item);
		return convertView;
	}

	public AbsScanSearch(Context context) {
		mContext = context;
	}

	/**
	 * A click disables the button until the refuse request returns, so repeated taps cannot send
	 * it twice. The button is enabled again on either outcome, and the row is removed only on
	 * success.
	 */
	private void setIgnore(final ViewGroup group, final View ignoreLayout, final ScanSearchItem item) {
		ignoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ignoreLayout.setClickable(false);
				refuseRequest(item, new IRequestListener() {

					@Override
					public void onSuccess() {
						removeItem(group, item);
						ignoreLayout.setClickable(true);
						ToastUtils.show(mContext, R.string.third_account_operate_success);
					}

					@Override
					public void onError() {
						ignoreLayout.setClickable(true);
						ToastUtils.show(mContext, R.string.third_account_operate_faile);
					}
				});
			}
		});

	}

	/**
	 * group must be a ListView whose adapter is a BaseAdapter, or the casts throw
	 * ClassCastException.
	 */
	final void removeItem(final ViewGroup group, final ScanSearchItem item) {
		BaseAdapter adapter = (BaseAdapter) ((ListView) group).getAdapter();
		ScanSearchManager.getInstacen(mContext).getData().remove(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same pattern as setIgnore, but for accepting; the toasts report accept success or failure.
	 */
	private void setAdd(final ViewGroup group, final View addLayout, final ScanSearchItem item) {
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addLayout.setClickable(false);
				acceptRequest(item, new IRequestListener() {

					@Override
					public void onSuccess() {
						addLayout.setClickable(true);
						removeItem(group, item);
						ToastUtils.show(mContext, R.string.third_account_accept_requst_success);
					}

					@Override
					public void onError() {
						addLayout.setClickable(true);
						ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
					}
				});

			}
		});

	}

	/**
	 * Sends the item's userID as destID to the accept endpoint. Only an ok of 1 counts as success;
	 * any other value or a thrown error shows a failure toast and calls listener.onError.
	 */
	public void acceptRequest(final ScanSearchItem item, final IRequestListener listener) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendReqAccept);
		// The cast picks the Object overload of addParam.
		request.addParam("destID", (Object) item.item.userID);
		MyUtil.LOGD("scanSearch" + ":acceptRequest,userID:" + item.item.userID);
		request.setResponseHandler(new JsonCallback<FriendReqAcceptEntity>() {

			@Override
			public void callback(FriendReqAcceptEntity backObj) {
				if (backObj.ok == 1) {
					MyUtil.LOGE("accept request success");
					listener.onSuccess();
				} else {
					MyUtil.LOGE("accept request error");
					ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
					listener.onError();
				}

			}

			@Override
			public void onHasAnyException(Throwable ex) {
				super.onHasAnyException(ex);
				MyUtil.LOGE("accept request error");
				ToastUtils.show(mContext, R.string.third_account_accept_requst_faile);
				listener.onError();
			}

		}.setBackType(FriendReqAcceptEntity.class));
		request.start(mContext);
	}

	/**
	 * Like acceptRequest but against the ignore endpoint, with the same reply type. It shows no
	 * toast itself and leaves that to the caller.
	 */
	public void refuseRequest(final ScanSearchItem item, final IRequestListener listener) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendReqIgnore);
		request.addParam("destID", (Object) item.item.userID);
		MyUtil.LOGD("refuseFriend" + "," + "dest id = " + item.item.userID);
		request.setResponseHandler(new JsonCallback<FriendReqAcceptEntity>() {

			@Override
			public void callback(FriendReqAcceptEntity backObj) {
				if (backObj.ok == 1) {
					listener.onSuccess();
				} else {
					MyUtil.LOGE("refuseRequest error," + backObj.msg);
					listener.onError();
				}

			}

			@Override
			public void onHasAnyException(Throwable ex) {
				super.onHasAnyException(ex);
				MyUtil.LOGE("refuseRequest error," + ex.getMessage());
				listener.onError();
			}

		}.setBackType(FriendReqAcceptEntity.class));
		request.start(mContext);
	}

	/**
	 * 得到请求过你的用户列表 type =1，搜索请求 type=2, 扫描请求
	 */
	public void getRequestedList(int type, final IGetRequestedListListener listener) {
		// Sends the current user's id with the type. onSuccess runs only when ok is 1 and userList
		// is non-null, so listeners can use the list without a null check; every other reply or
		// exception ends in onError.
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendReqList);
		request.addParam("userID", AppPrefs.getUserId(mContext));
		request.addParam("type", type);
		MyUtil.LOGD("scansearch,getRequestedList,type:" + type);
		request.setResponseHandler(new JsonCallback<FriendReqListEntity>() {

			@Override
			public void callback(FriendReqListEntity backObj) {

				if (backObj.ok == 1 && backObj.userList != null) {
					MyUtil.LOGD("scansearch,getRequestedList success," + backObj.toString());
					listener.onSuccess(backObj);
				} else {
					MyUtil.LOGD("scansearch,getRequestedList faile," + backObj.msg);
					listener.onError();
				}

			}

			@Override
			public void onHasAnyException(Throwable ex) {
				super.onHasAnyException(ex);
				listener.onError();
			}

		}.setBackType(FriendReqListEntity.class));
		request.start(mContext);
	}

	/**
	 * Caches a row's child views, so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		public AsyncImageView headIconImv;
		public TextView xyNickNameTv;
		public TextView fromWhereTv;
		public View ignoreLayout;
		public View addLayout;
	}

	public interface IRequestListener {
		void onSuccess();

		void onError();
	}

	public interface IGetRequestedListListener {
		void onSuccess(FriendReqListEntity entity);

		void onError();
	}

	/**
	 * Loads this source's request list and reports through listener when it finishes.
	 */
	public abstract void init(IThridPartyInitDoneListener listener);

	public abstract String getRequestFrom();

	public abstract ArrayList<FriendReqItem> getData();
}
