/*
 * Application subclass that sets up app-wide services when the process starts and holds in-memory
 * friend data. onCreate registers a once-a-minute tick receiver, starts the SDK, and installs the
 * request hooks, the result handler and the file cache provider. requestLogin renews the token
 * using the stored password. Remarks are kept in a map keyed by user id.
 */
package com.solmera.owl;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.solmera.framework.BaseApplication;
import com.solmera.framework.FileCache;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.net.task.HttpTask;
import com.solmera.framework.net.task.RequestSender;
import com.solmera.owl.broadcast.KeepWatchAppBroadcase;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.util.ImageStorage;
import com.solmera.sdk.OwlSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Application extends BaseApplication {
	
	public ArrayList<Contact> contacts = null;
	private Map<String, Contact> contactMap = new HashMap<String, Contact>();
	public Map<Integer, String> remarks = null;
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is delivered every minute and only to receivers registered in code.
		registerReceiver(new KeepWatchAppBroadcase(), intentFilter);
		
		//初始化应用的其他组件
		OwlSdk.setCallback(new CommonParamsProvider(this));
		OwlSdk.start2(this);
		ImageStorage.getInstance().ensureImageDir();
		RequestSender.setGlobalHook(new CommonParamsProvider2(this));
		HttpTask.setGlobalCallback(new ResultHandler(this));
		
		FileCache.setProvider(new FileCacheProvider(this));
	}

	public static String sanitizeName(String fileName) {
		// Replaces each question mark with an underscore and then trims whitespace. Example: a?b
		// with a trailing space becomes a_b.
		Pattern pattern = Pattern.compile("[?]");
		return pattern.matcher(fileName).replaceAll("_").trim();
	}
	
	void requestLogin(HttpRequest request) {
		HttpRequest updateTokenRequest = new HttpRequest(
				ApiUrls.getInstance().updateToken);
		updateTokenRequest.addParam("password", AppPrefs.getPassword(getApplicationContext()));
		// TokenCallback receives the request that was waiting, along with this application.
		updateTokenRequest.setListener(new TokenCallback(this, request));
		updateTokenRequest.start(this);
	}

	public Map<String, Contact> getContactMap() {
		return contactMap;
	}
	
	public void loadFriendRemarks(List<FriendInfo> friendInfos) {
		// A new map is built and swapped in at the end, so remarks added earlier through setRemark
		// are dropped. Empty remarks are skipped, and a later duplicate user id overwrites an
		// earlier one.
		Map<Integer, String> remarks = new HashMap<Integer, String>();
		for(FriendInfo friendInfo : friendInfos) {
			int userId = friendInfo.userInfo.userID;
			String remark = friendInfo.userInfo.remark;
			if(!TextUtils.isEmpty(remark)) {
				remarks.put(userId, remark);
			}
		}
		this.remarks = remarks;
	}
	
	public void setRemark(int userId, String remark) {
		// remarks stays null until loadFriendRemarks or this method runs, so it is created on
		// first use.
		if(remarks == null) remarks = new HashMap<Integer, String>();
		remarks.put(userId, remark);
	}
	
	public String getRemark(int userId, String defaultValue) {
		// Uses containsKey rather than a null check, so a stored null remark comes back as null
		// instead of defaultValue.
		if(remarks != null && remarks.containsKey(userId)) {
			return remarks.get(userId);
		} else {
			return defaultValue;
		}
	}
}
