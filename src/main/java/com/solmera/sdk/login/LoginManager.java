/*
 * Logs in through a separate installed package. If that package is missing, login opens a local
 * installer file or a web page and exits the process. Otherwise it reads stored credentials from
 * that package's content provider, posts them to a login endpoint, and fills the static
 * currentUser from the reply. login blocks on the network, so beginLogin runs it on a worker
 * thread and delivers the result through LoginHandler. A failed login or an unavailable provider
 * opens that package's login screen and also ends the process.
 */
package com.solmera.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.solmera.sdk.friends.entity.UserInfo;
import com.solmera.sdk.utils.StoragePaths;

import java.io.File;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {
	Context context;
	/**
	 * Set by login and shared across instances; holds the last signed-in user.
	 */
	public static UserInfo currentUser;
	private static String password = "";
	private final static Uri configUri = Uri.parse("content://com.solmera.owl/config");

	public LoginManager(Context context) {
		this.context = context;
	}

	/**
	 * 登陆接口 配合异步使用
	 */
	public UserInfo login() {
		PackageInfo packageInfo = null;
		try {
			PackageManager manager = this.context.getPackageManager();
			packageInfo = manager.getPackageInfo("com.solmera.owl", 0);
		} catch (PackageManager.NameNotFoundException e) {

		}

		// Without the package, the process exits here after starting an installer or a browser, so
		// the code below does not run.
		if (packageInfo == null) {
			File tmpFile = new File(StoragePaths.getTempPath(), "xy.apk");
			if (tmpFile.exists()) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri u = Uri.fromFile(tmpFile);
					intent.setDataAndType(u, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(intent);
					// If starting the installer throws, the exit is skipped and execution falls
					// through to the provider query.
					System.exit(0);
				} catch (Exception e) {
				}
			} else {
				Uri uri = Uri.parse("http://m.xy.com?packagename=" + this.context.getPackageName() + "&from=sdk");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
				System.exit(0);
			}
		}
		// Only the first two column names are read here; the rest of the profile comes from the
		// server reply.
		String[] proj = { "uname", "psd", "nickname", "icon", "sex" };
		Cursor cur = this.context.getContentResolver().query(configUri, null, null, null, null);
		String jSon = "";
		if (cur != null) {
			currentUser = new UserInfo();
			cur.moveToFirst();
			// With several rows, the last row's username and password win.
			while (!cur.isAfterLast()) {
				currentUser.uname = cur.getString(cur.getColumnIndex(proj[0]));
				password = cur.getString(cur.getColumnIndex(proj[1]));
				cur.moveToNext();
			}
			SyncHttpClient client = new LoginErrorHandler(this);
			RequestParams params1 = new RequestParams();
			params1.put("uname", currentUser.uname);
			params1.put("password", password);
			// Blocking network call, which is why login runs on LoginTask's thread.
			jSon = client.post("http://m.xy.com/router.php?c=api&a=login", params1);
			try {
				JSONObject json = new JSONObject(jSon);
				// Any reply without ok 1 opens the login screen and exits the process.
				if (json.optInt("ok") != 1) {
					Intent intent = new Intent("com.solmera.owl.login");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(intent);
					System.exit(0);
					return null;
				}
				currentUser.token = json.optString("token");
				currentUser.nickname = json.optString("nickname");
				currentUser.icon = buildIconUrl(json.optString("icon"));
				currentUser.sex = json.optString("sex");
				// The server's uname overwrites the one read from the provider, and optString
				// yields "" when a key is missing.
				currentUser.uname = json.optString("uname");
			} catch (Exception e1) {
				// Parse failures, including the empty string from LoginErrorHandler, surface as a
				// RuntimeException, which LoginTask delivers as onError.
				throw new RuntimeException(e1.toString());
			}
			return currentUser;
		} else {
			Intent intent = new Intent("com.solmera.owl.login");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
			System.exit(0);
			return null;
		}

	}

	/**
	 * app 异步调用登陆接口
	 */
	public void beginLogin(LoginCallback callback) {

		LoginHandler handler = new LoginHandler(this, callback);
		LoginTask loginTask = new LoginTask(this, handler);
		Thread loginThread = new Thread(loginTask);
		loginThread.start();

	}

	/**
	 * 组装图像url
	 */
	public final static String buildIconUrl(String source) {
		if (source == null) {
			return "";
		} else {
			String[] split = source.split(",");
			if (split == null || split.length < 4) {
				return "";
			}
			return "http://pic.owl.xy.com/owlUserRes/userIcon/" + split[0] + "/" + split[2];
		}

	}
}
