/*
 * Entry screen for fast sending. It lists nearby Wi-Fi networks and lets the user either join one
 * or start sending. onCreate starts a TCP server on the shared port and a WifiRefreshTask thread
 * that feeds scan results to a WelcomeHandler. That handler updates the list, the search view and
 * the Wi-Fi status views. When the user comes back from a send flow, onResume clears the static
 * share state, tears down the hotspot, restores the earlier network and wakes threads waiting on
 * lock. onDestroy stops the thread and the server.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.util.LogUtil;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;
import com.solmera.sdk.socket.MessageCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SendAppWelcome extends BaseActivity
{
	Handler handler;
	Thread networkThread;
	int scanCount = 0;
	/**
	 * Cleared on each onResume and set by startSend.
	 */
	boolean sendStarted = false;
	LoadingDialog loadingDialog;
	private ListView appListView;
	private Button sendButton;
	/**
	 * Lets the first onResume after onCreate skip the network restore, because nothing has been
	 * changed yet.
	 */
	boolean justCreated = false;
	/**
	 * Static so it outlives this instance. startSend sets it, and the next onResume uses it to
	 * clear the share state left in the static collections.
	 */
	public static boolean isSending = false;
	final HashMap<WifiInfoEntity, Integer> entityCountMap = new HashMap<WifiInfoEntity, Integer>();
	Object lock = new Object();
	/**
	 * -99 is the sentinel for "no network id recorded", checked in onResume before removeNetwork
	 * or enableNetwork runs.
	 */
	int createdNetworkId = -99;
	int previousNetworkId = -99;
	GuideDialog netStatusView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this, true);
		justCreated = true;
		setContentView(R.layout.activity_send_app);
		initTitleBar();
		appListView = (ListView) findViewById(R.id.aplist);
		sendButton = (Button) findViewById(R.id.send_game_btn);
		final ImageView wifiImage = (ImageView) findViewById(R.id.imageView2);
		final TextView tvwifiName = (TextView) findViewById(R.id.sendapp_tv_wifiname);
		final TextView tvwifiStatus = (TextView) findViewById(R.id.sendapp_tv_roomcount);

		final ArrayList<WifiInfoEntity> wifiInfoList = new ArrayList<WifiInfoEntity>();
		final HashSet<String> wifiBssidSet = new HashSet<String>();
		final ApListAdapter adapter = new ApListAdapter(wifiInfoList, this);
		final View searchLaytou = findViewById(R.id.sendappwelcome_searchlaytou);
		appListView.setAdapter(adapter);
		final WifiScanner wifiScaner = new WifiScanner(this);
		//加载wifi列表
		handler = new WelcomeHandler(this, wifiInfoList, wifiBssidSet,adapter,searchLaytou,tvwifiStatus,wifiImage,tvwifiName);
		//打开socket
		final MessageCenter messageCenter = ShareSocketHelper.getSocket();
		// The TCP server must be running before the refresh thread starts, since that thread
		// receives the same MessageCenter.
		messageCenter.startTcpServer(ShareSocketHelper.sharePort);
		//寻找网络线程
		networkThread = new Thread(new WifiRefreshTask(this, wifiBssidSet, wifiScaner, messageCenter));
		networkThread.start();
		appListView.setOnItemClickListener(new WifiItemClickListener(this,wifiInfoList));
		delayCheckWifi(sendButton);
	}

	protected void delayCheckWifi(View sendButton2)
	{
		// The first send guide is posted 200 ms later, and only while its preference says it has
		// not been shown.
		if (!GuidePreferences.getSendGame1(this))
		{
			sendButton2.postDelayed(new ShowSendGuideOneRunnable(this,sendButton2), 200);
		}
	}

	protected void delayCheckNetwork(View sendButton2)
	{
		// The second guide is skipped while the network status dialog is on screen, so the two
		// never overlap.
		if((netStatusView==null || !netStatusView.isShowing())&&
				!GuidePreferences.getSendGame2(this))
		{
			sendButton2.postDelayed(new ShowSendGuideTwoRunnable(this,sendButton2), 150);
		}
	}

	private void initTitleBar()
	{
		mTitleView.setText(R.string.fast_send);
		mTitleView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
		((ImageView)mLeftView.findViewById(R.id.view_image)).setVisibility(View.VISIBLE);
		((TextView)mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new FinishActivityClickListener(this));
	}

	public void startSend(View view)
	{
		sendStarted = true;
		isSending = true;
		Intent intent = new Intent(this, ChooseGameActivity.class);
		intent.putExtra("ishost", true);
		intent.putExtra("isfirst", true);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		sendStarted = false;
		TextView tv = (TextView) findViewById(R.id.tex_saveddata_count);
		float savedData = AppPrefs.getSavedData(this);
		// Saved bytes become megabytes. For example, 5242880 bytes / 1024 / 1024 = 5.00.
		float mb = (float)savedData / 1024F / 1024F;
		tv.setText(Html.fromHtml("猫头鹰为你节省<font color=\"#eb8541\">" + String.format("%.2f", mb)
								+ "M</font>流量"));
		//如果之前进入过发送流程，则清空分享数据
		if (isSending)
		{
			if(com.solmera.owl.modules.sendapp.ShareAppManager.sharedApps != null){
				com.solmera.owl.modules.sendapp.ShareAppManager.sharedApps.clear();
			}
			if(com.solmera.owl.modules.sendapp.ShareAppManager.clients != null){
				com.solmera.owl.modules.sendapp.ShareAppManager.clients.clear();
			}
			if(com.solmera.owl.modules.sendapp.ShareAppManager.uids != null){
				com.solmera.owl.modules.sendapp.ShareAppManager.uids.clear();
			}
			if(com.solmera.owl.modules.sendapp.AppShareManager.clientsByIp != null){
				com.solmera.owl.modules.sendapp.AppShareManager.clientsByIp.clear();
			}
			if(com.solmera.owl.modules.sendapp.AppSelectAdapter.selectedApps != null){
				com.solmera.owl.modules.sendapp.AppSelectAdapter.selectedApps.clear();
			}
			isSending = false;
		}

		// Runs only when returning to this screen, undoing the hotspot and network changes a send
		// flow may have made.
		if (!justCreated)
		{
			try {
				new WifiApHelper(this).disableApMode(null);
			} catch (Exception e) {
				LogUtil.log(e.toString());
			}

			WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
			// The joined network is removed first. The earlier one is then re-enabled, with Wi-Fi
			// forced on, so the phone goes back to where it was.
			if (this.createdNetworkId != -99){
				wifiMgr.removeNetwork(createdNetworkId);
			}
			if (this.previousNetworkId != -99) {
				wifiMgr.setWifiEnabled(true);
				wifiMgr.enableNetwork(previousNetworkId, true);
			}
			// notifyAll must run while holding lock, or it throws. It wakes any thread waiting on
			// lock once the network has been restored.
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		// Message 0 one second after each resume starts the handler's list refresh.
		handler.sendEmptyMessageDelayed(0, 1000);
		justCreated = false;
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Interrupting stops the refresh thread, and stopping the TCP server releases the port
		// started in onCreate.
		networkThread.interrupt();
		ShareSocketHelper.getSocket().stopTcpServer();
		// This screen's peer listener would otherwise stay and read the next visit's answers.
		ShareSocketHelper.getSocket().clearReceivers();
		super.onDestroy();
	}
	
}
