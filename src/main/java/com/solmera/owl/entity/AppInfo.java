/*
 * Describes one app across listing, download and local-play screens: server fields, download
 * progress and state, and play statistics. It travels between components as a Parcelable that
 * carries only a subset of its fields, and the JSON serializers write smaller views of it. Several
 * getters build remote icon and screenshot URLs through ApiUrls from packageName, distribution and
 * versionCode. The Context-taking getters load every stored record through GameInfoDao and look up
 * this package's entry.
 */
package com.solmera.owl.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.db.GameInfoDao;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppInfo implements Parcelable {
	public static final String KEY_PACKAGE_NAME = "packageName";
	public static final String KEY_VERSION_CODE = "versionCode";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_APP_CATEGORY = "appCategory";
	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_IMG = "img";
	public static final String KEY_DISTRIBUTION = "distribution";
	public static final String KEY_SIZE = "size";
	public static final String KEY_FILE = "file";
	public static final String KEY_MD5 = "md5";
	public static final String KEY_PLAY_COUNT = "playCount";
	public static final String KEY_FRIENDS = "friends";
	public static final String KEY_RANGE = "range";
	public static final String KEY_STATE = "state";
	public static final String KEY_CURRENT_LENGTH = "current_length";
	public static final String KEY_LOCAL_VERSION_CODE = "localVersionCode";
	public static final String KEY_LOCAL_VERSION_NAME = "localVersionName";
	public static final String KEY_IS_NEW_INSTALL = "isNewInstall";
	/**
	 * Intent extra key under which a whole AppInfo parcel travels, as the dialog code uses it.
	 */
	public static final String KEY_THIS = "appinfo";
	public static final String KEY_PROGRESS = "progress";
	public static final String KEY_IS_OWNER_GAME = "isOwnerGame";
	public static final String KEY_PATCH_NAME = "patch_name";
	public static final String KEY_PATCH_SIZE = "patch_size";
	public static final String KEY_UP_TYPE = "up_type";
	public static final String KEY_PLAY_USER = "playUser";
	public static final String KEY_RATING = "rating";
	public static final String KEY_LAST_PLAY_TIME = "lastPlayTime";
	public static final String KEY_PLAY_TIME = "playTime";
	public static final String KEY_PLAY_BY_SHARE_LIST = "play_by_share_list";


	// 默認
	public static final int FROM_DEFAULT = 0x0;
	// 我的游戏
	public static final int FROM_INDEX_MY = 0x01;
	// 朋友的游戏
	public static final int FROM_INDEX_FRIEND = 0x02;
	// 最新安装
	public static final int FROM_INDEX_FRIEND_NEW = 0x03;
	// 排行榜
	public static final int FROM_RANK = 0x04;
	// 搜索
	public static final int FROM_SEARCH = 0x05;
	// 历史游戏
	public static final int FROM_HISTORY = 0x06;


	public static final int TYPE_PATCH = 0x01;
	public static final int TYPE_INSTALL = 0x02;
	/**
	 * State codes run from 0x00 to 0x09 with 0x03 unassigned; getState returns one of them from
	 * the stored record, or STATE_DEFAULT when none is found.
	 */
	public static final int STATE_PAUSE = 0x01;
	public static final int STATE_DOWNLOADING = 0x02;
	public static final int STATE_UPDATE = 0x04;
	public static final int STATE_DOWNLOADED = 0x05;
	public static final int STATE_INSTALLED = 0x06;
	public static final int STATE_REMOTE = 0x07;
	public static final int STATE_FRIEND_PLAY = 0x08;
	public static final int STATE_FRIEND_NEW_INSTALL = 0x09;
	public static final int STATE_DEFAULT = 0x00;
	
	public static final int IS_OPEN = 0x00;
	public static final int IS_NEW = 0x01;

	public static final int UNINSTALLED = 0;
	public static final int INSTALLED = 1;
	public static final int TYPE_UNINSTALL = 1;

	public static final String GAME_INFO_TABLE = "game_info";

    public float appScore;
    public String img;
    public String size;
    public long patchSize;
    public String patchName;
    public int isFree;
    public int distribution;
    public List<HomeFriendInfo> friendList;
    public StringJson friends;
    public int friendsPlay;
    public String appLabel;
    public String apkMd5;
    public int dNum;
    public int versionCode;
    /**
     * Starts as 0KB/S and is carried in the parcel, so a copy read back keeps the sender's speed
     * text.
     */
    public String speed = "0KB/S";
    public String currentLength;
    public int localVersionCode;
    public long range;
    public int state;
    public String file;
    @Expose
    public String shareOpen;
    public int uptype;
    public String appIntroduce;
    public String localVersionName;
    public int appSnapImageCount;
    public int xyTag;
    public String appCategory;
    public int scored;
    public int xyOfficial;
    public int xyOfficialTag;
    public int isOwnerGame;
    public int zhFlag;
    public int xyFlag;
    public int advNoneFlag;
    public int downloadFrom;

    public int playFriends;
    public int playUser;

    public int progress;


    /**
	 * 是否是当前版本的新安装游戏
	 */
	public int isNewInstall;
    public String versionName;
	@Expose
	public int playCount;
	@Expose
	public long lastPlayTime;
	@Expose
	public long playTime;
	/**
	 * Shared by all instances for getFriends; the TypeToken keeps the generic
	 * ArrayList<HomeFriendInfo> type, which a plain Class object cannot express because of
	 * erasure.
	 */
	private static Gson gson = new Gson();
	private static Type listType = new TypeToken<ArrayList<HomeFriendInfo>>() {
	}.getType();
	
	/**
	 * Only the fourth row holds names; the first three rows are empty, so getCategoryStr returns
	 * text only when the first part of the category is 4.
	 */
	static final String[][] APP_CATEGORY_TYPE = { {},{},{},
(new String[]{"益智游戏", "体育竞技", "角色扮演", "休闲娱乐", "格斗游戏", "情景游戏", "模拟经营", "冒险游戏", "策略游戏", "射击游戏", "棋牌天地", "动作游戏", "竞速游戏", "网络游戏", "休闲益智", "动作冒险", "体育竞速", "经营策略", "飞行射击", "休闲", "赛车", "动作", "棋牌", "射击", "冒险", "格斗", "角色", "战略", "体育", "网游"}) };

	@Expose
	public String packageName;

	/**
	 * Start values that stay until something sets them; neither is written to the parcel, so a
	 * copy read back from one gets these values again.
	 */
	public double appNewScore = 6.0;
	public String appAssessment = "";
	public AppInfo(String packageName) {
		this.packageName = packageName;
	}

	public AppInfo() {
	}

	/**
	 * Turns a null currentLength into 0KB and stores it, so later reads of the field also see 0KB.
	 */
	public String getCuttrentLength() {
		if (currentLength == null) {
			currentLength = "0KB";
		}
		return currentLength;
	}

	/**
	 * Equality rests on packageName alone, so records with different versions or states still
	 * match, and two records with null names count as equal.
	 */
	public boolean equals(Object obj) {

		AppInfo temp = (AppInfo) obj;

		return (TextUtils.equals(packageName,
				temp.packageName));

	}

	/**
	 * Uses img when it is set; otherwise builds and logs the big icon URL from packageName,
	 * distribution and versionCode.
	 */
	public String getBigIcon() {
		String str = null;
		if (img != null) {
			str = img;
		} else {
			LogUtil.log("appinfo",ApiUrls.getInstance().getIconUrl(packageName, distribution, versionCode));
			str = ApiUrls.getInstance().getIconUrl(packageName, distribution, versionCode);
		}
		return str;
	}

	public String getUninstallIcon() {
		return ApiUrls.getInstance().getUninstallIconUrl(packageName, distribution, versionCode);
	}

	/**
	 * Screenshot indexes are zero-based here and passed one-based to ApiUrls, so index 0 asks for
	 * photo 1.
	 */
	public String getSmallScreenshot(int index) {
		LogUtil.log("url",ApiUrls.getInstance().getSmallPhotoUrl(packageName, distribution, index + 1, versionCode));
		return ApiUrls.getInstance().getSmallPhotoUrl(packageName, distribution, index + 1, versionCode);
	}

	public String getBigScreenshot(int index) {
		return ApiUrls.getInstance().getPhotoUrl(packageName, distribution, index + 1, versionCode);
	}

	/**
	 * Same fallback as getBigIcon, but to the small icon URL and without logging.
	 */
	public String getSmallIcon() {
		String str = null;
		if (img!= null)
			str = img;
		else
			str = ApiUrls.getInstance().getSmallIconUrl(packageName, distribution, versionCode);
		return str;
	}

	/**
	 * appCategory holds two one-based numbers joined by an underscore: the row, then the position
	 * in that row. For 4_3 the row index is 3 and the position index is 2, which gives 角色扮演. A
	 * position below 1 or past the end of the row gives an empty string, and because rows 1 to 3
	 * are empty, every position in them does too.
	 */
	public String getCategoryStr() {
		String ret = "";
		if (!TextUtils.isEmpty(appCategory)) {
			String[] temp = appCategory.split("_");
			if (temp.length == 2 && Integer.parseInt(temp[1]) - 1 < APP_CATEGORY_TYPE[3].length
					&& Integer.parseInt(temp[1]) >= 1
					&& Integer.parseInt(temp[1]) - 1 < APP_CATEGORY_TYPE[Integer.parseInt(temp[0]) - 1].length) {
				ret = APP_CATEGORY_TYPE[Integer.parseInt(temp[0]) - 1][Integer.parseInt(temp[1]) - 1];
			}

		}
		return ret;
	}

	/**
	 * The write order here must match the read order in createFromParcel exactly, because a Parcel
	 * has no field names. Fields not written, such as apkMd5, friends, friendList and
	 * localVersionCode, come back at their defaults on the receiving side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appLabel);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeString(img);
		dest.writeString(size);
		dest.writeString(appCategory);
		dest.writeString(speed);
		dest.writeString(currentLength);
		dest.writeInt(versionCode);
		dest.writeInt(playCount);
		dest.writeInt(state);
		dest.writeInt(appSnapImageCount);
		dest.writeInt(dNum);
		dest.writeInt(distribution);
		dest.writeInt(progress);
		dest.writeInt(isNewInstall);
		dest.writeFloat(appScore);
		dest.writeLong(range);
		dest.writeLong(lastPlayTime);
		dest.writeLong(playTime);
		dest.writeInt(downloadFrom);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel p) {
			// Built with the no-argument constructor, so every field not read below keeps its
			// declared start value.
			AppInfo ret = new AppInfo();
			ret.appLabel = p.readString();
			ret.packageName = p.readString();
			ret.versionName = p.readString();
			ret.img = p.readString();
			ret.size = p.readString();
			ret.appCategory = p.readString();
			ret.speed = p.readString();
			ret.currentLength = p.readString();
			ret.versionCode = p.readInt();
			ret.playCount = p.readInt();
			ret.state = p.readInt();
			ret.appSnapImageCount = p.readInt();
			ret.dNum = p.readInt();
			ret.distribution = p.readInt();
			ret.progress = p.readInt();
			ret.isNewInstall = p.readInt();
			ret.appScore = p.readFloat();
			ret.range = p.readLong();
			ret.lastPlayTime = p.readLong();
			ret.playTime = p.readLong();
			ret.downloadFrom = p.readInt();
			return ret;
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	/**
	 * The cache key is packageName and versionCode joined by an underscore; a package x.y at
	 * version 12 looks up x.y_12.
	 */
	public String getAppLocalPath() throws FileNotFoundException {

		return ApkCache.getApkFile(packageName+"_"+versionCode); 
	}

	/**
	 * Holds the formatted download count after the first getDNum call; later changes to dNum do
	 * not show until a new object is made.
	 */
	private StringBuilder downLoadString;
	public String getDNum() {
		if(downLoadString != null){
			return downLoadString.toString();
		}
		downLoadString = new StringBuilder();
		// Counts are cut down to whole units of 亿 from 100000000 up and of 万 from 10000 up, so
		// 250000000 gives 2亿次, 123456 gives 12万次 and 999 gives 999次.
		if(dNum >= 100000000){
			downLoadString.append(dNum/100000000).append("亿");
		}else if(dNum >= 10000){
			downLoadString.append(dNum/10000).append("万");
		}else{
			downLoadString.append(dNum);
		}
		downLoadString.append("次");
		return downLoadString.toString();
	}
	/**
	 * Reads the state from the stored record when there is one but does not copy it into this
	 * object's state field, unlike getIsNewInstall and getLastPlayTime.
	 */
	public int getState(Context context){
		int state = AppInfo.STATE_DEFAULT;
		Map<String,AppInfo> mapAppInfo = GameInfoDao.getInstance(context).loadAll();
		if (mapAppInfo.containsKey(packageName)) {
			AppInfo info = mapAppInfo.get(packageName);
			state = info.state;
		}
		return state;
	}
	
	/**
	 * Returns the stored record itself when its package is found, otherwise falls back to this
	 * object.
	 */
	public AppInfo getLocalInfo(Context context){
		Map<String,AppInfo> mapAppInfo = GameInfoDao.getInstance(context).loadAll();
		if (mapAppInfo.containsKey(packageName)) {
			return mapAppInfo.get(packageName);
		}
		return this;
	}
	/**
	 * Copies the stored isNewInstall into this object when a record is found; with no stored
	 * record the current field is returned unchanged.
	 */
	public int getIsNewInstall(Context context){
		Map<String,AppInfo> mapAppInfo = GameInfoDao.getInstance(context).loadAll();
		if (mapAppInfo.containsKey(packageName)) {
			AppInfo info = mapAppInfo.get(packageName);
			isNewInstall = info.isNewInstall;
		}
		return isNewInstall;
	}
	
	/**
	 * Copies the stored lastPlayTime into this object when a record is found, else returns the
	 * current field.
	 */
	public long getLastPlayTime(Context context){
		Map<String,AppInfo> mapAppInfo = GameInfoDao.getInstance(context).loadAll();
		if (mapAppInfo.containsKey(packageName)) {
			AppInfo info = mapAppInfo.get(packageName);
			lastPlayTime = info.lastPlayTime ;
		}
		return lastPlayTime;
	}

    /**
     * Uses friendList when it is set; otherwise parses the raw JSON text held in friends.info into
     * a new list on each call, without keeping the result.
     */
    public List<HomeFriendInfo> getFriends(){
        return friendList == null ? gson.fromJson(friends.info, listType) : friendList;
    }
}
