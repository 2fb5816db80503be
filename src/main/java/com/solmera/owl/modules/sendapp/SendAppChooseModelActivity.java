/*
 * Lets the user choose how to share: through the Wi-Fi network the phone is already on, or through
 * a hotspot this phone opens. onCreate reads the current Wi-Fi state and wires each option's
 * layout to its click listener. startHotspot builds a WPA2 configuration whose SSID comes from
 * buildSsid, turns on AP mode, then starts a SocketReadyWaiter thread. That thread reports to a
 * ChooseModelHandler, which holds the loading dialog and the device flag.
 */
package com.solmera.owl.modules.sendapp;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.util.DeviceInfo;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;

public class SendAppChooseModelActivity extends BaseActivity
{
	CheckBox wifiCheckBox;
	CheckBox apCheckBox;
	WifiApHelper hotspotHelper;
	Thread setupThread;
	WifiConfiguration wifiConfig;
	boolean isApEnabled;
	private final int maxRetries = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_app_choosemodel);
		initTitleBar();
		new WifiApHelper(this);
		View wifiLayout = findViewById(R.id.sendapp_choosemodel_wifilayout);
		View apLayout = findViewById(R.id.sendapp_choosemodel_aplayout);
		wifiCheckBox = (CheckBox) findViewById(R.id.sendapp_step2_chxwifi);
		apCheckBox = (CheckBox) findViewById(R.id.sendapp_step2_chxap);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// With no Wi-Fi connection the hotspot option is ticked in advance, and the Wi-Fi layout
		// gets no listener, so only the hotspot path can be tapped.
		if (!wifiInfo.isConnected()){//未连接wifi
			apCheckBox.setChecked(true);
		}else{
			TextView tv = (TextView) findViewById(R.id.sendapp_choosemodel_tv_wifiname);
			WifiApHelper wifiApHelper = new WifiApHelper(SendAppChooseModelActivity.this);
			WifiInfo wifiinfo = wifiApHelper.getWifiInfo();
			tv.setText("" + wifiinfo.getSSID() +"");
			// This listener is attached only in the connected branch, after the current SSID has
			// been shown.
			wifiLayout.setOnClickListener(new HostModeClickListener(this));
		}

		
		apLayout.setOnClickListener(new ClientModeClickListener(this));
	}
    
	void initTitleBar()
	{
		mTitleView.setText("");
		mTitleView.setVisibility(View.VISIBLE);
		mRightView.setVisibility(View.VISIBLE);
		((ImageView) mRightView.findViewById(R.id.view_image)).setVisibility(View.GONE);
		((TextView) mRightView.findViewById(R.id.view_text)).setText("");
		mRightView.setBackgroundResource(R.drawable.title_right_orange_selector);
		mRightView.setOnClickListener(new ModeConfirmClickListener(this));
	}




	final void startHotspot()
	{
		//若发现有未等待完成的热点则结束之
		if (setupThread != null && setupThread.isAlive())
		{
			setupThread.interrupt();
		}
		//根据设备信息决定热点的开启方式
		String deviceName = DeviceInfo.getInstance(this).getDeviceName();
		deviceName = deviceName.toLowerCase();
		// True when the lower-cased device name contains the fixed maker string. The same flag
		// goes to enableApMode and to the handler so both take the same device-specific path.
		boolean isDeviceLenovo = (deviceName.indexOf("lenovo") == -1) ? false : true;

		final LoadingDialog progressDialog = new LoadingDialog(this, true);

		progressDialog.show();
		progressDialog.setLoadingText("正在建立网络...");
		//设置wifi 热点
		this.hotspotHelper = new WifiApHelper(this);
		// Records whether Wi-Fi was on before AP mode is switched on.
		isApEnabled = hotspotHelper.isWifiEnabled();
		wifiConfig = this.hotspotHelper.createWpa2Config("XY_"+buildSsid(), "111111111");

		try {
			this.hotspotHelper.enableApMode(this.wifiConfig, isDeviceLenovo);
		} catch (Exception e) {
		}

		// 在新线程中等待热点建立，结果交给handler处理
		ChooseModelHandler m_chooseModelHandler = new ChooseModelHandler(this, progressDialog, isDeviceLenovo);
		// The waiter runs off the UI thread, and its result reaches the UI only through the
		// handler, which also closes progressDialog.
		setupThread = new Thread(new SocketReadyWaiter(this, m_chooseModelHandler));
		setupThread.start();

	}



	final String buildSsid(){
		String wifiSSID = "";
		//用昵称生成默认的wifi SSID
		try {
			// An SSID holds 32 bytes: "XY_" and the Base64 of at most 21 bytes of the nickname,
			// cut at a whole character so that the joining side's decoding gives it back.
			String nickname = AppPrefs.getNickname(this).trim();
			// Worked example: eight 3-byte UTF-8 characters make 24 bytes, so one is dropped to
			// reach 21. Base64 of 21 bytes is 28 characters, and with "XY_" that makes 31.
			while (nickname.getBytes("UTF-8").length > 21) {
				nickname = nickname.substring(0, nickname.length() - 1).trim();
			}
			// trim removes the line break that Base64.DEFAULT adds at the end. At 28 characters,
			// no wrapping occurs.
			wifiSSID = Base64.encodeToString(nickname.getBytes("UTF-8"),
					Base64.DEFAULT).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

			return wifiSSID;
	}



}
