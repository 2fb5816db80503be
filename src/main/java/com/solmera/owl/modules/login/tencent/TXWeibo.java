/*
 * Wraps the Tencent Weibo SDK for sign-in and the open-API calls. The sign-in page stores the
 * token, open id and times, which are read back through Util, and every call builds a fresh
 * AccountModel from the stored token. Each callback passes through getAnswer, which accepts only a
 * successful ModelResult whose JSON body has ret 0. The follow and user-info calls then parse that
 * body with Gson into TencentFollowListEntity.
 */
package com.solmera.owl.modules.login.tencent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmera.owl.entity.TencentFollowListEntity;
import com.solmera.owl.modules.login.ThirdPartyAccountInfo;
import com.solmera.owl.modules.login.ThirdPartyTencentManager;
import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.util.MyUtil;

import org.json.JSONObject;

/**
 * Tencent Weibo for the login and friend screens: OAuth2 sign-in through the SDK's Authorize page
 * (started for TEXCENT_WEIBO_ACTIVITY_CODE on the activity; the SDK keeps the account in its
 * preferences), and the open-API calls the screens use. Answers come on the main thread.
 */
public class TXWeibo {
	/** friends/idollist gives at most 30 users a page. */
	private static final int FOLLOW_PAGE_SIZE = 30;

	private final String mAppKey;
	private final Activity mActivity;
	private MyWeiboAuthListener mAuthListener;

	private TXWeibo(String appKey, Activity activity) {
		mAppKey = appKey;
		mActivity = activity;
	}

	public static TXWeibo newInstance(String appKey, String appSecret, Activity activity) {
		// The secret stays with the SDK's page, which signs in with the key alone.
		return new TXWeibo(appKey, activity);
	}

	public void setAuthListener(MyWeiboAuthListener listener) {
		mAuthListener = listener;
	}

	/**
	 * Opens the sign-in page; its result reaches the host's onActivityResult, which asks
	 * isAlreadyAuthed and tells the auth listener.
	 */
	public void auth() {
		Intent intent = new Intent(mActivity, Authorize.class);
		// Only the app key is passed to the page, under CLIENT_ID.
		intent.putExtra("CLIENT_ID", mAppKey);
		mActivity.startActivityForResult(intent, TencentConstants.TEXCENT_WEIBO_ACTIVITY_CODE);
	}

	public void delAuth() {
		// Wipes the SDK's shared preferences, where this class reads the token and the times from,
		// so isAlreadyAuthed afterwards finds no token.
		Util.clearSharePersistent(mActivity);
	}

