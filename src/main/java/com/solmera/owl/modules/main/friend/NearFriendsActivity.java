/*
 * Shows a pull-to-refresh list of nearby users fetched page by page from a server endpoint, and
 * opens a detail screen when a row is tapped. onCreate sets up the top bar and then the list. The
 * list's refresh listener and the first load both go through sendRequest, which adds the stored
 * location and the page counter mPage to the request. Its JSON callback appends to userList, or
 * replaces it on a refresh. The inner adapter and the click handler read that same list, so it is
 * the one shared store of rows.
 */
package com.solmera.owl.modules.main.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.pull2refresh.Mode;
import com.solmera.framework.widget.pull2refresh.PullRefreshListener;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.NearFriendsEntity;
import com.solmera.owl.entity.NearUserOne;

import java.util.ArrayList;
import java.util.List;

public class NearFriendsActivity extends BaseActivity {
	public static final String TAG = NearFriendsActivity.class.getSimpleName();
	PullToRefreshListView listView = null;
	NearFriendsAdaptor mAdapter;
	/**
	 * Page number the next request will send; sendRequest reads it, increments it, and resets it
	 * on refresh.
	 */
	int mPage = 0;
	LayoutInflater mInflater;
	/**
	 * Backing list for both the adapter and item clicks; only the request callback adds to it or
	 * clears it.
	 */
	List<NearUserOne> userList = new ArrayList<NearUserOne>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_near);
		// Stored before initListView because the adapter inflates its rows through this activity
		// field.
		mInflater = LayoutInflater.from(this);
		initTopbarView();
		initListView();
	}

	private void initListView() {
		listView = (PullToRefreshListView)this.findViewById(R.id.list_friend_req);
		mAdapter = new NearFriendsAdaptor(this);
		((ListView) listView.getRefreshableView()).setAdapter(mAdapter);
		// BOTH enables pull-down and pull-up; the type passed to onRefresh counts as a refresh in
		// sendRequest only when it is 1.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onRefresh(int type) {
				sendRequest(type);
			}
		});
		// The first load sends page 0 and moves mPage to 1. Each later pull-up sends the current
		// mPage and then adds one. A refresh sends 0 and sets mPage back to 1.
		sendRequest(2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "click pos:" + position);
				Intent intent = new Intent();
				intent.setClass(view.getContext(), FriendDetailActivity.class);
				// Row positions run one ahead of userList indexes, so position 1 reads
				// userList.get(0).
				intent.putExtra("userID", userList.get(position - 1).uid);
				intent.putExtra("nickname", userList.get(position - 1).userinfo.nickname);
				view.getContext().startActivity(intent);
			}
			
		});
		// Loading drawables, the indicator and the header and footer contents are all hidden, so
		// pulls show none of the widget's built-in loading visuals.
		listView.getFooterLayout().setLoadingDrawable(null);
		listView.getHeaderLayout().setLoadingDrawable(null);
		listView.setShowIndicator(false);
		listView.getFooterLayout().hideAllViews();
		listView.getHeaderLayout().hideAllViews();
	}
	
	public void sendRequest(final int type) {
		// Paired with removeRefushImageView, which both the failure and the success callbacks
		// call.
		setRefushImage();
		HttpRequest req = new HttpRequest(
				ApiUrls.getInstance().locationNearUsers);
		String str = AppPrefs
				.getLocationInfo(this);
		// The stored location is longitude and latitude joined by an underscore, e.g. "116.3_39.9"
		// gives 116.3 and 39.9; with nothing stored, the request carries only the page.
		if (!TextUtils.isEmpty(str)) {
			String[] posStr = str.split("_");
			req.addParam("longtitude",
					Double.valueOf(posStr[0]));
			req.addParam("latitude",
					Double.valueOf(posStr[1]));
		}
		// a refresh (type 1) reloads the first page, anything else fetches the next one
		if (type == 1) {
			mPage = 0;
		}
		// Post-increment sends the current page and then advances it: a refresh sends 0 and leaves
		// mPage at 1.
		req.addParam("page", mPage++);

		req.setResponseHandler(new JsonCallback<NearFriendsEntity>() {
			@Override
			public void onHasAnyException(Throwable throwable) {
				// The pull's refreshing state is ended on failure as well as on success.
				listView.onRefreshComplete();
				// A next page that did not come is asked for again by the next pull-up.
				if (type != 1) {
					mPage--;
				}
				NearFriendsActivity.this.removeRefushImageView();
			}

			@Override
			public void callback(NearFriendsEntity obj) {
				NearFriendsActivity.this.removeRefushImageView();
				listView.onRefreshComplete();
				// On a refresh the old rows are cleared before the response status is checked.
				if (type == 1) {
					userList.clear();
				}
				if (obj.ok == 1) {
					// The adapter is notified only when a non-empty page was appended.
					if (obj.nearUsers != null && obj.nearUsers.size() > 0) {
						Log.d(TAG, "size:" + obj.nearUsers.size());
						userList.addAll(obj.nearUsers);
						mAdapter.notifyDataSetChanged();
					}
					// An ok response with an empty user list shows a short toast.
					if(mPage > 0 && obj.nearUsers != null && obj.nearUsers.size() == 0) {
						Toast.makeText(NearFriendsActivity.this, "已经到最后一页了。", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}.setBackType(NearFriendsEntity.class));
		req.start(this);
	}
	
	private void initTopbarView() {
		mTitleView.setText(R.string.near_person);
		mTitleView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
		TextView tvBtnLeft = (TextView)mLeftView.findViewById(R.id.view_text);
		tvBtnLeft.setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads rows through the activity reference. getItem and getItemId both return the position
	 * itself, so code that needs the user reads userList directly.
	 */
	class NearFriendsAdaptor extends BaseAdapter {
		final NearFriendsActivity activity;
		
		NearFriendsAdaptor(NearFriendsActivity aty) {
			activity = aty;
		}
		
		@Override
		public int getCount() {
			return activity.userList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
			// kept as its tag, while a reused row gets its holder back, so every view below is set
			// on each call to overwrite the previous user.
			if(convertView == null) {
				convertView = activity.mInflater.inflate(R.layout.friend_near_item, null);
				holder = new ViewHolder();
				holder.userNameView = (TextView)convertView.findViewById(R.id.contactitem_nick);
				holder.signView = (TextView)convertView.findViewById(R.id.sign_view);
				holder.userFace = (AsyncImageView)convertView.findViewById(R.id.image_src);
				holder.sexView = (ImageView)convertView.findViewById(R.id.sex_img);
				holder.distanceView = (TextView)convertView.findViewById(R.id.distance_view);
				holder.appFaceContainer = (LinearLayout)convertView.findViewById(R.id.app_img_container);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			NearUserOne item = (NearUserOne)userList.get(position);
			holder.userFace.setUrl(ApiUrls.getInstance().getUserIconUrl(item.userinfo.icon));
			holder.userNameView.setText(item.userinfo.nickname);
			int distance = item.distance;
			// Whole kilometres win when the distance reaches 1000, otherwise it is rounded down to
			// hundreds of metres. For example, 2500 gives "2公里", 350 gives "300米", and 50 gives
			// tmp 0, which keeps the default "100米"; "以内" is appended in every case.
			String distanceDes = "100米";
			if(distance / 1000 > 0) {
				distanceDes = String.format("%d公里", distance/1000);
			}
			else {
				int tmp = distance/100;
				if(tmp * 100 > 0) {
					distanceDes = String.valueOf(tmp*100) + "米";
				}
			}
			holder.distanceView.setText(distanceDes + "以内");
			// Any sex value other than 1 gets the second drawable.
			if(item.userinfo.sex == 1) {
				holder.sexView.setImageResource(R.drawable.new_near_boy);
			}
			else {
				holder.sexView.setImageResource(R.drawable.new_near_girl);
			}
			List<AppInfo> appList = item.app;
			// Icon slots in the container are found by the string tags "0" to "2". The first loop
			// fills one slot per app and breaks at the end of the list, leaving index at the first
			// unused slot. With two apps, slots 0 and 1 are filled and the second loop hides slot
			// 2.
			int index = 0;
			if(appList != null && appList.size() > 0) {
				holder.appFaceContainer.setVisibility(View.VISIBLE);
				// show up to three app icons, hide the unused slots
				for(; index <= 2; index++) {
					if(index < appList.size()) {
						AppInfo app = appList.get(index);
						AsyncImageView imgView = (AsyncImageView) holder.appFaceContainer.findViewWithTag("" + index);
						imgView.setVisibility(View.VISIBLE);
						imgView.setUrl(app.getSmallIcon());
						
					}
					else
						break;
				}
				for(; index <= 2; index++) {
					View tmpView = holder.appFaceContainer.findViewWithTag("" + index);
					if(tmpView != null) {
						// INVISIBLE keeps the slot's space, so the filled icons stay in place.
						tmpView.setVisibility(View.INVISIBLE);
					}
				}
			}
			else {
				// With no apps the whole container is removed from the layout.
				holder.appFaceContainer.setVisibility(View.GONE);
			}
			holder.signView.setText(item.userinfo.sign);
			return convertView;
		}
	}
	
	/**
	 * One holder per inflated row; static, so it keeps no reference to the activity.
	 */
	static class ViewHolder {
		TextView userNameView;
		AsyncImageView userFace;
		TextView signView;
		ImageView sexView;
		TextView distanceView;
		LinearLayout appFaceContainer;
	}
}
