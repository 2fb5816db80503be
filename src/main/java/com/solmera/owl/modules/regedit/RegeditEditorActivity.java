/*
 * Phone verification screen with two modes picked by the "from" extra. "bind" attaches a phone
 * number. Anything else, including no extra, is phone registration, which is reported and stored
 * as the login type. The mode picks the next button's listener, the title, and the server call the
 * resend button makes. An SMS receiver fills the code field while the screen lives, and onDestroy
 * cancels any pending countdown task before unregistering the receiver. Package-level fields such
 * as phoneEdit, resendCountdown and sendTask are reachable by the listeners and callbacks in this
 * package.
 */
package com.solmera.owl.modules.regedit;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.broadcast.SMSBroadcase;
import com.solmera.owl.util.ReportSender;
import com.solmera.sdk.datareport.CommonParams;

public class RegeditEditorActivity extends BaseActivity {

    EditText phoneEdit;
    EditText authCodeEdit;
    
    Button resendButton;

    CheckBox agreeCheckBox;
    
    CountdownTask sendTask;
    
    /** 数秒 */
    int resendCountdown = 0;
    
    private String from;
    
    private SMSBroadcase smsReceiver;
    
    /**
     * Plain password for registration, created on first use by resendRegisterCode and then reused,
     * so every resend from this screen sends the same MD5 hash.
     */
    private String password;
    
    // 抢卡需要
    private View robCardView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_check_phone);
        
        robCardView = findViewById(R.id.robcard);
        showRobCardIfNeeded();
        
        from = getIntent().getStringExtra("from");
        
        phoneEdit = (EditText)findViewById(R.id.phone_num_view);
        // Same preference order as the recovery screen: stored oid first, saved phone number as
        // the fallback.
        String oid = AppPrefs.getOid(this);
        if (TextUtils.isEmpty(oid)) {
            oid = AppPrefs.getPhoneNumber(this);
        }

        phoneEdit.setText(oid);
        
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        
        TextView alertNext = (TextView)findViewById(R.id.btn_next);
        setNextButtonListener(alertNext);
        
        authCodeEdit = (EditText)findViewById(R.id.edt_view);
        authCodeEdit.setHint(R.string.enter_auth);
        authCodeEdit.addTextChangedListener(new CodeInputWatcher(this, alertNext));
        resendButton = (Button)findViewById(R.id.resend_code_btn);
        
        IntentFilter intentFilter = new IntentFilter(
        "android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SMSBroadcase(authCodeEdit);
        registerReceiver(smsReceiver, intentFilter);
        
        // Bind mode only relabels the button; the 60502 report and the "phone" login type are
        // recorded only outside bind mode.
        if(from != null && from.equals("bind")) {
            alertNext.setText("绑定");
        } else {
            ReportSender.sendAtypeReport(60502, this);
            AppPrefs.setLoginType("phone", this);
        }
    }
    
    private void showRobCardIfNeeded(){
        // The robcard view is made visible only when the launcher passed isShow=true and the
        // preference reports the card as finished; otherwise it keeps its layout visibility.
        if(getIntent().getBooleanExtra("isShow", false) && AppPrefs.isRobCardFinished(this)){
            robCardView.setVisibility(View.VISIBLE);
        }
    }
    
    public void showLicenceAndPrivacy(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", ApiUrls.getInstance().protocolHtml);
        // The title goes in as an int resource id, and WebViewActivity reads it back with
        // getIntExtra.
        intent.putExtra("title", R.string.privacy_tip);
        this.startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        // 先取消发送任务
        if(sendTask!=  null){
            sendTask.cancel(true);
        }
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public void initMiddle(TextView textView) {
        if(from != null && from.equals("bind")) {
            textView.setText(R.string.phone_bind);
        } else {
            textView.setText(R.string.enter_auth1);
        }
        super.initMiddle(textView);
    }

    @Override
    public void initRight(ImageView iconView, TextView textView, View bgView){
        // Super runs first, so the visibility and text set below replace whatever the base class
        // sets on these views.
        super.initRight(iconView, textView, bgView);
        bgView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        textView.setText(R.string.switch_account_login);
        textView.setOnClickListener(new OpenLoginClickListener(this));
    }
    
    private void setNextButtonListener(View button) {
        if(from != null && from.equals("bind")) {
            button.setOnClickListener(new BindPhoneClickListener(this));
        } else  {
            button.setOnClickListener(new SendCodeClickListener(this));
        }
    }
    
    protected void showInvalidCodeDialog() {
        // The dialog is shown before its window content is replaced. The second setContentView
        // swaps in an inflated copy of the same layout, so the text and button can be looked up on
        // oneButtonDialog.
        final AlertDialog d = new AlertDialog.Builder(RegeditEditorActivity.this).create();
        d.show();
        d.getWindow().setContentView(R.layout.popup_dialog_yes);
        LayoutInflater factory = LayoutInflater.from(RegeditEditorActivity.this);
        View oneButtonDialog = factory.inflate(R.layout.popup_dialog_yes, null);
        d.getWindow().setContentView(oneButtonDialog);
        TextView tv = (TextView)oneButtonDialog.findViewById(R.id.input_body);
        tv.setText(R.string.invalid_validate_code);
        Button confirm = (Button)oneButtonDialog.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(new DismissDialogClickListener(this, d));
    }   

    /**
     * 重新发送验证码按钮
     */
    public void reSendValidateCode(View view) {
        if(from != null && from.equals("bind")) {
            resendBindCode();
        } else {
            resendRegisterCode();
        }
    }

    /**
     * 重新发送绑定验证码
     */
    private void resendBindCode() {
        // A running countdown turns the tap into a no-op, with no toast.
        if (resendCountdown > 0) {
            return;
        }
        String phoneText = phoneEdit.getText().toString();
        // Same rule as the other phone checks: exactly 11 characters, with the characters
        // themselves not checked.
        if (TextUtils.isEmpty(phoneText) || phoneText.length() != 11) {
            ToastUtils.show(this, R.string.input_right_phone);
            return;
        }
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().getVerificationCode);
        request.addParam("oid", (Object) phoneText);
        request.setResponseHandler(new VerifyCodeCallback(this, phoneText));
        request.start(this);
    }
    
    /**
     * 重新发送注册验证码
     */
    private void resendRegisterCode() {
        if (resendCountdown > 0) {
            return;
        }
        String phoneText = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneText) || phoneText.length() != 11) {
            ToastUtils.show(RegeditEditorActivity.this, R.string.input_right_phone);
            return;
        }
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().userSign);
        request.addParam("oid", (Object) phoneText);
        if(password == null ||password.equals("")){
            password = AppPrefs.generateRandomId();
        }
        // Only the MD5 hash is sent as "passworld", and the same hash is handed to
        // PasswordRegisterCallback.
        String passwordMD5 = Md5Utils.md5(password);
        request.addParam("passworld", (Object) passwordMD5);
        request.addParam("fprar", (Object) new com.google.gson.Gson().toJson(CommonParams.buildParams(RegeditEditorActivity.this)));
        request.setResponseHandler(new PasswordRegisterCallback(RegeditEditorActivity.this, phoneText, passwordMD5));
        request.start(RegeditEditorActivity.this);
    }
    

}
