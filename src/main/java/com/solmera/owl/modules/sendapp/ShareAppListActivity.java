/*
 * Transfer screen for both sides of a share. On the host, the apps selected earlier and the host's
 * own client entry are taken from ShareAppManager's static collections, and a ShareAppManager
 * handles the transfers. On a joining device, an AppShareManager loads the host's app list, starts
 * a file server and asks for the client list, while a SendClientInfoTask thread runs and a loading
 * dialog waits for data. The header pager shows clientList, which updateClients rebuilds from the
 * clients map. Receivers track new package installs on both sides and Wi-Fi state on joiners only;
 * onDestroy releases the managers and receivers and reports transfer counts.
 */
package com.solmera.owl.modules.sendapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmera.framework.FileCache;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.owl.widget.YesNoDialog;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareAppListActivity extends BaseActivity
{
	/**
	 * Static flag that is true from onCreate until onDestroy.
	 */
	public static boolean isRunning = false; 
	/**
	 * Counts transfers while the screen is open. onDestroy reports it when above zero, then resets
	 * it to zero.
	 */
	public static int transferCount = 0 ; 
	/**
	 * Static, so every user of this class reads the same host address. "0" stands for the host's
	 * own side when sharing over its hotspot.
	 */
	static String hostAddress = "0";
	static String localIp = "0";
	List<ClientInfoEntity> clientList;
	ListView listView;
	AppItemAdapter adapter;
	ShareAppManager host;
	AppShareManager client;
	List<AppItem> appItems;
	Handler handler;
	BroadcastReceiver wifiReceiver;
	BroadcastReceiver packageReceiver;
	boolean scanning;
	Thread scanningThread;
	ViewPager headViewPager;
	ClientPagerAdapter pageadapter;
	LoadingDialog loadingDialog;
	PopupWindow popupWindow;
	boolean isHost = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ShareAppListActivity.isRunning = true;
		setContentView(R.layout.shareapplistactivity);
		isHost = this.getIntent().getBooleanExtra("ishost", false);
		ActionReporter.reportValue(50015, "count",1);
		headViewPager = (ViewPager) this.findViewById(R.id.head_viewpager);
		clientList = new ArrayList<ClientInfoEntity>();
		pageadapter = new ClientPagerAdapter(this, clientList);
		headViewPager.setAdapter(pageadapter);
		// The "type" extra defaults to 2. Type 4 takes the host address from the "ip" extra and,
		// on the host, also starts a UDP server.
		int socketType=getIntent().getIntExtra("type", 2);
		WifiApHelper wifiApHelper=new WifiApHelper(this);
		// The int comes from the Wi-Fi layer in little-endian order, which intToAddress turns into
		// an address.
		int serverip=wifiApHelper.getServerAddress();//host的ip
		InetAddress saddress = intToAddress(serverip);
		// Only a joining device of type 2 takes the host address from the server address. A host
		// keeps its current value.
		if(socketType==2&&!isHost){
			hostAddress=saddress.getHostAddress().toString();//获得字符串形式的ip
		}
		if(socketType==4){
			String addr=getIntent().getStringExtra("ip");
			hostAddress=addr;
		}
		TextView totalSpeed = (TextView) this.findViewById(R.id.shareapp_speed_tv);
		if (isHost)
		{
			if(socketType==4){
				ShareSocketHelper.getSocket().startUdpServer(ShareSocketHelper.sharePort);
			}
			appItems = com.solmera.owl.modules.sendapp.ShareAppManager.sharedApps;
			totalSpeed.setText("等待好友加入");
			adapter = new AppItemAdapter(this, appItems, totalSpeed);
			host = new ShareAppManager();
			host.registerHandlers(this, adapter);
			ClientInfoEntity eClientInfoEntity = new ClientInfoEntity();
			
			// For type 2 the host registers itself as "0". Otherwise it uses its own Wi-Fi
			// address, so clients and app items are keyed the same way as entries from other
			// devices.
			if(socketType==2){
				eClientInfoEntity.ip = "0";
				localIp = "0";
			}else{
				WifiManager wifiManager=(WifiManager) this.getSystemService(WIFI_SERVICE);//获得wifimanager
				WifiInfo wifiinfo=wifiManager.getConnectionInfo();//wifi链接信息，
				int ip = wifiinfo.getIpAddress();//整型数字的ip
				localIp = WifiApHelper.ipToString(ip);
				eClientInfoEntity.ip = localIp;
			}
			eClientInfoEntity.nickname = AppPrefs.getNickname(this);
			eClientInfoEntity.headurl = ApiUrls.getInstance().getUserIconSmallUrl(AppPrefs.getIcon(this));
			try {
				eClientInfoEntity.headlocalpath = FileCache.getProvider().getCachePath(eClientInfoEntity.headurl);
			} catch (FileNotFoundException e) {
				LogUtil.log(e.toString());
				
			}
			eClientInfoEntity.port =ShareSocketHelper.sharePort;//分享的端口
			eClientInfoEntity.uid = String.valueOf(AppPrefs.getUserId(this));
			// Each shared app is tagged with the host's address, so items can be traced back to
			// the device holding them.
			for (AppItem appItem : com.solmera.owl.modules.sendapp.ShareAppManager.sharedApps)
				appItem.ip = localIp;
			// The clients map is keyed by ip, so a second entry with the same ip replaces the
			// first. The uid is added to uids separately.
			com.solmera.owl.modules.sendapp.ShareAppManager.clients.put(eClientInfoEntity.ip, eClientInfoEntity);
			com.solmera.owl.modules.sendapp.ShareAppManager.uids.add(eClientInfoEntity.uid);
			updateClients(com.solmera.owl.modules.sendapp.ShareAppManager.clients);
		}
		else
		{
			
			WifiApHelper wifiApHelper2=new WifiApHelper(this);
			int ip = wifiApHelper2.getCurrentIpAddress();//自身的 ip
			InetAddress address2 = intToAddress(ip);
			localIp = String.valueOf(address2.getHostAddress().toString());
			// The thread is only built here. It is started after requestClientList has been sent.
			createScanThread();
			appItems = new ArrayList<AppItem>();
			adapter = new AppItemAdapter(this, appItems, totalSpeed);
			client = new AppShareManager();
			client.loadAppList(appItems, adapter, this);
			client.startFileServer(adapter, appItems);
			
			client.requestClientList(appItems,this);
			scanningThread.start();
			handler = new ShareListHandler(this);
			loadingDialog = new LoadingDialog(this, true);
			loadingDialog.setLoadingText("正在获取数据...");
			loadingDialog.show();
		}
		listView = (ListView) this.findViewById(R.id.shareapplist_list);
		listView.setAdapter(adapter);
		// The Wi-Fi receiver is registered only on a joining device, which is why onDestroy guards
		// its unregister call.
		if (!isHost)
			registerWifiReceiver();
		listView.setOnItemLongClickListener(new AppItemLongClickListener(this));
		scanning = false;
		listView.setOnItemClickListener(new AppItemClickListener(this));
		packageReceiver = new PackageAddedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		this.registerReceiver(packageReceiver, filter);
	}

	/**
	 * Popup size is 90 by 45 dp. Example at density 2: 180 by 90 px, posX = view width - 120 - 90,
	 * posY = top + 75 + 190 - 22, where 90 / 4 truncates to 22.
	 */
	void showDeletePopup(View view, final AppItem item, final int deleteIndex)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Button bn = new Button(this);
		bn.setBackgroundResource(R.drawable.btn_sendapp_del_selector);
		bn.setTextColor(Color.WHITE);
		bn.setText("");
		ViewGroup.LayoutParams layparms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bn.setLayoutParams(layparms);
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(bn);
		int width = (int) (dm.density * 90);
		int height = (int) (dm.density * 45);
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setBackgroundDrawable(null);
		bn.setOnClickListener(new DeleteAppClickListener(this, item, deleteIndex));
		int posX = (int) (view.getWidth() - dm.density * 60 - popupWindow.getWidth() / 2);
		int posY = (int) (view.getTop() + 75 + dm.density * 95 - popupWindow.getHeight() / 4);
		// The popup is first shown at 0,0, and update then moves it to the computed position and
		// size.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update(posX,posY, width, height);
	}

	public void dismissLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	void createScanThread()
	{
		scanningThread = new Thread(new SendClientInfoTask(this));
	}
	
	//将int ip值转为 InetAddress
	public static InetAddress intToAddress(int ip) {
		// Bytes are laid out low byte first. Example: 0x0101A8C0 gives C0, A8, 01, 01, which is
		// 192.168.1.1.
		byte[] byteAddress = new byte[] {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
		InetAddress address = null;
		try {
			address = InetAddress.getByAddress(byteAddress);
		} catch (UnknownHostException e) {
		}

		// Returns null when getByAddress throws, and callers then call getHostAddress on the
		// result.
		return address;
	}

	public void showDisconnectDialog(Context context)
	{
		YesNoDialog yesNoDialog = new YesNoDialog(context);
		yesNoDialog.setMessage("检测到丢失与主机的链接，将不能再继续传输游戏。您是要留在当前界面继续安装已经传输完成的游戏，还是退出传输模式？");
		yesNoDialog.setConfirmText("");
		yesNoDialog.setCancelText("留在当前界面");
		yesNoDialog.setConfirmListener(new CloseActivityClickListener(this));
		yesNoDialog.setCancelListener(new NoOpClickListener(this));
		yesNoDialog.show();
	}

	void registerWifiReceiver()
	{
		wifiReceiver = new WifiStateReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.registerReceiver(wifiReceiver, mFilter);
	}

	@Override
	public void initLeft(ImageView imgView, TextView txtView, View view)
	{
		view.setOnClickListener(new RefreshClickListener(this));
		super.initLeft(imgView, txtView, view);
	}

	@Override
	public void initMiddle(TextView txtView)
	{
		txtView.setText("");
		txtView.setVisibility(View.VISIBLE);
		super.initMiddle(txtView);
	}

	@Override
	public void initRight(ImageView img, TextView txt, View bg)
	{
		img.setVisibility(View.GONE);
		txt.setText("");
		txt.setVisibility(View.VISIBLE);
		bg.setVisibility(View.VISIBLE);
		bg.setBackgroundResource(R.drawable.title_right_orange_selector);
		bg.setOnClickListener(new ChooseGameClickListener(this));
		super.initRight(img, txt, bg);
	}

	/**
	 * synchronized so two updates cannot interleave the clear and the addAll. The list is filled
	 * in place because the pager adapter was built with this same list instance.
	 */
	synchronized public void updateClients(HashMap<String, ClientInfoEntity> clients)
	{
		adapter.scheduleRefresh();
		clientList.clear();
		clientList.addAll(clients.values());
		pageadapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// RESULT_OK only refreshes the host's list. Result 1 is the code ChooseGameActivity
			// sets on back when opened as the first step, and here it closes this screen too,
			// passing RESULT_OK upward.
			case 1:
				if (resultCode == RESULT_OK)
				{
					if (isHost)
						adapter.notifyDataSetChanged();
				}
				else if (resultCode == 1)
				{
					setResult(RESULT_OK);
					finish();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Only the first back event shows the exit dialog and consumes the key. Repeats
				// from a held key fall through to the default handling.
				if (event.getRepeatCount() == 0)
				{
					showExitDialog();
					return false;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void showExitDialog()
	{
		YesNoDialog yesNoDialog = new YesNoDialog(this);
		yesNoDialog.setTitle("");
		yesNoDialog.setMessage("退出之后，正在下载的内容将终止。是否真的要退出?");
		yesNoDialog.setConfirmListener(new ExitConfirmClickListener(this));
		yesNoDialog.setCancelListener(null);
		yesNoDialog.show();
	}

	@Override
	protected void onDestroy()
	{
		if (host != null)
		{
			host.close();
			ShareSocketHelper.getSocket().stopUdpServer();
		}
		if (client != null)
		{
			client.release();
		}
		try
		{
			// On the host wifiReceiver is never registered, so this call fails there, and the
			// catch lets onDestroy go on.
			unregisterReceiver(wifiReceiver);
		}
		catch (Exception ex)
		{
			LogUtil.log(ex.toString());
		}
		try
		{
			unregisterReceiver(packageReceiver);
		}
		catch (Exception ex)
		{
		}
		ShareAppListActivity.isRunning = false;
		// Both reports are sent only when at least one transfer happened, and the counter is reset
		// so the next session starts at zero.
		if(transferCount > 0){
			ActionReporter.reportValue(50016, "count" , 1);
			ActionReporter.reportValue(50017, "count", transferCount);
		}
		transferCount = 0;
		super.onDestroy();
	}

	
}
