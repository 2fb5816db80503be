/*
 * Backs the shared-app list. Each row shows either the local user's own share, with its download
 * count, or a peer's share, whose action button and progress bar follow the item's status. getView
 * picks the row layout by comparing the item uid with the stored user id. It binds a
 * PageItemClickListener to each row together with that row's position. startDownloadOrInstall
 * moves an item that can be started to status 5, sends message 0 to the SpeedUpdateHandler and
 * runs a SendTask on the adapter's bounded pool. For a finished download it instead opens the
 * package installer. The item list, the handler and the pool are handed to those tasks.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApkCache;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.sendapp.entity.AppItem;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AppItemAdapter extends BaseAdapter {
	Context context;
	List<AppItem> appList;
	LayoutInflater inflater;
	/**
	 * Guards scheduleRefresh so it posts only one delayed message; nothing in this class clears
	 * the flag.
	 */
	boolean refreshScheduled = false;
	static long networkId;
	TextView countView;
	Handler handler;
	ThreadPoolExecutor downloadExecutor;
	long refreshInterval;
	long lastRefreshTime;

	/**
	 * Own user id as a string, compared with each item's uid to choose the own-share layout.
	 */
	String currentUid;

	/**
	 * Below one unit the bare number comes back. Otherwise the exponent is the floor of log base
	 * unit of size, and the result has one decimal and a prefix from "kMGTPE". With si false, 1536
	 * gives exponent 1 and "1.5 kB". With si true, 2500000 gives exponent 2 and "2.5 MB". The
	 * decimal separator follows the default locale.
	 */
	public static String formatSize(long size, boolean si) {
		int unit = si ? 1000 : 1024;
		if (size < unit) {
			return size + "";
		}
		int exp = (int) (Math.log(size) / Math.log(unit));
		String pre = "kMGTPE".charAt(exp - 1) + (si ? "" : "");
		return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}

	public AppItemAdapter(Context client, List<AppItem> appList,
			TextView countView) {
		this.context = client;
		this.appList = appList;
		this.inflater = LayoutInflater.from(this.context);
		this.currentUid = AppPrefs.getUserId(context) + "";
		this.countView = countView;
		// Keeps 5 core threads and at most 10 in total, and extra idle threads end after 20
		// seconds. At most 100 tasks can wait; with the default rejection policy, a submission
		// past that throws.
		downloadExecutor = new ThreadPoolExecutor(5, 10, 20, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(100));
		handler = new SpeedUpdateHandler(this);
	}

	/**
	 * Posts message 2 after two seconds, but only if the flag is not already set; later calls do
	 * nothing while it stays set.
	 */
	public void scheduleRefresh() {
		if (!refreshScheduled) {
			handler.sendEmptyMessageDelayed(2, 2000);
			refreshScheduled = true;
		}
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int idx) {
		// The row id is the position itself, so ids shift whenever the list changes.
		return idx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientCellHolder holder = null;
		// Rows are inflated once and their child views cached in a ClientCellHolder tag, which
		// recycled rows reuse.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.shareapplistitem, null);
			holder = new ClientCellHolder();
			holder.text1 = (TextView) convertView
					.findViewById(R.id.shareappitem_apptext_me);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.shareappitem_apptext_other);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.shareappitem_appsize_me);
			holder.summary = (TextView) convertView
					.findViewById(R.id.shareappitem_appsize_other);
			holder.thumb3 = (AsyncImageView) convertView
					.findViewById(R.id.shareappitem_appview_me);
			holder.thumb = (AsyncImageView) convertView
					.findViewById(R.id.shareappitem_appview_other);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.shareappitem_btn_download);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.shareappitem_progressbar);
			holder.label = (TextView) convertView
					.findViewById(R.id.shareappitem_txt_statue);
			// The bar runs from 0 to 100, so downloadprogress is shown as a percentage.
			holder.progressBar.setMax(100);
			holder.thumb2 = (AsyncImageView) convertView
					.findViewById(R.id.shareappitem_headview);
			holder.icon = (AsyncImageView) convertView
					.findViewById(R.id.shareappitem_headview_other);
			holder.caption = (TextView) convertView
					.findViewById(R.id.shareappitem_nickname);
			holder.title = (TextView) convertView
					.findViewById(R.id.shareappitem_nickname_other);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.shareappitem_doanloadcount_me);
			convertView.setTag(holder);
		} else {
			holder = (ClientCellHolder) convertView.getTag();
		}
		// The avatar URL is looked up by the item's ip, first in ShareAppManager.clients, then in
		// AppShareManager.clientsByIp, and is otherwise empty. Any exception during the lookup
		// leaves the empty string.
		String headUrl = "";
		try{
		if (ShareAppManager.clients != null
				&& ShareAppManager.clients.containsKey(appList.get(position).ip)) {
			headUrl = "file:///"
					+ ShareAppManager.clients.get(appList.get(position).ip).headlocalpath;
		} else {
			if (AppShareManager.clientsByIp != null&& AppShareManager.clientsByIp.containsKey(appList.get(position).ip)) {
				headUrl = "file:///"+ AppShareManager.clientsByIp.get(appList.get(position).ip).headlocalpath;
			}else{
				headUrl="";
			}
		}
		}catch(Exception ex){
			
		}
		// Every row contains both the own-share half and the peer half, so each bind must set both
		// visibilities or a recycled row shows the wrong half.
		if (appList.get(position).uid.equals(currentUid)) {
			convertView.findViewById(R.id.shareappitem_me).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.shareappitem_other).setVisibility(View.GONE);
			holder.text1.setText(appList.get(position).appName);
			holder.text2.setText(appList.get(position).showPackegSize);
			
			holder.caption.setText(appList.get(position).nickname);
			try{
			if (appList.get(position).appIcon.indexOf("file:///") == -1) {
				holder.thumb3.setUrl("file:///" + appList.get(position).appIcon);
			} else {
				holder.thumb3.setUrl(appList.get(position).appIcon);
			}
			}catch(Exception e){
				
			}
			holder.thumb2.setUrl(headUrl);
			// A zero download count shows blank rather than 0.
			if (appList.get(position).downloadingcount != 0) {
				holder.statusText.setText(appList.get(position).downloadingcount
						+ "");
			} else {
				holder.statusText.setText("");
			}
		} else {
			convertView.findViewById(R.id.shareappitem_me).setVisibility(View.GONE);
			convertView.findViewById(R.id.shareappitem_other).setVisibility(View.VISIBLE);
			holder.subtitle.setText(appList.get(position).appName);
			holder.summary.setText(appList.get(position).showPackegSize);
			holder.thumb.setUrl("file:///" + appList.get(position).appIcon);
			holder.icon.setUrl(headUrl);
			holder.title.setText(appList.get(position).nickname);
			// Status picks the button image and the label colour, and the label text is cleared in
			// every listed case. A status outside -1 to 5 leaves the recycled row's previous
			// button and colour.
			switch (appList.get(position).status) {
			case -1:
				holder.actionButton
						.setBackgroundResource(R.drawable.new_more_refresh);
				holder.label.setTextColor(Color.parseColor("#e84c3d"));
				holder.label.setText("");
				break;
			case 0:
				holder.actionButton
						.setBackgroundResource(R.drawable.new_more_download888_icon);
				holder.label.setText("");
				holder.label.setTextColor(Color.parseColor("#999999"));
				break;
			case 1:
				holder.actionButton
						.setBackgroundResource(R.drawable.in_the_download);
				holder.label.setTextColor(Color.parseColor("#eb8541"));
				holder.label.setText("");
				break;
			case 2:
				holder.actionButton.setBackgroundResource(R.drawable.more_install);
				holder.label.setTextColor(Color.parseColor("#4caf50"));
				holder.label.setText("");
				break;
			case 3:
				holder.actionButton
						.setBackgroundResource(R.drawable.install_in_progress);
				holder.label.setTextColor(Color.parseColor("#999999"));
				holder.label.setText("");
				break;
			case 4:
				holder.actionButton
						.setBackgroundResource(R.drawable.new_more_download888_icon);
				holder.label.setTextColor(Color.parseColor("#eb8541"));
				holder.label.setText("");
				break;
			case 5:
				holder.actionButton
						.setBackgroundResource(R.drawable.new_more_downloading_icon);
				holder.label.setTextColor(Color.parseColor("#eb8541"));
				holder.label.setText("");
				break;
			}
			holder.progressBar.setProgress((int) appList.get(position).downloadprogress);
			// The bar is visible only for status 1, although its progress is set for every peer
			// row.
			if (appList.get(position).status == 1) {
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				holder.progressBar.setVisibility(View.GONE);
			}
		}
		// The listener is set on every bind because a recycled row would otherwise keep a listener
		// for its old position.
		holder.actionButton
				.setOnClickListener(new PageItemClickListener(this, position));
		return convertView;
	}

	/**
	 * Statuses 0, -1 and 4 start a transfer. Status 5 and progress 0 are set before message 0 goes
	 * to the handler, so the row redraws as started before SendTask runs. Status 2 opens the
	 * cached APK, whose key is packegName and version joined by an underscore, so package a at
	 * version 2 gives "a_2". Any other status is ignored.
	 */
	public void startDownloadOrInstall(int idx) {
		if (appList.get(idx).status == 0 || appList.get(idx).status == -1 || appList.get(idx).status == 4) {
			appList.get(idx).status = 5;
			appList.get(idx).downloadprogress = 0;
			handler.sendEmptyMessage(0);
			downloadExecutor.execute(new SendTask(this, appList.get(idx),handler));
		} else if (appList.get(idx).status == 2) {
			try {
				// Failures to resolve the file or to start the activity are printed and swallowed.
				String apkFile = ApkCache.getApkFile(appList.get(idx).packegName + "_" + appList.get(idx).version);
				Intent intent = new Intent();
			    intent.setAction("android.intent.action.VIEW");
			    intent.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
			    // NEW_TASK lets startActivity work when the context is not an Activity.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns false for a null or empty name. Otherwise it returns true only when
	 * getApplicationInfo finds the package; GET_UNINSTALLED_PACKAGES also counts packages removed
	 * with their data kept.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		if (packageName != null && !"".equals(packageName)) {
			PackageManager pMgr = context.getPackageManager();
			try {
				pMgr.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}
}
