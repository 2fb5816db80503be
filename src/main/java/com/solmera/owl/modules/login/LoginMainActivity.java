/*
 * Runs the login entry screen, which sends the user on to guest, phone, registration, Weibo or QQ
 * sign-in. On creation, a stored phone number starts a server check that forwards to login or
 * registration; with no number, the stored oid is reset. The Weibo and QQ flows first get
 * authorization from their SDKs, then post the token and id to userLoginAuth. A reply with ok == 1
 * is saved through weiboLoginParse and opens the main screen; ok == 4 opens nickname entry. Weibo
 * credentials persist in the "sinaAuth" preferences, which isOauthSina, getWeiboUserInfo and
 * getFriends read back.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.login.tencent.TencentConstants;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.owl.modules.regedit.RegeditEditorNicknameActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class LoginMainActivity extends BaseActivity {

    public static final String TAG = LoginMainActivity.class.getSimpleName();
    private Weibo weiboInstance;
    boolean isFirstAuth = true;
    /**
     * Set to true once Weibo authorization completes, before the server login starts.
     */
    boolean isSinaFinish = false;
    /**
     * Shared by sendLoginQQ and loginWeibo. Each call replaces it, so a callback dismisses
     * whichever dialog was created most recently.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_main);
        super.onCreate(savedInstanceState);

        initTopbarView();

        // A saved phone number skips the choice buttons: sendRequest decides between login and
        // registration and then finishes this screen.
        String phoneNumber = AppPrefs.getPhoneNumber(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            sendRequest(phoneNumber);
        } else {
            AppPrefs.setOid("",this);
        }

        // Screens that are at most 480dp tall get a different drawable for the top image.
        if(DeviceInfo.getInstance(this).getScreenHeightDp()<=480){
            ImageView imgTop=(ImageView)findViewById(R.id.top_image);
            imgTop.setImageResource(R.drawable.new_dl_03);
        }
        // Runs on every creation, whatever the branch above took, so the log is sent even when
        // sendRequest is about to leave this screen.
        sendLoginLog();
    }

    private void sendLoginLog(){
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().loginLogUrl);
        // A fixed userID of 0 is sent. The reply is ignored, and a failure only reaches the base
        // callback's handling.
        request.addParam("userID", 0);
        request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
        request.setListener(new JsonCallback<JSONObject>() {

            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
            }

            @Override
            public void callback(JSONObject jsonObject) {

            }
        });
        request.start(this);
    }

    private void sendRequest(String phoneNumber) {
        // The oid is saved before the request, so it stays stored even if the existence check
        // fails or returns an unexpected reply.
        AppPrefs.setOid(phoneNumber, this);

        HttpRequest request = new HttpRequest(ApiUrls.getInstance().checkOidExist);
        request.addParam("oid", phoneNumber);
        request.setListener(new JsonCallback<JSONObject>() {
            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
                ToastUtils.show(getApplication(), R.string.net_error);
            }

            @Override
            public void callback(JSONObject jsonObject) {
                try {
                    // Only ok == 1 navigates, and exist == 1 selects login while any other exist
                    // value selects registration. Any other ok value leaves this screen open. A
                    // missing key throws a JSONException, which is only printed.
                    if (jsonObject.getInt("ok") == 1) { // 查询成功
                        int isExist = jsonObject.getInt("exist");
                        if (isExist == 1) { // 已存在，进入登录界面
                            Intent intent = new Intent(LoginMainActivity.this, LoginActivity.class);
                            //将父Activity清空
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else { // 不存在，进入注册界面
                            Intent intent = new Intent(LoginMainActivity.this, RegeditEditorActivity.class);
                            //将父Activity清空
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.start(this);
    }

    private void initTopbarView() {
        // The top bar shows only the title; the left and right views and the left view's image are
        // hidden.
        mTitleView.setText(R.string.owl_title);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.GONE);
        ((ImageView) mLeftView.findViewById(R.id.view_image)).setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result code 110 is handed back to whichever activity started this one. Returning
            // true stops the default back handling from running as well.
            setResult(110);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Descript:游客登录
     */
    public void guestLogin(View view) {
        //检测是否游客登录次数超过10次
        int loginCounts = AppPrefs.getGuestLoginCount(this);
        // The check uses "> 10", so a stored count of 10 still lets the login through and raises
        // the count to 11. Every guest attempt after that is refused with a toast.
        if (loginCounts > 10) {
            //提示不能游客登录
            ToastUtils.show(this, R.string.guest_login_max_count);
            return;
        }
        // Guest identity is a fixed user id of -1000 and a fixed token string. Both are written
        // before MainActivity starts so that it reads them.
        AppPrefs.setUserId(-1000, this);
        AppPrefs.setToken("guest_token", this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("friendInit",true);
        // The count is raised only after MainActivity has been started. onActivityResult here does
        // not handle request code 102.
        startActivityForResult(intent, 102);
        AppPrefs.setGuestLoginCount(this, ++loginCounts);

        AppPrefs.setLoginType("guest", this);

        ReportSender.sendAtypeReport(60520, this);
    }


    /**
     * @Descript:开始登陆
     */
    public void beginLogin(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * @Descript:微博登陆
     */
    public void loginWeibo(View view) {
        weiboInstance = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://owl.app.example/router.php?c=user&a=loginCallbackWeibo");
        weiboInstance.setupConsumerConfig("YOUR_WEIBO_APP_KEY", "http://owl.app.example/router.php?c=user&a=loginCallbackWeibo");
        // The authorization result arrives in OauthDialogListener, and onComplete continues to
        // loginWeibo.
        weiboInstance.authorize(this, new OauthDialogListener(this));

        ReportSender.sendAtypeReport(60506, this);
        // The login type is recorded as soon as authorization starts, before it is known to
        // succeed.
        AppPrefs.setLoginType("weibo", this);
    }

    // 直接登录QQ，不进入 LoginActivity
    public void loginQQ(View view){
        //首先获取授权，获取成功后再使用qq登录并同时获取头像
        ThirdPartyTencentManager.getInstance(this).clearData();
        // onAuthDone reads the token and openId the manager just stored and passes them to
        // sendLoginQQ. Cancel and failure only show a toast.
        ThirdPartyTencentManager.getInstance(this).loginUseTencentWeibo(new IAuthListener() {
            @Override
            public void onCancel() {
                ToastUtils.show(LoginMainActivity.this,"您已经取消授权");
            }

            @Override
            public void onAuthFaile() {
                ToastUtils.show(LoginMainActivity.this,"验证失败，请重试");
            }

            @Override
            public void onAuthDone() {
                String token = ThirdPartyTencentManager.getInstance(LoginMainActivity.this).getToken();
                String id = ThirdPartyTencentManager.getInstance(LoginMainActivity.this).getOpenId();
                MyUtil.LOGD("LoginMainActivity,onAuthDone(),openID"+id);
                sendLoginQQ(token, id);
            }
        });
        ReportSender.sendAtypeReport(60510, this);
        // As with Weibo, the report and login type are written right after authorization starts,
        // not after the login succeeds.
        AppPrefs.setLoginType("qq", this);
    }

    protected void sendLoginQQ(String token, String id) {
        // The dialog cannot be cancelled, so it stays up until one of the two callbacks below
        // dismisses it.
        progressDialog = new LoadingDialog(this, true);
        progressDialog.show();
        progressDialog.setLoadingText("登录中...");
        progressDialog.setCancelable(false);
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
        request.addParam("method", "qq");
        request.addParam("token", token);
        request.addParam("id", id);
        // fprar carries the CommonParams map serialized to JSON by Gson, as in sendLoginLog and
        // loginWeibo.
        request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
        request.setListener(new JsonCallback<JSONObject>() {

            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
                ToastUtils.show(getApplication(), R.string.net_error);
                progressDialog.dismiss();
            }

            @Override
            public void callback(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    // On ok == 1, an empty icon or one starting with "default" starts the QQ
                    // avatar fetch before the profile is saved and this screen finishes. The fetch
                    // callback later starts the download service. On ok == 4, only the userID is
                    // stored, and this screen stays under the nickname screen. Other ok values do
                    // nothing.
                    if (jsonObject.getInt("ok") == 1) { //成功取得用户信息
                        //检测服务器返回的头像是否为空，或者是默认头像（头像字段以default开头），如果是，那么取qq的头像，否则不去了；
                        JSONObject  userinfo = jsonObject.getJSONObject("userinfo");
                        // getString throws when "icon" is missing. The catch below then only
                        // prints the error, so no navigation happens.
                        String header = userinfo.getString("icon");
                        Log.d(TAG,"server return icon="+header);
                        if (TextUtils.isEmpty(header) || header.startsWith("default")) {
                            getQQUserInfo();
                        }
                        weiboLoginParse(jsonObject, LoginMainActivity.this);
                        finish();
                    } else if (jsonObject.getInt("ok") == 4) { // 需要填写用户名和密码
                        Intent intent = new Intent(LoginMainActivity.this, RegeditEditorNicknameActivity.class);
                        intent.putExtra("from", "qq");
                        AppPrefs.setUserId(jsonObject.getInt("userID"), LoginMainActivity.this);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.start(this);
    }

    // 解析登录返回的数据
    void weiboLoginParse(JSONObject jsonObject, Context context) throws JSONException {
        AppPrefs.setUserId(jsonObject.getInt("userID"), context);
        AppPrefs.setToken(jsonObject.getString("token"), context);

        // The installed-app report runs only for a non-zero userID. The guest id of -1000 never
        // reaches this method.
        if (jsonObject.getInt("userID") != 0) {
            AppListReporter.reportInstalledApps(context);
        }

        AppPrefs.setUsername(jsonObject.getString("uname"), context);
        // optJSONObject returns null when "userinfo" is absent, and the next line dereferences it.
        // Callers in this class have already read "userinfo" with getJSONObject.
        JSONObject userinfo = jsonObject.optJSONObject("userinfo");
        AppPrefs.setIcon(userinfo.optString("icon"), context);
        AppPrefs.setNickname(userinfo.optString("nickname"), context);
        AppPrefs.setSign(userinfo.optString("sign"), context);
        AppPrefs.setSex(userinfo.optInt("sex"), context);
        AppPrefs.setPassword(userinfo.optString("passworld"), context);
        AppPrefs.setPlayTime(userinfo.optInt("totalPlayTime"), context);
        // A pending guest upgrade returns to AppPrefs.activityClass. The flag is cleared after
        // that start, so a later login goes to MainActivity.
        if (AppPrefs.isGuestWantLogin(context)) {
            Intent act = new Intent(context, AppPrefs.activityClass);
            act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(act);
            AppPrefs.setGuestWantLogin(context, false);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("friendInit", true);
            boolean isFirstLogin = false;
            // optInt gives 0 for a missing key, so a reply without "logined" counts as a first
            // login. A value such as 2 keeps the default of false.
            if (jsonObject.optInt("logined") == 0) {
                isFirstLogin = true;
            } else if (jsonObject.optInt("logined") == 1) {
                isFirstLogin = false;
            }
            AppPrefs.setFirstLogin(isFirstLogin, context);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    // 获取QQ头像
    protected void getQQUserInfo() {
        // Asks the Tencent manager for account info and hands a non-empty head image URL to
        // DownloadImageService. A failure shows a toast.
        ThirdPartyTencentManager.getInstance(this).getTencentAccountInfo(new ThirdPartyTencentManager.IGetTencentAccountInfoListener() {
            @Override
            public void onGetInfoSuccess(ThirdPartyAccountInfo info) {
                String thirdHeadUrl = info.getThirdHeadUrl();
                if (!TextUtils.isEmpty(thirdHeadUrl)) {
                    Intent intent = new Intent(LoginMainActivity.this, DownloadImageService.class);
                    intent.putExtra("url", thirdHeadUrl);
                    startService(intent);
                }
            }

            @Override
            public void onGetInfoFaile() {
                ToastUtils.show(LoginMainActivity.this,"验证异常，请重试");
            }
        });
    }

    /**
     * @Descript:开始注册
     */
    public void beginRegist(View view) {
        Intent intent = new Intent(this, RegeditEditorActivity.class);
        startActivity(intent);
    }

    // 通过 Shared Preferences 进行在线 登录判断
    private boolean isOauthSina(Weibo weibo) {
        // Reads the token saved by OauthDialogListener. It is valid only when weibo is non-null,
        // the token is non-empty, and startTime + expires_in is later than the current time in
        // milliseconds. For example, startTime 1,000,000 with expires_in "3600" is valid until
        // 1,003,600. A non-numeric expires_in throws NumberFormatException.
        String access_token = this.getSharedPreferences("sinaAuth", MODE_PRIVATE).getString("access_token", "");
        int expires_in = Integer.valueOf(this.getSharedPreferences("sinaAuth", MODE_PRIVATE).getString("expires_in", "0"));
        System.out.println(this.getSharedPreferences("sinaAuth", MODE_PRIVATE).getLong("startTime", 0) + expires_in + "当前时间：" + System.currentTimeMillis());
        System.out.println(this.getSharedPreferences("sinaAuth", MODE_PRIVATE).getLong("startTime", 0) + "     " + expires_in);
        boolean isOauth = false;
        if (weibo != null && (!access_token.equals("")) && (expires_in + this.getSharedPreferences("sinaAuth", MODE_PRIVATE).getLong("startTime", 0)) > System.currentTimeMillis())
            isOauth = true;
        return isOauth;
    }

    class OauthDialogListener implements WeiboAuthListener {
        final LoginMainActivity activity;

        OauthDialogListener(LoginMainActivity activity) {
            this.activity = activity;
        }

        /**
         * Persists the credentials before starting the server login, because getWeiboUserInfo and
         * getFriends rebuild the access token from these preferences.
         */
        public void onComplete(Bundle values) {
            // 获取授权后返回用户的id和access_token
            String uid = values.getString("uid");
            String access_token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            // 存入 Shared Preferences
            SharedPreferences.Editor prefs = activity.getSharedPreferences("sinaAuth", MODE_PRIVATE).edit();
            prefs.putString("access_token", access_token);
            prefs.putString("expires_in", expires_in);
            //系统时间-》
            prefs.putLong("startTime", System.currentTimeMillis());
            // Long.valueOf throws NumberFormatException when the bundle has no numeric "uid", so
            // nothing below runs.
            prefs.putLong("uid", Long.valueOf(uid));
            // commit writes synchronously, so the values are already stored when loginWeibo
            // triggers getWeiboUserInfo.
            prefs.commit();
            isSinaFinish = true;
            loginWeibo(access_token, Long.valueOf(uid));
        }

        public void onCancel() {
            ToastUtils.show(activity, "用户已取消");
        }

        public void onError(WeiboDialogError arg0) {
            ToastUtils.show(activity, "网络异常，请重试");
        }

        public void onWeiboException(WeiboException arg0) {
            ToastUtils.show(activity, "验证异常，请重试");
        }

        public void onDismiss(DialogInterface arg0) {
        }
    }


    // 获得个人信息
    public void getWeiboUserInfo() {
        // Uses the credentials stored by OauthDialogListener.onComplete; without them the uid
        // defaults to 0 and the token string to empty.
        SharedPreferences prefs = getSharedPreferences("sinaAuth", MODE_PRIVATE);
        String access_token = prefs.getString("access_token", "");
        String expires_in = prefs.getString("expires_in", "");
        long uid = prefs.getLong("uid", 0);
        System.out.println("GGGGGGGG+" + expires_in);
        Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token, expires_in);
        UsersAPI usersAPI = new UsersAPI(accessToken);
        usersAPI.show(uid, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                Log.e(TAG, "", e);
            }

            @Override
            public void onError(WeiboException e) {
                Log.e(TAG, "", e);
            }

            @Override
            public void onComplete(String s) {
                Log.d(TAG, s);
                Gson gson = new Gson();
                // The reply is mapped by Gson onto WeiboUserInfoResp. Only a non-empty
                // profile_image_url starts the download service, and SDK errors are only logged.
                WeiboUserInfoResp weiboUserInfoResp = gson.fromJson(s, WeiboUserInfoResp.class);
                String url = weiboUserInfoResp.getProfile_image_url();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(LoginMainActivity.this, DownloadImageService.class);
                    intent.putExtra("url", url);
                    startService(intent);
                }
            }
        });
    }

    // 微博登陆
    public void loginWeibo(String access_token, long uid) {
        // Follows the same steps as sendLoginQQ, with method "weibo" and the numeric Weibo uid as
        // the id. On ok == 4 it tags the nickname screen with "weibo".
        progressDialog = new LoadingDialog(this, true);
        progressDialog.show();
        progressDialog.setLoadingText("登录中...");
        progressDialog.setCancelable(false);
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
        request.addParam("method", "weibo");
        request.addParam("token", access_token);
        request.addParam("id", uid);
        request.addParam("fprar", new Gson().toJson(CommonParams.buildParams(this)));
        request.setListener(new JsonCallback<JSONObject>() {

            @Override
            public void onHasAnyException(Throwable e) {
                super.onHasAnyException(e);
                ToastUtils.show(getApplication(), R.string.net_error);
                progressDialog.dismiss();
            }

            @Override
            public void callback(JSONObject jsonObject) {
                progressDialog.dismiss();
                try {
                    if (jsonObject.getInt("ok") == 1) { //成功取得用户信息
                        //检测服务器返回的头像是否为空，或者是默认头像（头像字段以default开头），如果是，那么取微博的头像，否则不去了；
                        JSONObject  userinfo = jsonObject.getJSONObject("userinfo");
                        String header = userinfo.getString("icon");
                        Log.d(TAG,"server return icon="+header);
                        if (TextUtils.isEmpty(header) || header.startsWith("default")) {
                            // Runs before weiboLoginParse and finish(), so the Weibo avatar
                            // request is already started when this screen closes.
                            getWeiboUserInfo();
                        }
                        weiboLoginParse(jsonObject, LoginMainActivity.this);
                        finish();
                    } else if (jsonObject.getInt("ok") == 4) { // 需要填写用户名和密码
                        Intent intent = new Intent(LoginMainActivity.this, RegeditEditorNicknameActivity.class);
                        intent.putExtra("from", "weibo");
                        AppPrefs.setUserId(jsonObject.getInt("userID"), LoginMainActivity.this);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.start(this);
    }

    public void getFriends() {
        // Requests one page of 50 friends from cursor 0 with the stored credentials. Only the next
        // cursor is printed, and errors are logged.
        SharedPreferences prefs = getSharedPreferences("sinaAuth", MODE_PRIVATE);
        String access_token = prefs.getString("access_token", "");
        String expires_in = prefs.getString("expires_in", "");
        long uid = prefs.getLong("uid", 0);
        Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token, expires_in);
        FriendshipsAPI friends = new FriendshipsAPI(accessToken);
        friends.friends(uid, 50, 0, true, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                Log.e(TAG, "", e);
            }

            @Override
            public void onError(WeiboException e) {
                Log.e(TAG, "", e);
            }

            @Override
            public void onComplete(String s) {
                Gson gson = new Gson();
                FriendsListResp friendsListResp = gson.fromJson(s, FriendsListResp.class);
                System.out.println(friendsListResp.getNext_cursor());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Tencent request code is forwarded to the manager's listener. Other results,
        // including the guest request 102, are not handled, and super is not called.
        if (requestCode == TencentConstants.TEXCENT_WEIBO_ACTIVITY_CODE) {
            ThirdPartyTencentManager.getInstance(LoginMainActivity.this).getActivityResultListener().onActivityResult(resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from this Tencent SDK call is caught and logged, so destruction still
        // completes.
        try{
            com.tencent.weibo.sdk.android.component.sso.a_2.a(this);
        } catch (Exception ex) {
            LogUtil.error("LoginMainActivity,unregister receiver faile");
        }
    }
}
