/*
 * Screen for adding friends that shows the user's id and name and wires three entry views to
 * ClickListener. A nearby search starts when the intent's "action" extra is "nearSearch". It
 * requests AMap location updates, shows a cancelable loading dialog and schedules a 20-second
 * CancelSearchTask. The first AMapLocation saves the position to AppPrefs, and through handler it
 * cancels the timeout, stops updates and opens NearFriendsActivity. A scan result with request
 * code 222 is split and XOR-decoded into a target id and time, confirmed in a dialog, then sent to
 * the friend-add API. The dialog, timer task and handler share cancalTask, progressDialog and
 * mAMapLocationManager.
 */
package com.solmera.owl.modules.main.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.util.XorCipher;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.entity.AddFriendResp;

import java.util.Timer;
import java.util.TimerTask;

public class FriendActivity extends BaseActivity implements AMapLocationListener {

	private static final String TAG = "FriendActivity";
	private TextView titileTextView, leftTextView;
	private View	leftView,rightView;
	private View searchView,importView;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Background timer on which each nearby search schedules its CancelSearchTask.
	 */
	private Timer locationDelayTimer = new Timer();
	LoadingDialog progressDialog;
	/**
	 * Pending timeout of the current search, cancelled when a fix arrives or the dialog is
	 * dismissed so it does not fire afterwards.
	 */
	TimerTask cancalTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		// initTopbarView dereferences titileTextView, leftView, leftTextView and rightView, which
		// are captured in initMiddle, initLeft and initRight. They must be set before this call or
		// it throws NullPointerException.
		initTopbarView();
		
		searchView = findViewById(R.id.friend_search_view);
		importView = findViewById(R.id.friend_import_view);
		ClickListener l = new ClickListener(this);
		searchView.setOnClickListener(l);
		importView.setOnClickListener(l);
		findViewById(R.id.friend_contact_view).setOnClickListener(l);
		
