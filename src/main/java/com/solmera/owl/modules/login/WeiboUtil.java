/*
 * Keeps a Weibo OAuth session in the private "sinaAuth" preferences and makes Weibo API calls with
 * it. loginWeibo runs the SDK authorization dialog and on success stores the token, its lifetime
 * in seconds, the uid and the save time. isOauthSina checks those values for expiry, and clearAuth
 * wipes them. The friends, publish and user-info calls each rebuild an Oauth2AccessToken from the
 * stored strings, so they depend on an earlier successful login, and they report through the
 * listener passed in.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.MyUtil;

import java.io.IOException;
import java.util.List;

public class WeiboUtil {

	public static final String TAG = WeiboUtil.class.getSimpleName();

	/**
	 * True only when a token is stored and the save time plus expires_in seconds is still in the
	 * future. Example: startTime 1,000,000 ms and expires_in "3600" give a deadline of 1,000,000 +
	 * 3,600 × 1000 = 4,600,000 ms. With nothing stored, the token is empty and expires_in defaults
	 * to "0", so the result is false.
	 */
	public static boolean isOauthSina(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sinaAuth",
				Context.MODE_PRIVATE);

		String accessToken = mSharedPreferences.getString("access_token", "");
		// the token itself is never written to the log
		MyUtil.LOGD("the accessToken is empty:" + TextUtils.isEmpty(accessToken));
		// expires_in is stored as the string from the authorization bundle, so it is parsed here;
		// a non-numeric value makes Long.valueOf throw NumberFormatException.
		long expiresIn = Long.valueOf(mSharedPreferences.getString("expires_in", "0"));
		long startTime = mSharedPreferences.getLong("startTime", 0);
		MyUtil.LOGD("exper_in:" + expiresIn + ",startTime:" + startTime + ",system current time:"
				+ System.currentTimeMillis());
		boolean isSinaAuthed = false;
		// Multiplying by 1000L turns seconds into milliseconds in long arithmetic before the
		// comparison with currentTimeMillis.
		if (!TextUtils.isEmpty(accessToken) && (startTime + expiresIn * 1000L) > System.currentTimeMillis()) {
			isSinaAuthed = true;
		}
		MyUtil.LOGD("is sina authed:" + isSinaAuthed);
		return isSinaAuthed;

	}

	/**
	 * Removes every cookie in the app's WebView cookie store, not only Weibo's, then clears all
	 * keys in sinaAuth. Afterwards isOauthSina returns false and getOpenId returns "0".
	 */
	public static void clearAuth(Context context) {
		MyUtil.LOGD("clear auth...");
		CookieManager.getInstance().removeAllCookie();
		SharedPreferences.Editor editor = context.getSharedPreferences("sinaAuth", Context.MODE_PRIVATE).edit();//获取编辑器
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns the stored uid as text, or "0" when no login has been saved.
	 */
	public static String getOpenId(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sinaAuth",
				Context.MODE_PRIVATE);
		return String.valueOf(mSharedPreferences.getLong("uid", 0));

	}

	/**
	 * Requests one page of the stored user's friends; count and page go straight to the SDK. The
	 * JSON reply is parsed with Gson into FriendsListResp and passed to onData, while I/O and API
	 * errors are logged and forwarded unchanged.
	 */
	public static void getFriends(final IWeiboCallback callback, Context context, int count, int page) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sinaAuth",
				Context.MODE_PRIVATE);
		String accessToken = mSharedPreferences.getString("access_token", "");
		String expiresIn = mSharedPreferences.getString("expires_in", "");
		long uid = mSharedPreferences.getLong("uid", 0);
		Oauth2AccessToken mAccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		FriendshipsAPI mFriendshipsAPI = new FriendshipsAPI(mAccessToken);

		mFriendshipsAPI.friends(uid, count, page, true, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				Log.e(TAG, "", e);
				callback.onIOException(e);
			}

			@Override
			public void onError(WeiboException e) {
				Log.e(TAG, "", e);
				callback.onError(e);
			}

			@Override
			public void onComplete(String response) {
				Gson gson = new Gson();
				FriendsListResp resp = gson.fromJson(response, FriendsListResp.class);
				callback.onData(resp);
			}
		});
	}

	/**
	 * Opens the Weibo authorization dialog on the given context and forwards each outcome to
	 * callback; only onComplete writes to storage.
	 */
	public static void loginWeibo(final Context context, final IWeiboLoginCallback callback) {
		Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
		mWeibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
		mWeibo.authorize(context, new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				callback.onWeiboException(e);
			}

			@Override
			public void onError(WeiboDialogError error) {
				callback.onError(error);
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				callback.onDismiss(dialog);
			}

			@Override
			public void onComplete(Bundle values) {
				String uid = values.getString("uid");
				String accessToken = values.getString("access_token");
				String expiresIn = values.getString("expires_in");
				// The current time is saved with the reply because isOauthSina adds expires_in to
				// it to find the expiry. The uid must be a numeric string, since Long.valueOf
				// converts it for storage as a long.
				SharedPreferences.Editor editor = context.getSharedPreferences("sinaAuth", Context.MODE_PRIVATE).edit();//获取编辑器
				editor.putString("access_token", accessToken);
				editor.putString("expires_in", expiresIn);
				editor.putLong("startTime", System.currentTimeMillis());
				editor.putLong("uid", Long.valueOf(uid));
				editor.commit();//提交修改
				callback.onComplete(uid, accessToken);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	public static void publishWeibo(final Context context, final RequestListener listener,
			String status, String filePath, List<String> userNames) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sinaAuth",
				Context.MODE_PRIVATE);
		String accessToken = mSharedPreferences.getString("access_token", "");
		String expiresIn = mSharedPreferences.getString("expires_in", "");
		Oauth2AccessToken mAccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);

		StringBuilder statusBuilder = new StringBuilder();
		if (userNames != null && userNames.size() > 0) {
			for (String name : userNames) {
				statusBuilder.append("@").append(name).append(" ");
			}
		}
		statusBuilder.append(status);
		if (filePath == null)
			mStatusesAPI.update(statusBuilder.toString(), "0.0", "0.0", listener);
		else
			mStatusesAPI.upload(statusBuilder.toString(), filePath, "0.0", "0.0", listener);
	}

	/**
	 * Fetches the profile of the uid argument, which must parse as a long, and hands the reply to
	 * requestListener.
	 */
	public static void getUserInfo(final Context context, String uid,
			final RequestListener requestListener) {
		MyUtil.LOGD("getUserInfo,uid is:" + uid);
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sinaAuth",
				Context.MODE_PRIVATE);
		String accessToken = mSharedPreferences.getString("access_token", "");
		String expiresIn = mSharedPreferences.getString("expires_in", "");
		long id = mSharedPreferences.getLong("uid", 0);
		Oauth2AccessToken mOauth2AccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		UsersAPI mUsersAPI = new UsersAPI(mOauth2AccessToken);
		mUsersAPI.show(Long.valueOf(uid), requestListener);
	}
}
