/*
 * Activity that shows the device location as text. It registers for AMap updates when created,
 * with at least 5000 ms and 10 m between fixes, drops them on pause, registers again on resume,
 * and on destroy drops them and destroys the manager. Each fix is formatted as longitude,
 * latitude, accuracy, provider and time, then sent as a Message to a LocationHandler, which writes
 * it into the TextView.
 */
package com.solmera.owl.modules.main.friend;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solmera.owl.R;

public class AMapLocationActivity extends Activity implements AMapLocationListener {
	public static final String TAG = AMapLocationActivity.class.getSimpleName();

	TextView myLocation;

	private LocationManagerProxy mAMapLocationManager;
	
	/**
	 * Created during field initialisation on the main thread, so its messages are handled there,
	 * where the TextView may be changed.
	 */
	private Handler handler = new LocationHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location);
		init();
	}

	private void init() {
		myLocation = (TextView) findViewById(R.id.position_view);
		
		// The shared location manager is also used by each lifecycle method; they all check it for
		// null, because onDestroy clears it.
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		Log.d(TAG, "begin listening");

		// 第一个参数是定位provider，第二个参数时间最短是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAMapLocationManager != null) {
			// Removed first so the request made in init is not registered twice.
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);
			mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapLocationManager != null) {
			//移除定位请求
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);// 移除Location
		}
	}

	@Override
	protected void onDestroy() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates((AMapLocationListener) this);// 移除Location
			//销毁定位client
			mAMapLocationManager.destroy();
		}
		// Cleared so that any later lifecycle call skips the manager it has just destroyed.
		mAMapLocationManager = null;
		super.onDestroy();
	}

	/**
	 * The platform Location and provider callbacks are left empty; only the AMapLocation overload
	 * below updates the screen.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			// The text starts with longitude and then latitude, the reverse of the usual
			// latitude-first order.
			String strInfo = "定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ aLocation.getAccuracy() + "米" + "\n定位方式:"
					+ aLocation.getProvider() + "\n定位时间:" + aLocation.getTime();
			Log.d(TAG, strInfo);
			
			// Only the text is passed on, as msg.obj; LocationHandler casts it back to a String.
			Message msg = new Message();
			msg.obj = strInfo;
			if (handler != null){
				handler.sendMessage(msg);
			}
			
		}
	}
}