		((TextView)findViewById(R.id.user_id_tv)).setText(String.valueOf(AppPrefs.getUserId(this)));
		((TextView)findViewById(R.id.user_name_tv)).setText(AppPrefs.getUsername(this));
		String action = getIntent().getStringExtra("action");
		if (action != null && action.equals("nearSearch")) {
			searchNearbyPerson();
		}
	}

	/**
	 * Keeps the top bar's left views for initTopbarView before delegating to BaseActivity.
	 */
	@Override
	public void initLeft(ImageView leftImageView, TextView leftTextView, View leftView) {
		this.leftView= leftView;
		this.leftTextView=leftTextView;
		super.initLeft(leftImageView, leftTextView, leftView);
	}

	@Override
	public void initRight(ImageView rightImageView, TextView rightTextView, View rightView) {
		this.rightView = rightView;
		super.initRight(rightImageView, rightTextView, rightView);
	}
	
	@Override
	public void initMiddle(TextView titlteTextView) {
		this.titileTextView = titlteTextView;
		super.initMiddle(titlteTextView);
	}
	
	/**
	 * The left view acts as a back button that finishes the activity; the right view is hidden.
	 */
	private void initTopbarView() {
		titileTextView.setText(R.string.add_friend_txt);

		leftView.setVisibility(View.VISIBLE);
		leftTextView.setText(R.string.back);
		rightView.setVisibility(View.GONE);
		leftView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoBack();
			}
		});
	}

	final void gotoBack(){
		finish();
	}
	
	/**
	 * When offline it only shows a toast. The timeout and dialog are created only if requesting
	 * updates did not throw, so a failed request leaves neither behind.
	 */
	private void searchNearbyPerson() {
		if (!DeviceInfo.isNetworkAvailable(this))
			ToastUtils.show(this, R.string.network_error);
		else if (this.beginLocationSearch()){
			cancalTask = new CancelSearchTask(this);
			locationDelayTimer.schedule(cancalTask, 20000);
			
			progressDialog = new LoadingDialog(this, true );
			progressDialog.show();
			progressDialog.setMessage("正在获取您的地理位置...");
			progressDialog.setCancelable(true);
			// Any dismissal, whether by the user cancelling or by cancelLocationSearch, cancels
			// the pending timeout and removes location updates.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (cancalTask != null) cancalTask.cancel();
					cancelLocationSearch();
				}
			});
		}
	}
	
	/**
	 * Returns false and shows a toast if requesting updates throws. The proxy is kept in
	 * mAMapLocationManager so later calls can remove this listener.
	 */
	private boolean beginLocationSearch() {
		boolean rs = true;
		mAMapLocationManager = LocationManagerProxy.getInstance((Activity) this);
		Log.d(TAG, "begin listening");
		try {
			// Requests updates with a 5000 ms minimum interval and 10 m minimum distance,
			// delivered to onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationUpdates("", 5000, 10, this);
		} catch (Exception e) {
			rs = false;
			ToastUtils.show(this, R.string.get_location_fail);
			Log.e(TAG, e.getMessage(), e);
		}
		return rs;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The extras are read only for request code 222 with RESULT_OK.
		if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("SCAN_RESULT");
			Log.d(TAG, "scan result="+ result);
			// For "abc_42", idx is 3, content is "abc" and uid is "42". With no "_", idx is -1,
			// Math.max keeps content empty and uid becomes the whole text.
			int idx = result.indexOf("_");
			final String content = result.substring(0, Math.max(idx, 0));
			String uid = result.substring(idx+1);
			
			// The decoded text is split on "_"; its first two parts become the target id and the
			// QR time.
			String content2 = XorCipher.decrypt(content, 95);
			String[] arr = content2.split("_");
			// A code that is not a friend card (no id and time before its "_") is ignored.
			if (arr.length > 1) {
				popupConfirmWindow(arr[0], arr[1], uid);
			}
		} 
	}

	/**
	 * The content view is set after show() because AlertDialog installs its own layout when first
	 * shown. Confirm sends destId and qrTime to addFriend; either button closes the dialog.
	 */
	public void popupConfirmWindow(final String destId, final String qrTime, String uid) {
		final AlertDialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.popup_dialog_update);

		LayoutInflater  inflater = LayoutInflater.from(this);
		
		final View view = inflater.inflate(R.layout.popup_dialog_update, null);
		mDialog.getWindow().setContentView(view);
		
		String format_txt = this.getResources().getString(R.string.add_friend_content);
		TextView input_body = (TextView) view.findViewById(R.id.input_body);
		String msg = String.format(format_txt, uid);
		input_body.setText(msg);
		
		Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		confirm_btn.setText(R.string.confirm);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addFriend(destId, qrTime);
				mDialog.dismiss();
			}
		});

		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * Long.valueOf throws NumberFormatException for a non-numeric qrTime before any request is
	 * made. Only ok == 1 shows a success toast; other replies show nothing, and exceptions are
	 * only logged.
	 */
	protected void addFriend(String destID, String qrTime) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendAdd);
		request.addParam("destID", (Object) destID);
		request.addParam("QRTime", Long.valueOf(qrTime));
		request.setResponseHandler(new JsonCallback<AddFriendResp>() {
			@Override
			public void callback(AddFriendResp t) {
				if (t.ok == 1) {
					ToastUtils.show(getApplicationContext(), R.string.add_friend_success);
				}
			}
			
			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				Log.d(TAG, "onHasAnyException");
				Log.e(TAG, "", e);
			}

		}.setBackType(AddFriendResp.class));
		request.start(getApplicationContext());
	}
	
	/**
	 * These android.location callbacks are part of the listener interface and left empty, because
	 * fixes arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}

	@Override
	public void onProviderEnabled(String provider) {		
	}

	@Override
	public void onProviderDisabled(String provider) {		
	}

	/**
	 * Null fixes are ignored. Saving the location first means a later CancelSearchTask finds a
	 * non-empty value and shows no toast.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// Only longitude and latitude are comma-separated; accuracy, provider and time follow
			// without separators. The string is used only for the log and the message.
			String str = "" + geoLng + "," + geoLat + ""
					+ location.getAccuracy() + "" + location.getProvider()
					+ "" + location.getTime();
			Log.d(TAG, str);
			saveLocationInfo(geoLng, geoLat);
			Message msg = new Message();
			msg.obj = str;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created on the main thread, so it runs there. It cancels the timeout, dismisses the dialog,
	 * removes updates and opens NearFriendsActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (cancalTask != null) cancalTask.cancel();
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			cancelLocationSearch();
			Intent it = new Intent(FriendActivity.this, NearFriendsActivity.class);
			startActivity(it);
		}
	};
	
	/**
	 * Longitude comes first: 116.3 and 39.9 are stored as "116.3_39.9".
	 */
	private void saveLocationInfo(Double lng, Double lat) {
		String str = lng + "_" + lat;
		AppPrefs.setLocationInfo(str, this);
	}
	
	
	/**
	 * Stops location updates when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);
		}
	}
	
	/**
	 * Releases the location proxy. Nulling it makes later cancelLocationSearch calls skip
	 * removeUpdates.
	 */
	@Override
	protected void onDestroy() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
		super.onDestroy();
	}

	/**
	 * Ends a search for the dialog's dismiss listener, handler and CancelSearchTask. Each step
	 * checks for null, so it can run before any search has started or more than once.
	 */
	protected void cancelLocationSearch() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);
		}
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Shows msg.obj as a toast on the main thread; CancelSearchTask sends its empty text here from
	 * the timer thread.
	 */
	Handler showToastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ToastUtils.show(FriendActivity.this, (String)msg.obj);
		}
		
	};
}
