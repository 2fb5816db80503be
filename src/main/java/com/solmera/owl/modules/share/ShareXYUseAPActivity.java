/*
 * Screen that turns the device into an open Wi-Fi hotspot for sharing. onCreate records whether
 * Wi-Fi was on, builds the hotspot configuration and starts creation; creation runs on
 * ApCreateThread while ApCheckRunnable is posted to the main-thread handler a second later. The
 * back key asks for confirmation. onDestroy reports statistics and tears the hotspot down, turning
 * Wi-Fi back on if it was on at start.
 */
package com.solmera.owl.modules.share;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.solmera.framework.util.DeviceInfo;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.modules.sendapp.WifiApHelper;
import com.solmera.owl.widget.YesNoDialog;

public class ShareXYUseAPActivity extends BaseActivity {

	WifiApHelper apManager = null;
	WifiConfiguration apConfig = null;
	/**
	 * Set from the manufacturer name, matched case-insensitively against "htc"; because it is
	 * static, it holds the result of the most recent check.
	 */
	static boolean isHtcDevice = false;
	/**
	 * Whether Wi-Fi was enabled before the hotspot was started, read in initWifi; stopAp uses it
	 * to restore Wi-Fi.
	 */
	private boolean apWasEnabled = false;

	ApShareSession apSession = null;
	ApReadyListener readyListener = new ShareXYUseAPListener(this);
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there.
	 */
	Handler handler = null;
	CreateAPShareFragment shareFragment = null;
	private ShareStatistics statistics = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_xy_use_ap_layout);
		handler = new Handler();
		statistics = new ShareStatistics();
		initViews();
		// Must precede startAp, which uses apManager.
		initWifi();
		startAp();
	}

	private void initViews() {
		mTitleView.setText(getString(R.string.share_use_wifi_ap));
		ImageView iconView = (ImageView) titleView.findViewById(R.id.refresh);
		initRefushImageView(iconView);
		shareFragment = (CreateAPShareFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_fragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		statistics.reportStatistics();
		stopAp();
	}

	private void initWifi() {
		apManager = new WifiApHelper(this);
		String manufacturer = DeviceInfo.getInstance(this).getManufacturer();
		isHtcDevice = manufacturer.toLowerCase().indexOf("htc") != -1;
		apConfig = apManager.createOpenConfig(getApName());
		apWasEnabled = apManager.isWifiEnabled();
	}

	final void initSession() {
		// Creates a session that shares this activity's statistics object; stopAp stops it if it
		// exists.
		apSession = new ApShareSession(this, statistics);
	}

	/**
	 * If the hotspot is already on, the ready listener is told straight away. Otherwise creation
	 * starts on a new thread and a check is scheduled 1000 ms later. The retry button also calls
	 * this.
	 */
	public void startAp() {
		if (apManager.isApEnabled()) {
			readyListener.onApReady();
			return;
		}
		ApCreateThread apThread = new ApCreateThread(this);
		apThread.start();
		ApCheckRunnable apCheckRun = new ApCheckRunnable(this);
		handler.postDelayed(apCheckRun, 1000);
	}
	private String getApName() {
		return "XY";
	}


	/**
	 * The later steps run even if disabling the hotspot throws, because that exception is caught
	 * and only logged.
	 */
	final void stopAp() {
		try {
			apManager.disableApMode(apConfig);
		} catch (Exception e) {
			Log.e("ShareXY", "stop wifi ap error...");
			e.printStackTrace();
		}
		if (apSession != null) {
			apSession.stop();
		}
		if (apWasEnabled) {
			apManager.enableWifi();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed and replaced by a confirmation dialog; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}
	}

	private void showExitDialog() {
		YesNoDialog dialog = new YesNoDialog(this);
		dialog.setTitle(getResources().getString(R.string.exit_ap_activity));
		dialog.setMessage(getResources().getString(R.string.exit_ap_notify));
		dialog.setConfirmListener(new ExitDialogListener(this));
		dialog.setCancelListener((DialogInterface.OnClickListener) null);
		dialog.show();
	}

}
