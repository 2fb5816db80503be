/*
 * Keeps per-user settings, counters and flags in the shared preferences that ConfigPreferences
 * returns, with one static getter and setter for each key. A few values are also cached in static
 * fields: user id, nickname, signature, oid, token, icon and game fragment type. For these, the
 * getters load from preferences while the cache looks unset, and most setters write only when the
 * value changes. Every write goes through an Editor and commit(), which blocks until the value is
 * stored. The rest are helpers for version code, elapsed time, cached icon paths, phone number and
 * short random ids.
 */
package com.solmera.owl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solmera.framework.FileCache;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.owl.util.ConfigPreferences;

import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AppPrefs {

	/**
	 * Static caches shared by every caller. A cache holding 0 or an empty string counts as not
	 * loaded, so its getter keeps rereading preferences while the stored value is also 0 or empty.
	 */
	private static int userId;
	private static String nickname;
	private static String signature;
	private static String oid;
	private static String token;
	private static String iconUrl;
	private static int gameFragmentType;
	public static Class activityClass = null;
	
	public static String getSign(Context context) {
		// The default is an empty string, so while no signature is stored this lookup repeats on
		// every call.
		if(TextUtils.isEmpty(signature)) {
			signature = ConfigPreferences.getPreferences(
					context.getApplicationContext()).getString("sign", "");
		}
		return signature;
	}
	
	public static void setSign(String sign, Context context) {
		// TextUtils.equals treats two nulls as equal, so an unchanged value, null included, skips
		// the write. The cache is updated first, so reads see the new value at once.
		if (!TextUtils.equals(signature, sign)) {
			signature = sign;
			Editor editor = ConfigPreferences
					.getEditor(context);
			editor.putString("sign", signature);
			editor.commit();
		}
	}

	/**
	 * Reads versionCode for this app's own package. On NameNotFoundException the stack trace is
	 * printed and 0 is returned.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager manager;

		try {
			manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;

		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionCode;
	}

	public static int getGameFragmentType(Context context) {
		// Unlike the other cached getters, this always reads preferences, with a default of 1. It
		// also refreshes the cache that setGameFragmentType compares against.
		gameFragmentType = ConfigPreferences.getPreferences(
				context.getApplicationContext()).getInt("gamefragementtype", 1);
		return gameFragmentType;
	}

	public static void setGameFragmentType(int gameFragmentType, Context context) {
		// The cache starts at 0, so before any getGameFragmentType call, setting 0 writes nothing.
		if (AppPrefs.gameFragmentType != gameFragmentType) {
			AppPrefs.gameFragmentType = gameFragmentType;
			Editor editor = ConfigPreferences
					.getEditor(context);
			editor.putInt("gamefragementtype", AppPrefs.gameFragmentType);
			editor.commit();
		}
	}

	/**
	 * @return 当前用户头像imageID
	 */
	public static String getIcon(Context context) {
		// Same lazy load as getSign: the icon key is read only while the cache is empty.
		if(TextUtils.isEmpty(iconUrl)) {
			iconUrl = ConfigPreferences.getPreferences(context).getString(
					"icon", "");
		}
		return iconUrl;
	}

	@SuppressLint("NewApi")
	public static Set<String> getContactOids(Context context)
			throws NoSuchMethodException {
		// The reflective lookup only acts as a check. getDeclaredMethod throws
		// NoSuchMethodException to the caller when the preferences class does not itself declare
		// getStringSet, and its result is discarded.
		ConfigPreferences.getPreferences(context).getClass()
				.getDeclaredMethod("getStringSet", String.class, Set.class);
		// A missing key yields a new empty HashSet.
		return ConfigPreferences.getPreferences(context).getStringSet(
				"contact_oids", new HashSet<String>());
	}

	@SuppressLint("NewApi")
	public static void setContactOids(Context context, Set<String> contactOids) {
		Editor editor = ConfigPreferences.getEditor(context);
		// Replaces the whole stored set under contact_oids with the given set.
		editor.putStringSet("contact_oids", contactOids);
		editor.commit();
	}

	/**
	 * @param icon
	 *            当前用户头像imageID
	 */
	public static void setIcon(String icon, Context context) {
		if (!TextUtils.equals(iconUrl, icon)) {
			iconUrl = icon;
			Editor editor = ConfigPreferences
					.getEditor(context);
			editor.putString("icon", iconUrl);
			editor.commit();
		}
	}

	public static String getNickname(Context context) {
		if(TextUtils.isEmpty(nickname)) {
			nickname = ConfigPreferences.getPreferences(context).getString(
					"nickname", "");
		}
		return nickname;
	}

	public static void setNickname(String value, Context context) {
		if (!TextUtils.equals(nickname, value)) {
			nickname = value;
			Editor editor = ConfigPreferences
					.getEditor(context);
			editor.putString("nickname", nickname);
			editor.commit();
		}
	}

	public static int getUserId(Context context) {
		// 0 marks the cache as unloaded, and -1 is the default when no id is stored. A stored 0 is
		// therefore reread on every call.
		if (userId == 0) {
			userId = ConfigPreferences.getPreferences(context).getInt("userID",-1);
		}
		return userId;
	}
	
	public static String getUsername(Context context) {
		// Not cached, and returns null when no user name is stored.
		return ConfigPreferences.getPreferences(context).getString("uname",null);
	}
	public static void setUsername(String uname,Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("uname",uname);
		editor.commit();
	}

	public static void setUserId(int value, Context context) {
		// Compared against the cache, so a value equal to it is never written. This includes 0
		// before any load.
		if (value != userId) {
			userId = value;
			Editor editor = ConfigPreferences.getEditor(context);
			editor.putInt("userID", userId);
			editor.commit();
		}
	}

	public static String getToken(Context context) {
		if(TextUtils.isEmpty(token)) {
			// The default string error is not empty, so once read it stays cached until setToken
			// replaces it.
			token = ConfigPreferences.getPreferences(context).getString("token", "error");
		}
		return token;
	}

	public static void setToken(String value, Context context) {
		if (!TextUtils.equals(token, value)) {
			token = value;
			Editor editor = ConfigPreferences.getEditor(context);
			editor.putString("token", token);
			editor.commit();
		}
	}

	/**
	 * @return 是否只通过Wifi下载
	 */
	public static Boolean getDownloadWifiOnly(Context context) {
		// Defaults to true when the key has never been written.
		return ConfigPreferences.getPreferences(context).getBoolean(
				"downloadWifiOnly", true);
	}

	/**
	 * @param downloadOnlyWifi
	 *            是否只通过Wifi下载
	 */
	public static void setDownloadWifiOnly(Boolean downloadOnlyWifi,
			Context context) {
		Editor editor = ConfigPreferences
				.getEditor(context);
		// A null argument throws a NullPointerException when the Boolean is unboxed for
		// putBoolean.
		editor.putBoolean("downloadWifiOnly", downloadOnlyWifi);
		editor.commit();
	}

	/**
	 * @return 下载完成后是否自动安装
	 */
	public static Boolean getDownloadAutoInstall(Context context) {
		return ConfigPreferences.getPreferences(context).getBoolean(
				"downloadAutoInstall", true);
	}

	/**
	 * @param downloadAutoInstall
	 *            下载完成后是否自动安装
	 */
	public static void setDownloadAutoInstall(Boolean downloadAutoInstall,
			Context context) {
		Editor editor = ConfigPreferences
				.getEditor(context);
		// Same unboxing rule as setDownloadWifiOnly: a null argument throws.
		editor.putBoolean("downloadAutoInstall", downloadAutoInstall);
		editor.commit();
	}

	/**
	 * @return 是否显示调试界面
	 */
	public static int getShowDebugPage(Context context) {
		// Stored as an int, not a boolean. -1 comes back when the key was never written.
		return ConfigPreferences.getPreferences(context).getInt(
				"isShowDebugPage", -1);
	}

	/**
	 * @param isShowDebugPage
	 *            是否显示调试界面
	 */
	public static void setShowDebugPage(int isShowDebugPage, Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("isShowDebugPage", isShowDebugPage);
		editor.commit();
	}

	public static void setOid(String _oid, Context context) {
		// Unlike the other cached setters, this always writes, even when the value is unchanged.
		oid = _oid;
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("oid", oid);
		editor.commit();
	}
	public static String getOid(Context context) {
		// The preferences value is not put into the cache, so until setOid runs, each call reads
		// the oid key again. The default is an empty string.
		if(!TextUtils.isEmpty(oid)) return oid;
		return ConfigPreferences.getPreferences(context).getString("oid", "");
	}

	public static void setSex(int sex, Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("sex", sex);
		editor.commit();
	}

	public static int getSex(Context context) {
		return ConfigPreferences.getPreferences(context).getInt("sex", 1);
	}

	public static void setPassword(String pwd, Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("pwd", pwd);
		editor.commit();
	}
	
	public static String getPassword(Context context) { 
		// Returns a fixed default string when no password has been stored.
		return ConfigPreferences.getPreferences(context).getString("pwd",
				"123456");
	}
	
	public static void setPlayTime(int time, Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("playTime", time);
		editor.commit();
	}

	public static int getPlayTime(Context context) {
		return ConfigPreferences.getPreferences(context).getInt("playTime", 0);
	}
	
	/**
	 * Synchronized on the AppPrefs class, so two concurrent adds through this method cannot both
	 * read the same old total and lose one update. Example: a stored 1.5 plus a Total of 2.0
	 * stores 3.5.
	 */
	public static synchronized void addSavedData(Context activity, float Total) {
		float savedTotal = getSavedData(activity);
		float newTotal = savedTotal + Total;
		Editor editor = ConfigPreferences.getEditor(activity);
		editor.putFloat("saveddata", newTotal);
		editor.commit();
	}
	
	public static float getSavedData(Context activity) {
		// 0 is the starting total when nothing has been saved.
		return ConfigPreferences.getPreferences(activity).getFloat("saveddata",
				0);
	}
	
	
	
	/**
	 * 是否是第一次加载程序
	 * @return 是第一次返回true;否则返回false
	 */
	public static boolean isFirstStart(Context context){
		DeviceInfo deviceInfo = new DeviceInfo(context);
		int versionCode = deviceInfo.getVersionCode();
		// The key includes the version code, so each new version starts with no stored value and
		// reads true. Example: version 12 uses the key FirstStart_12.
		String key = "FirstStart_"+versionCode;
		boolean isFirst = ConfigPreferences.getPreferences(context).getBoolean(key,
				true);
		// The key is set to false on every call, so only the first call for a version returns
		// true. A second call in the same launch gives false.
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean(key, false);
		editor.commit();
		return isFirst;
	}
	
	public static void setChangePwd(boolean isChangePwd,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean("changePwd", isChangePwd);
		editor.commit();
	}
	
	public static boolean isChangePwd(Context context){
		return ConfigPreferences.getPreferences(context).getBoolean("changePwd",false);
	}
	
	public static int getUpdateCount(Context context){
		return ConfigPreferences.getPreferences(context).getInt("updateCount",0);
	}
	
	public static void setFirstLogin(boolean firstLogin,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean("firstLogin", firstLogin);
		editor.commit();
	}
	
	public static boolean isFirstLogin(Context context){
		return ConfigPreferences.getPreferences(context).getBoolean("firstLogin", false);
	}
	
	public static void setLastCheckUpdateTime(long time,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putLong("lastCheckUpdateTime", time);
		editor.commit();
	}
	public static long getLastCheckUpdateTime(Context context){
		return ConfigPreferences.getPreferences(context).getLong("lastCheckUpdateTime", 0);
	}
	public static void setLastIndexUpdateTime(long time,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putLong("lastIndexUpdateTime", time);
		editor.commit();
	}
	public static long getLastIndexUpdateTime(Context context){
		return ConfigPreferences.getPreferences(context).getLong("lastIndexUpdateTime", 0);
	}
	public static void setFriendRequestCount(int count,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("friendRequestCount", count);
		editor.commit();
	}
	public static void setCommentCount(int count,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("commentCount", count);
		editor.commit();
	}
	public static void setFeedbackCount(int count,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("feedbackCount", count);
		editor.commit();
	}

	public static void setUnreadNum(int unreadNum, Context context) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt("unreadNum", unreadNum);
		editor.commit();
	}
	
	public static int getUnreadNum(Context context) {
		return ConfigPreferences.getPreferences(context).getInt("unreadNum", 0);
	}
	
	public static void setHasNewMsg(boolean hasNewMsg , Context context)
	{
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean("hasNewMsg", hasNewMsg);
		editor.commit();
	}
	public static boolean isHasNewMsg(Context context) {
		return ConfigPreferences.getPreferences(context).getBoolean("hasNewMsg", false);
	}
	
	public static void setTimeStamp(long timeStamp,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putLong("timeStamp", timeStamp);
		editor.commit();
	}
	
	public static long getElapsedSeconds(Context context){
		// The current time is converted to seconds before the stored timeStamp is subtracted, so
		// setTimeStamp must receive seconds. Example: now is 5000000 ms, or 5000 s, and a stored
		// 4000 gives 1000. With nothing stored, the default 0 makes the result the full number of
		// seconds since the epoch.
		long currentTime = System.currentTimeMillis()/1000;
		long timeStamp = ConfigPreferences.getPreferences(context).getLong("timeStamp", 0);
		return currentTime-timeStamp;
	}
	public static long getElapsedSecondsSince(long time,Context context){
		// Same as getElapsedSeconds, but measured from the given time in milliseconds instead of
		// now. Integer division drops any fractional second.
		long currentTime = time/1000;
		long timeStamp = ConfigPreferences.getPreferences(context).getLong("timeStamp", 0);
		return currentTime-timeStamp;
	}
	/**
	 * 根据key获取缓存文件路径
	 * @param key 
	 * @return 缓存文件路径，取不到时返回空字符串
	 */
	public static String readFileContent(String key) {
		// Maps the key to the small user icon URL through ApiUrls and uses that URL as the cache
		// key. FileCache's provider must already be set, which Application.onCreate does.
		String keyName = ApiUrls.getInstance().getUserIconSmallUrl(key);
		String filePath = "";
		if (!TextUtils.isEmpty(keyName)) {
			try {
				// A FileNotFoundException is printed and the empty path is kept, so callers get an
				// empty string both for an empty URL and for a file that is not cached.
				filePath = FileCache.getProvider().getCachePath(keyName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * 获取当前用户手机号
	 * @return 获取当前用户手机号
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty string, and both are returned unchanged.
		String phoneNumber = tm.getLine1Number();
		if (!TextUtils.isEmpty(phoneNumber)) {
			// replace removes every occurrence of the prefix, not only a leading one. Example:
			// +86123 becomes 123.
			phoneNumber = phoneNumber.replace("+86", "");
		}
		return phoneNumber;
	}
	
	public static String generateRandomId(){
		// The first six characters of a random UUID string are lowercase hex digits, so there are
		// 16^6 possible ids.
		return UUID.randomUUID().toString().substring(0, 6);
	}
	public static void setChangePic(boolean changePic,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean("changePic", changePic);
		editor.commit();
	}
	
	public static void setLocationInfo(String locationInfo,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("locationInfo", locationInfo);
		editor.commit();
	}
	public static String getLocationInfo(Context context){
		return ConfigPreferences.getPreferences(context).getString("locationInfo", "");
	}
	
	public static void setLoginType(String loginType,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("loginType", loginType);
		editor.commit();
	}
	
	public static String getLoginType(Context context){
		return ConfigPreferences.getPreferences(context).getString("loginType", "");
	}
	
	public static void setPoint(int[] point,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		// point must have at least two elements: index 0 is stored as x and index 1 as y.
		editor.putInt("pointX", point[0]);
		editor.putInt("pointY", point[1]);
		editor.commit();
	}
	
	public static int[] getPoint(Context context){
		int[] point = new int[2];
		DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
		// Without a stored point, x defaults to half the screen width in pixels and y to 0.
		// Example: a screen 1080 pixels wide gives 540 and 0.
		point[0] = ConfigPreferences.getPreferences(context).getInt("pointX", displayMetrics.widthPixels/2);
		point[1] = ConfigPreferences.getPreferences(context).getInt("pointY", 0);
		return point;
	}
	
	public static boolean isGuest(Context context){
		// -1000 is the user id that marks a guest. It is read through getUserId, so the cached id
		// is used once loaded.
		return (getUserId(context)==-1000)?true:false;
	}
	
	public static void setPushId(String pushId,Context context){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putString("pushId", pushId);
		editor.commit();
	}
	
	public static String getPushId(Context context){
		return ConfigPreferences.getPreferences(context).getString("pushId", "");
	}

	/** 游客登陆次数key（GUEST_LOGIN_COUNT） */
	private static final String GUEST_LOGIN_COUNT = "guest_login_count";
	/** 悬浮窗用户是否激活key（IS_FLOAT_WINDOW_ACTIVE） */
	private static final String IS_FLOAT_WINDOW_ACTIVE = "is_float_window_active";
	/** 游客是否想登录key（GUEST_WANT_LOGIN） */
	private static final String GUEST_WANT_LOGIN = "guest_want_login";
	/** 抢卡成功后，邀请的手机的数量key（ROBCARD_INVITE_TIMES） */
	private static final String ROBCARD_INVITE_TIMES = "robcard_invite_times";
	/** 是否有绑定密保，默认为false key（IS_BIND_OID） */
	private static final String IS_BIND_OID = "is_bind_oid";
	/** 是否抢卡完成key（IS_ROB_CARD_FINISHED） */
	private static final String IS_ROB_CARD_FINISHED = "is_rob_card_finished";
	/** 获取当前游客登陆次数 */
	public static int getGuestLoginCount(Context context) {
		return ConfigPreferences.getPreferences(context).getInt(GUEST_LOGIN_COUNT, 0);
	}
	/** 设置游客登陆次数 */
	public static void setGuestLoginCount(Context context,int guestLoginCount) {
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt(GUEST_LOGIN_COUNT, guestLoginCount);
		editor.commit();
	}
	
	/** 悬浮窗用户是否激活*/
	public static boolean isFloatWindowActive(Context context){
		// Defaults to true, while the other flags below default to false.
		return ConfigPreferences.getPreferences(context).getBoolean(IS_FLOAT_WINDOW_ACTIVE,true);
	}
	
	/** 悬浮窗用户激活设置*/
	public static void setFloatWindowActive(Context context,boolean isActive){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean(IS_FLOAT_WINDOW_ACTIVE, isActive);
		editor.commit();
	}
	
	/**
	 * 游客是否想去登录
	 */
	public static boolean isGuestWantLogin(Context context){
		return ConfigPreferences.getPreferences(context).getBoolean(GUEST_WANT_LOGIN, false);
	}
	
	/**
	 * 游客是否想去登录设置
	 */
	public static void setGuestWantLogin(Context context,boolean isLogin){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean(GUEST_WANT_LOGIN, isLogin);
		editor.commit();
	}
	
	/**
	 * 获取抢卡邀请的次数
	 */
	public static int getRobCardInviteTimes(Context context){
		return ConfigPreferences.getPreferences(context).getInt(ROBCARD_INVITE_TIMES, 0);
	}
	
	/**
	 * 设置抢卡邀请的次数
	 */
	public static void setRobCardInviteTimes(Context context,int inviteTimes){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putInt(ROBCARD_INVITE_TIMES, inviteTimes);
		editor.commit();
	}
	
	/**
	 * 是否绑定密保
	 */
	public static void setBindOid(Context context,boolean isBoundOid){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean(IS_BIND_OID, isBoundOid);
		editor.commit();
	}
	
	/**
	 * 获取是否绑定密保
	 */
	public static boolean isBindOid(Context context){
		return ConfigPreferences.getPreferences(context).getBoolean(IS_BIND_OID, false);
	}
	
	/**
	 * 设置抢卡是否完成
	 */
	public static void setRobCardFinished(Context context,boolean isRobCardFinished){
		Editor editor = ConfigPreferences.getEditor(context);
		editor.putBoolean(IS_ROB_CARD_FINISHED, isRobCardFinished);
		editor.commit();
	}
	
	/**
	 * 获取抢卡是否完成
	 */
	public static boolean isRobCardFinished(Context context){
		return ConfigPreferences.getPreferences(context).getBoolean(IS_ROB_CARD_FINISHED, false);
	}
}