	/**
	 * A token is kept and its time (AUTHORIZETIME + EXPIRES_IN, both in seconds) has not run out.
	 */
	public boolean isAlreadyAuthed() {
		// With no token the user is not signed in, and the times are not read at all.
		if (TextUtils.isEmpty(getAccessToken())) {
			return false;
		}
		try {
			long authorizeTime = Long.parseLong(Util.getSharePersistent(mActivity, "AUTHORIZETIME"));
			long expiresIn = Long.parseLong(Util.getSharePersistent(mActivity, "EXPIRES_IN"));
			// The stored times are in seconds, hence the factor of 1000 before they are compared
			// with the millisecond clock. Example: authorized at 1000000 with an EXPIRES_IN of
			// 604800, the token runs out once currentTimeMillis reaches 1604800000.
			return (authorizeTime + expiresIn) * 1000L > System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public String getOpenId() {
		return Util.getSharePersistent(mActivity, "OPEN_ID");
	}

	public String getAccessToken() {
		return Util.getSharePersistent(mActivity, "ACCESS_TOKEN");
	}

	private AccountModel getAccount() {
		// Built afresh on each call from the stored token, so the next call sees a new sign-in or
		// a delAuth.
		return new AccountModel(getAccessToken());
	}

	/**
	 * One page of the users the account follows, from startPos; null on an error.
	 */
	public void getFollowList(int startPos, final ThirdPartyTencentManager.LoadFollowListener listener) {
		// Asks for FOLLOW_PAGE_SIZE users starting at startPos; the listener gets null in place of
		// a page when the call or its ret fails, so it must handle null.
		new FriendAPI(getAccount()).friendIDolList(mActivity, "json", FOLLOW_PAGE_SIZE, startPos, 0, 0,
				new FollowListCallback(listener));
	}

	/**
	 * The users named by openids joined with "_"; null on an error.
	 */
	public void getUserInfos(String openIds, final ThirdPartyTencentManager.LoadFollowListener listener) {
		// Uses the same callback as the follow list, so a user-info reply is also parsed into
		// TencentFollowListEntity and arrives through onLoadFollowDone.
		new UserAPI(getAccount()).getUserInfos(mActivity, "json", null, openIds, new FollowListCallback(listener));
	}

	public void publish(final PublishRequest request) {
		new WeiboAPI(getAccount()).addWeibo(mActivity, request.getContent(), "json", 0, 0, 1, 0, new HttpCallback() {

			@Override
			public void onResult(Object object) {
				// The listener is read only when the answer comes, so one set after publish
				// started still hears the outcome.
				MyPublishListener listener = request.getmPublishListener();
				// getAnswer runs before the listener check, so a failure is logged even when
				// nobody listens.
				JSONObject answer = getAnswer(object);
				if (listener == null) {
					return;
				}
				if (answer != null) {
					listener.onComplete();
				} else {
					listener.onException(new PublishException(getError(object)));
				}
			}
		});
	}

	/**
	 * The signed-in account: its head (with the 100 px size), nick and sex (1 male).
	 */
	public void getTencentAccountInfo(final ThirdPartyTencentManager.IGetTencentAccountInfoListener listener) {
		// Without a valid token nothing is sent, and the listener is failed at once on the calling
		// thread.
		if (!isAlreadyAuthed()) {
			listener.onGetInfoFaile();
			return;
		}
		new UserAPI(getAccount()).getUserInfo(mActivity, "json", new HttpCallback() {

			@Override
			public void onResult(Object object) {
				JSONObject answer = getAnswer(object);
				// A failed call and a reply without a data object both end in onGetInfoFaile.
				JSONObject data = answer != null ? answer.optJSONObject("data") : null;
				if (data == null) {
					listener.onGetInfoFaile();
					return;
				}
				ThirdPartyAccountInfo info = new ThirdPartyAccountInfo();
				info.setThirdId(data.optString("openid"));
				info.setThirdAccount(data.optString("name"));
				info.setThirdPartyNickName(data.optString("nick"));
				String head = data.optString("head");
				// An empty head stays "" and does not turn into a bare "/100".
				info.setThirdHeadUrl(TextUtils.isEmpty(head) ? "" : head + "/100");
				// optInt gives 0 when sex is missing.
				info.setGener(data.optInt("sex"));
				listener.onGetInfoSuccess(info);
			}
		});
	}

	/**
	 * Tencent's answer when the call went through and ret is 0, else null.
	 */
	static JSONObject getAnswer(Object object) {
		// Anything that is not a ModelResult, null included, counts as a failure.
		if (!(object instanceof ModelResult)) {
			return null;
		}
		ModelResult result = (ModelResult) object;
		// An SDK or transport failure, or a body that is not a JSON object, is logged and treated
		// as no answer.
		if (!result.isSuccess() || !(result.getObj() instanceof JSONObject)) {
			MyUtil.LOGE("tencent weibo error:" + result.getError_message());
			return null;
		}
		JSONObject answer = (JSONObject) result.getObj();
		// A missing ret defaults to -1, so only an explicit ret of 0 counts as success; for
		// example, ret 1 with a data object still yields null.
		return answer.optInt("ret", -1) == 0 ? answer : null;
	}

	/**
	 * Picks the failure message: the body's msg when there is a JSON body (empty when the body has
	 * none), else the SDK's error text, else an empty string for anything that is not a
	 * ModelResult.
	 */
	static String getError(Object object) {
		if (object instanceof ModelResult) {
			ModelResult result = (ModelResult) object;
			if (result.getObj() instanceof JSONObject) {
				return ((JSONObject) result.getObj()).optString("msg");
			}
			return result.getError_message();
		}
		return "";
	}

	/**
	 * Hands a page of users to the listener, or null when the call failed.
	 */
	static final class FollowListCallback implements HttpCallback {
		final ThirdPartyTencentManager.LoadFollowListener listener;

		FollowListCallback(ThirdPartyTencentManager.LoadFollowListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(Object object) {
			JSONObject answer = getAnswer(object);
			TencentFollowListEntity entity = null;
			// An answer with ret 0 but no data object also yields null, so listeners need only one
			// null check.
			if (answer != null && answer.optJSONObject("data") != null) {
				// Gson maps the whole answer, and since the entity declares only data, members
				// such as ret and msg are ignored.
				entity = new Gson().fromJson(answer.toString(), TencentFollowListEntity.class);
			}
			listener.onLoadFollowDone(entity);
		}
	}
}
