/*
 * Registration step where the user enters a nickname and gender. The "from" extra decides how it
 * starts: "weibo" or "qq" fetch that account's profile, anything else leaves the form empty, and
 * each branch sends a different report code. handleMessage, reached through the handler field,
 * fills the nickname and gender radios from a WeiboUserInfoResp. loginQQ and loginWeibo post the
 * stored third-party token to the auth endpoint behind a non-cancelable loading dialog, which is
 * handed to the login callback. Back must be pressed twice within 1.5 seconds to leave.
 */
package com.solmera.owl.modules.regedit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.login.ThirdPartyTencentManager;
import com.solmera.owl.modules.login.WeiboUserInfoResp;
import com.solmera.owl.util.ReportSender;
import com.solmera.sdk.datareport.CommonParams;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.UsersAPI;

public class RegeditEditorNicknameActivity extends BaseActivity implements Handler.Callback{

    public static final String TAG = RegeditEditorNicknameActivity.class
            .getSimpleName();

    EditText nicknameEdit;
    
    private RadioButton boyRadio;
    
    private RadioButton girlRadio;

    String from;

    private int savedGender;
    
    /**
     * Down time of the previous counted back press, in the uptime milliseconds KeyEvent uses;
     * starts at 0.
     */
    private long lastBackTime;

    
    /**
     * Built during construction on the main thread, so it uses the main looper and passes every
     * message to handleMessage.
     */
    Handler handler = new Handler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_nick_name);
        setNextButtonListener(findViewById(R.id.btn_next));
        
        nicknameEdit = (EditText)findViewById(R.id.edt_view);
        nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        
        boyRadio = (RadioButton)findViewById(R.id.boy_radio_btn);
        girlRadio= (RadioButton)findViewById(R.id.girl_radio_btn);
        savedGender = AppPrefs.getSex(this);
        // 是否从微博过来
        from =  getIntent().getStringExtra("from");
        // Only the exact strings "weibo" and "qq" trigger a profile fetch; a null extra falls
        // through to the default branch.
        if(from != null && from.equals("weibo")){ // 从微博登陆
            fetchWeiboUserInfo(); 
            ReportSender.sendAtypeReport(60507, this);
        } else if(from != null && from.equals("qq")){ // qq登陆情况
            fetchQqAccountInfo();
            ReportSender.sendAtypeReport(60511, this);
        } else {
            ReportSender.sendAtypeReport(60503, this);
        }
    }

    private void fetchQqAccountInfo(){
        ThirdPartyTencentManager.getInstance(this).getTencentAccountInfo(new NicknameTencentInfoListener(this));
    }
    @Override
    public void initMiddle(TextView textView) {
        textView.setText(R.string.enter_nickname_title);
        super.initMiddle(textView);
    }
    public void fetchWeiboUserInfo(){
        // Mode 0 is MODE_PRIVATE; missing entries yield "", "" and 0, which are passed on
        // unchanged.
        SharedPreferences pref = this.getSharedPreferences("sinaAuth", 0);
        String accessToken = pref.getString("access_token","");
        String expiresIn = pref.getString("expires_in","");
        long uid = pref.getLong("uid", 0);
      
        System.out.println("GGGGGGGG+"+"       "+expiresIn);
        Oauth2AccessToken mAccessToken= new Oauth2AccessToken(accessToken, expiresIn);
        UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
        // Results go to NicknameWeiboListener; refreshWeiboUserInfo repeats these steps but sends
        // the result to WeiboAvatarListener.
        mUsersAPI.show(uid,  new NicknameWeiboListener(this));
    }

    private void setNextButtonListener(View button) {
        button.setOnClickListener(new SaveNicknameClickListener(this));
    }
    public void loginQQ() {

        String token  = ThirdPartyTencentManager.getInstance(RegeditEditorNicknameActivity.this).getToken();
        String id = ThirdPartyTencentManager.getInstance(RegeditEditorNicknameActivity.this).getOpenId();
        // The dialog is shown and made non-cancelable before the request starts, and is handed to
        // QqLoginCallback.
        LoadingDialog dialog = new LoadingDialog(this, true);
        dialog.show();
        dialog.setLoadingText("登录中...");
        dialog.setCancelable(false);
        HttpRequest s = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
        s.addParam("method", (Object) "qq");
        s.addParam("token", (Object) token);
        s.addParam("id", (Object) id);
        s.addParam("fprar", (Object) new com.google.gson.Gson().toJson(CommonParams.buildParams(this)));
        s.addParam("pushid", (Object) AppPrefs.getPushId(this));
        s.setResponseHandler(new QqLoginCallback(this, dialog));
        s.start(this);
    }

  
    protected void refreshTencentAccountInfo(){
        // Same Tencent query as fetchQqAccountInfo, but the result goes to TencentAvatarListener
        // instead of NicknameTencentInfoListener.
        ThirdPartyTencentManager.getInstance(RegeditEditorNicknameActivity.this).getTencentAccountInfo(new TencentAvatarListener(this));
    }

    public void loginWeibo() {
        SharedPreferences pref = this.getSharedPreferences("sinaAuth", 0);
        String accessToken = pref.getString("access_token","");
        long uid = pref.getLong("uid", 0);
        LoadingDialog dialog = new LoadingDialog(this, true);
        dialog.show();
        dialog.setLoadingText("登录中...");
        dialog.setCancelable(false);
        HttpRequest s = new HttpRequest(ApiUrls.getInstance().userLoginAuth);
        s.addParam("method", (Object) "weibo");
        s.addParam("token", (Object) accessToken);
        // Unlike the QQ path, the id is the numeric uid from the "sinaAuth" preferences, which is
        // 0 when none is stored.
        s.addParam("id", uid);
        s.addParam("fprar", (Object) new com.google.gson.Gson().toJson(CommonParams.buildParams(this)));
        s.addParam("pushid", (Object) AppPrefs.getPushId(this));
        s.setResponseHandler(new WeiboLoginCallback(this, dialog));
        s.start(this);
    }
    
    protected void refreshWeiboUserInfo(){
        SharedPreferences pref = this.getSharedPreferences("sinaAuth", 0);
        String accessToken = pref.getString("access_token","");
        String expiresIn = pref.getString("expires_in","");
        long uid = pref.getLong("uid", 0);
      
        System.out.println("GGGGGGGG+"+"       "+expiresIn);
        Oauth2AccessToken mAccessToken= new Oauth2AccessToken(accessToken, expiresIn);
        UsersAPI mUsersAPI = new UsersAPI(mAccessToken);
        mUsersAPI.show(uid,  new WeiboAvatarListener(this));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            // Example: presses at 1000 ms and 2200 ms are 1200 apart, under 1500, so the activity
            // finishes. A second press at 2600 ms is 1600 apart, so only the toast shows and 2600
            // is stored.
            if(event.getDownTime() - lastBackTime < 1500){
                finish();
            } else {
                // While a shake is active, back only stops it and returns before lastBackTime is
                // updated, so that press does not count as the first of a double press.
                if (ShakeAnimator.shaking) {
                    ShakeAnimator.setShaking(false, getApplicationContext());
                    return true;
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.enter_again_back, Toast.LENGTH_SHORT).show();
                }
            }
            lastBackTime = event.getDownTime();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Expects msg.obj to be a WeiboUserInfoResp; any other object throws ClassCastException.
        WeiboUserInfoResp data = (WeiboUserInfoResp) msg.obj;
        nicknameEdit.setText(data.getScreen_name());
        String gender = data.getGender();
        // "m" and "f" match in any case; any other or missing gender leaves both radios as they
        // were.
        if(gender !=null && gender.equalsIgnoreCase("m")){
            boyRadio.setChecked(true);
            girlRadio.setChecked(false);
        } else if(gender != null && gender.equalsIgnoreCase("f")){
            boyRadio.setChecked(false);
            girlRadio.setChecked(true);
        }
 
        // Returning false tells Handler that further handling is allowed, so its own handleMessage
        // also runs.
        return false;
    }
    
   

}
