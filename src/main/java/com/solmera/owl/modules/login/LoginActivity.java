/*
 * Runs the login screen: phone-and-password login, plus Weibo and Tencent (QQ) logins that first
 * get a token from the provider's SDK and then post it to the app server. Every path ends in an
 * HttpRequest whose JSON reply carries an integer "ok" that decides the next screen. On success
 * the reply is unpacked into AppPrefs (user id, token, profile fields). Then either the activity
 * class saved in AppPrefs for a guest who asked to log in, or MainActivity, is started. The Weibo
 * token is cached in the "sinaAuth" preferences file, which getWeiboUserInfo and getFriends read
 * back later. progressDialog is one shared field that each request replaces and its callbacks
 * dismiss.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.Application;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.login.tencent.TencentConstants;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendImportActivity;
import com.solmera.owl.modules.regedit.ForgetPasswordActivity;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.owl.modules.regedit.RegeditEditorNicknameActivity;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.service.DownloadImageService;
import com.solmera.owl.util.AppListReporter;
import com.solmera.owl.util.ReportSender;
import com.solmera.sdk.datareport.CommonParams;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.MyUtil;

import android.content.DialogInterface;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtPassword;
	public static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Static, so every new LoginActivity overwrites it from its own intent in onCreate; it stays
	 * null when the extra is absent.
	 */
	public static String sPackageName = null;
	EditText edtPhone;
	LoadingDialog progressDialog;

	private Weibo weiboInstance;

	boolean isFirstAuth = true;
	/**
	 * Set to true only by OauthDialogListener.onComplete, once Weibo authorization has returned a
	 * token.
	 */
	boolean isSinaFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		sPackageName = getIntent().getStringExtra("packageName");
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		// A saved oid (the account used at the last successful phone login) wins over the stored
		// phone number. Focus then jumps to the password field because the account field is
		// already filled.
		String oid = AppPrefs.getOid(LoginActivity.this);
		if(!TextUtils.isEmpty(oid)){
			edtPhone.setText(oid);
			edtPassword.requestFocus();
		}else{
			String phone = AppPrefs.getPhoneNumber(LoginActivity.this);
			edtPhone.setText(phone);
		}


		edtPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on, so one Enter press starts one login instead of two
				// (down and up). Returning true consumes the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					doLogin();
					return true;
				}
				return false;
			}
		});

		// The register button shares this activity's onClick with the login button; the switch on
		// view id tells them apart.
		initRegeditButton(findViewById(R.id.view_regedit_btn));
		findViewById(R.id.view_login_btn).setOnClickListener(this);

		ReportSender.sendAtypeReport(60500, LoginActivity.this);
	}

	private void initRegeditButton(View view) {
		view.setOnClickListener(this);
	}

	@Override
	public void initMiddle(TextView middle) {
		super.initMiddle(middle);
		middle.setText(R.string.owl_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_regedit_btn:
				startActivity(new Intent(LoginActivity.this, RegeditEditorActivity.class));
				break;
			case R.id.view_login_btn:
				doLogin();
				break;

			default:

				break;
		}

	}

	/**
	 * Posts the phone login and routes on the reply's "ok" code: 1 stores the session and leaves
	 * the screen, 5 opens FriendImportActivity, 4 opens nickname registration. Any other code only
	 * closes the dialog.
	 */
	public void doLogin() {
		ReportSender.sendAtypeReport(60501, LoginActivity.this);
		// The login type is saved before the request is sent, so it is recorded even when the
		// request fails.
		AppPrefs.setLoginType("phone", LoginActivity.this);
		progressDialog = new LoadingDialog(LoginActivity.this, true);
		progressDialog.show();
		progressDialog.setLoadingText("登陆中...");
		// The dialog is not cancelable, so only the callback or the error handler below can close
		// it.
		progressDialog.setCancelable(false);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLogin);
		// Captured as final so the callback stores the account that was submitted, even if the
		// field is edited while the request runs.
		final String oid = edtPhone.getText().toString();
		request.addParam("oid", oid);
		// Only the MD5 digest from Md5Utils is sent, under the key "passworld".
		request.addParam("passworld", Md5Utils.md5(edtPassword.getText().toString()));
		request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
		request.addParam("pushid", AppPrefs.getPushId(LoginActivity.this));
		// The count is 0 while Application.contacts is still null.
		List contacts = ((Application) getApplication()).contacts;
		int contactNum = contacts != null ? contacts.size() : 0;
		request.addParam("contactNum", contactNum);
		request.setListener(new JsonCallback<JSONObject>() {

			@Override
			public void callback(JSONObject jo) {
				// Guarded so dismiss is skipped when the dialog is already gone.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					if (jo.getInt("ok") == 1) {
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edtPhone.getWindowToken(), 0);
						AppPrefs.setUserId(jo.getInt("userID"), LoginActivity.this);
						AppPrefs.setToken(jo.getString("token"), LoginActivity.this);
						// Installed apps are reported only when the server returned a non-zero
						// userID.
						if (jo.getInt("userID") != 0) {
							AppListReporter.reportInstalledApps(getApplicationContext());
						}
						AppPrefs.setUsername(jo.getString("uname"), LoginActivity.this);
						// getJSONObject and the getString/getInt calls below throw JSONException
						// when a key is missing. Fields saved before that point stay saved, and
						// the catch below leaves the user on this screen.
						JSONObject json = jo.getJSONObject("userinfo");
						AppPrefs.setIcon(json.getString("icon"), LoginActivity.this);
						AppPrefs.setNickname(json.getString("nickname"), LoginActivity.this);
						AppPrefs.setSign(json.getString("sign"), LoginActivity.this);
						AppPrefs.setSex(json.getInt("sex"), LoginActivity.this);
						AppPrefs.setOid(oid, LoginActivity.this);
						AppPrefs.setPassword(json.getString("passworld"), LoginActivity.this);
						AppPrefs.setPlayTime(json.getInt("totalPlayTime"), LoginActivity.this);
						// The guest flag is cleared only after navigating, so the next login goes
						// to MainActivity.
						if (AppPrefs.isGuestWantLogin(LoginActivity.this)) {
							Intent intent = new Intent(LoginActivity.this, AppPrefs.activityClass);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							AppPrefs.setGuestWantLogin(LoginActivity.this,false);
						} else {
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							intent.putExtra("friendInit", true);
							addExtras(intent);
							// First login is flagged when the server reports "logined" as 0.
							AppPrefs.setFirstLogin(jo.getInt("logined") == 0, LoginActivity.this);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					} else if (jo.getInt("ok") == 5) {
							// Code 5 stores id, oid and password but no token. This activity is
							// not finished, so Back returns here.
							Intent intent = new Intent(LoginActivity.this,FriendImportActivity.class);
							AppPrefs.setUserId(jo.getInt("userID"), LoginActivity.this);
							AppPrefs.setOid(oid, LoginActivity.this);
							AppPrefs.setPassword(jo.getString("passworld"), LoginActivity.this);
							intent.putExtra("from","login");
							startActivity(intent);
					} else if (jo.getInt("ok") == 4) {
						// Code 4 stores only userID; the "from" extra tells the nickname screen
						// which login path was used.
						Intent intent = new Intent(LoginActivity.this,RegeditEditorNicknameActivity.class);
						intent.putExtra("from","phone");
						AppPrefs.setUserId(jo.getInt("userID"), LoginActivity.this);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				// The dialog is closed before the base handler and the network-error toast run.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				super.onHasAnyException(e);
				ToastUtils.show(getApplication(), R.string.net_error);
			}

		});
		request.start(this);
	}

	public void forgetPassword(View view) {
		startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
	}

	/**
	 * Starts Weibo OAuth. The result arrives in OauthDialogListener.onComplete, which calls
	 * loginWeibo(String, long). The report and the login type below are written right after
	 * authorize returns, before the user has answered the dialog.
	 */
	public void loginWeibo(View view) {
		weiboInstance = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
		weiboInstance.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
		weiboInstance.authorize(LoginActivity.this, new OauthDialogListener(this));
		ReportSender.sendAtypeReport(60506, LoginActivity.this);
		AppPrefs.setLoginType("weibo", LoginActivity.this);
	}

	public void loginQQ(View view) {
		// Cleared first, so a token or openid from an earlier Tencent session is not reused.
		ThirdPartyTencentManager.getInstance(this).clearData();
		ThirdPartyTencentManager.getInstance(this).loginUseTencentWeibo(new IAuthListener() {

			@Override
			public void onCancel() {
				ToastUtils.show(LoginActivity.this, "您已经取消授权");
			}

			@Override
			public void onAuthFaile() {
				ToastUtils.show(LoginActivity.this, "验证失败，请重试");
			}

			@Override
			public void onAuthDone() {
				// Once Tencent authorization succeeds, the manager holds the token and openid,
				// which are posted to the server.
				String access_token = ThirdPartyTencentManager.getInstance(LoginActivity.this).getToken();
				String openid = ThirdPartyTencentManager.getInstance(LoginActivity.this).getOpenId();
				MyUtil.LOGD("LoginMainActivity,onAuthDone(),openID"+openid);
				sendLoginQQ(access_token, openid);
			}

		});
		ReportSender.sendAtypeReport(60510, LoginActivity.this);
		AppPrefs.setLoginType("qq", LoginActivity.this);
	}

	/**
	 * Copies the "packageName" extra straight from this activity's intent, so it is null when the
	 * extra is absent.
	 */
	final void addExtras(Intent intent) {
		intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
	}

	/**
	 * Same form as the phone login, but with method "qq", the Tencent token and openid, and no oid
	 * or contact count. Codes 1 and 4 are handled; other codes only close the dialog.
	 */
	protected void sendLoginQQ(String access_token, String openid) {
		progressDialog = new LoadingDialog(LoginActivity.this, true);
		progressDialog.show();
		progressDialog.setLoadingText("登录中...");
		progressDialog.setCancelable(false);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
		request.addParam("method", "qq");
		request.addParam("token", access_token);
		request.addParam("id", openid);
		request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
		request.addParam("pushid", AppPrefs.getPushId(LoginActivity.this));
		request.setListener(new JsonCallback<JSONObject>() {

			@Override
			public void callback(JSONObject jo) {
				progressDialog.dismiss();
				try {
					if (jo.getInt("ok") == 1) {
						JSONObject userInfo = jo.getJSONObject("userinfo");
						String icon = userInfo.getString("icon");
						Log.d(TAG, "server return icon=" + icon);
						// An empty icon, or one starting with "default", triggers a separate
						// avatar fetch from Tencent. That fetch does not hold up weiboLoginParse.
						if (TextUtils.isEmpty(icon) || icon.startsWith("default")) {
							getQQUserInfo();
						}
						// weiboLoginParse starts the next activity but does not finish this one,
						// so finish is called here.
						weiboLoginParse(jo, LoginActivity.this);
						finish();
					} else if (jo.getInt("ok") == 4) {
						Intent intent = new Intent(LoginActivity.this,RegeditEditorNicknameActivity.class);
						intent.putExtra("from","qq");
						AppPrefs.setUserId(jo.getInt("userID"), LoginActivity.this);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				ToastUtils.show(getApplication(), R.string.net_error);
				progressDialog.dismiss();
			}

		});
		request.start(this);
	}

	/**
	 * Shared by the QQ and Weibo logins. userID, token and uname are read strictly and throw when
	 * missing. Profile fields use opt* and fall back to "" or 0. Callers have already read
	 * "userinfo" with getJSONObject, so optJSONObject returns an object here. Unlike doLogin, no
	 * oid is stored.
	 */
	void weiboLoginParse(JSONObject jo, Context context) throws JSONException {
		AppPrefs.setUserId(jo.getInt("userID"), context);
		AppPrefs.setToken(jo.getString("token"), context);
		if (jo.getInt("userID") != 0) {
			AppListReporter.reportInstalledApps(context);
		}
		AppPrefs.setUsername(jo.getString("uname"), context);
		JSONObject json = jo.optJSONObject("userinfo");
		AppPrefs.setIcon(json.optString("icon"), context);
		AppPrefs.setNickname(json.optString("nickname"), context);
		AppPrefs.setSign(json.optString("sign"), context);
		AppPrefs.setSex(json.optInt("sex"), context);
		AppPrefs.setPassword(json.optString("passworld"), context);
		AppPrefs.setPlayTime(json.optInt("totalPlayTime"), context);
		if (AppPrefs.isGuestWantLogin(context)) {
			// Goes through the passed context, which both callers set to this activity.
			Intent intent = new Intent(context, AppPrefs.activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			AppPrefs.setGuestWantLogin(context,false);
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("friendInit", true);
			addExtras(intent);
			AppPrefs.setFirstLogin(jo.optInt("logined") == 0, context);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Asks Tencent for the account profile and hands a non-empty head-image URL to
	 * DownloadImageService as the "url" extra. An empty URL starts nothing.
	 */
	protected void getQQUserInfo() {
		ThirdPartyTencentManager.getInstance(this).getTencentAccountInfo(new ThirdPartyTencentManager.IGetTencentAccountInfoListener() {

			@Override
			public void onGetInfoSuccess(ThirdPartyAccountInfo accountInfo) {
				String icon = accountInfo.getThirdHeadUrl();
				if (!TextUtils.isEmpty(icon)) {
					Intent intent = new Intent(LoginActivity.this, DownloadImageService.class);
					intent.putExtra("url", icon);
					startService(intent);
				}
			}

			@Override
			public void onGetInfoFaile() {
				ToastUtils.show(LoginActivity.this, "验证异常，请重试");
			}

		});
	}

	public void beginRegist(View view) {
		startActivity(new Intent(LoginActivity.this, RegeditEditorActivity.class));
	}

	/**
	 * Receives the Weibo authorization result. It keeps an explicit reference to the activity,
	 * which it uses for preferences, toasts and the follow-up server login.
	 */
	class OauthDialogListener implements WeiboAuthListener {

		LoginActivity loginActivity;

		OauthDialogListener(LoginActivity loginActivity) {
			this.loginActivity = loginActivity;
		}

		@Override
		public void onComplete(Bundle values) {

			// These keys come from the Bundle passed to onComplete. A missing or non-numeric uid
			// makes Long.valueOf throw NumberFormatException before anything is saved.
			String uid = values.getString("uid");
			String accessToken = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			SharedPreferences sharedPreferences = loginActivity.getSharedPreferences("sinaAuth", MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("access_token", accessToken);
			edit.putString("expires_in", expiresIn);
			// The save time is stored next to expires_in; nothing in this class reads it.
			edit.putLong("startTime", System.currentTimeMillis());
			edit.putLong("uid", Long.valueOf(uid));
			// commit writes synchronously, so the token is stored before loginWeibo runs.
			// getWeiboUserInfo, which that login may trigger, reads it back.
			edit.commit();
			loginActivity.isSinaFinish = true;
			loginActivity.loginWeibo(accessToken, Long.valueOf(uid));
		}

		@Override
		public void onError(WeiboDialogError e) {
			ToastUtils.show(loginActivity, "网络异常，请重试");
		}

		@Override
		public void onCancel() {
			ToastUtils.show(loginActivity, "用户已取消");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtils.show(loginActivity, "验证异常，请重试");
		}

		@Override
		public void onDismiss(DialogInterface dialog) {

		}

	}

	/**
	 * Reads the cached Weibo token. With nothing cached, the defaults are empty strings and uid 0.
	 * The profile image URL in the reply goes to DownloadImageService.
	 */
	public void getWeiboUserInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("sinaAuth", MODE_PRIVATE);
		String accessToken = sharedPreferences.getString("access_token", "");
		String expiresIn = sharedPreferences.getString("expires_in", "");
		long uid = sharedPreferences.getLong("uid", 0l);
		System.out.println("GGGGGGGG+       " + expiresIn);
		Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		UsersAPI userAPI = new UsersAPI(oauth2AccessToken);
		userAPI.show(uid, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Log.e(TAG, "", e);
			}

			@Override
			public void onError(WeiboException e) {
				Log.e(TAG, "", e);
			}

			@Override
			public void onComplete(String responseContent) {
				Log.d(TAG, responseContent);
				Gson gson = new Gson();
				// Gson maps the reply onto WeiboUserInfoResp; only profile_image_url is used.
				WeiboUserInfoResp weiboUserInfoResp = gson.fromJson(responseContent, WeiboUserInfoResp.class);
				String icon = weiboUserInfoResp.getProfile_image_url();
				if (!TextUtils.isEmpty(icon)) {
					Intent intent = new Intent(LoginActivity.this, DownloadImageService.class);
					intent.putExtra("url", icon);
					startService(intent);
				}
			}
		});
	}

	/**
	 * Server half of the Weibo login, reached from OauthDialogListener.onComplete. It sends method
	 * "weibo", the access token and the numeric uid, then handles the reply like sendLoginQQ.
	 */
	public void loginWeibo(String accessToken, long uid) {
		progressDialog = new LoadingDialog(LoginActivity.this, true);
		progressDialog.show();
		progressDialog.setLoadingText("登录中...");
		progressDialog.setCancelable(false);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
		request.addParam("method", "weibo");
		request.addParam("token", accessToken);
		request.addParam("id", uid);
		request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
		request.addParam("pushid", AppPrefs.getPushId(LoginActivity.this));
		request.setListener(new JsonCallback<JSONObject>() {

			@Override
			public void callback(JSONObject jo) {
				progressDialog.dismiss();
				try {
					if (jo.getInt("ok") == 1) {
						JSONObject userInfo = jo.getJSONObject("userinfo");
						String icon = userInfo.getString("icon");
						Log.d(TAG, "server return icon=" + icon);
						// Same default-icon rule as the QQ path. Here the avatar comes from the
						// Weibo profile, using the token OauthDialogListener stored.
						if (TextUtils.isEmpty(icon) || icon.startsWith("default")) {
							getWeiboUserInfo();
						}
						weiboLoginParse(jo, LoginActivity.this);
						finish();
					} else if (jo.getInt("ok") == 4) {
						Intent intent = new Intent(LoginActivity.this,RegeditEditorNicknameActivity.class);
						// "weibo" tells the nickname screen which provider started the
						// registration.
						intent.putExtra("from","weibo");
						AppPrefs.setUserId(jo.getInt("userID"), LoginActivity.this);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				ToastUtils.show(getApplication(), R.string.net_error);
				progressDialog.dismiss();
			}

		});
		request.start(this);
	}

	/**
	 * Reads the cached Weibo token like getWeiboUserInfo and calls FriendshipsAPI.friends with the
	 * uid, 50, 0 and true. The reply is parsed into FriendsListResp and only its next cursor is
	 * printed.
	 */
	public void getFriends() {
		SharedPreferences sharedPreferences = getSharedPreferences("sinaAuth", MODE_PRIVATE);
		String accessToken = sharedPreferences.getString("access_token", "");
		String expiresIn = sharedPreferences.getString("expires_in", "");
		long uid = sharedPreferences.getLong("uid", 0l);
		Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(oauth2AccessToken);
		friendshipsAPI.friends(uid, 50, 0, true, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				Log.e(TAG, "", e);
			}

			@Override
			public void onError(WeiboException e) {
				Log.e(TAG, "", e);
			}

			@Override
			public void onComplete(String responseContent) {
				Gson gson = new Gson();
				FriendsListResp friendsListResp = gson.fromJson(responseContent, FriendsListResp.class);
				System.out.println(friendsListResp.getNext_cursor());

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Tencent request code is forwarded, through the manager's listener, so Tencent
		// login can finish. Other results are ignored.
		if (requestCode == TencentConstants.TEXCENT_WEIBO_ACTIVITY_CODE) {
			ThirdPartyTencentManager.getInstance(this).getActivityResultListener().onActivityResult(resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from this call is printed and swallowed, so onDestroy always completes.
		try {
			com.tencent.weibo.sdk.android.component.sso.a_2.a(LoginActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
