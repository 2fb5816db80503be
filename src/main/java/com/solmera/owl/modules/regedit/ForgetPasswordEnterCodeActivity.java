/*
 * Second step of password recovery. It shows the phone number passed in the "oid" extra and
 * listens for incoming SMS so SMSBroadcase can fill the code field. It then sends the typed code
 * to the server for login. The SMS receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. EnterCodeCallback handles the reply and may finish
 * this activity or open a follow-up screen.
 */
package com.solmera.owl.modules.regedit;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.Application;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.broadcast.SMSBroadcase;
import com.solmera.sdk.datareport.CommonParams;

import java.util.List;

public class ForgetPasswordEnterCodeActivity extends BaseActivity{

    private EditText codeEdit;
    private String phoneNumber;
    private SMSBroadcase smsReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_recover_pwd_2);
        codeEdit = (EditText)findViewById(R.id.edt_view);
        codeEdit.setHint(R.string.enter_auth);
        // SendCodeCallback always puts this extra; another launcher that omits it leaves
        // phoneNumber null.
        phoneNumber = getIntent().getStringExtra("oid");
        TextView tex_msg = (TextView)findViewById(R.id.tex_msg);
        tex_msg.setText(String.format(getResources().getString(R.string.check_num_prompt), phoneNumber));
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SMSBroadcase(codeEdit);
        // Without the matching unregisterReceiver in onDestroy, the receiver would outlive the
        // activity and Android reports it as leaked.
        registerReceiver(smsReceiver, intentFilter);
        initTitle();
    }

    private void initTitle() {
        mTitleView.setText(R.string.get_pwd);
        mTitleView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }
    
    public void validateCode(View v) {
        String authCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            ToastUtils.show(getApplication(), R.string.please_enter_content);
        } else {
            HttpRequest s = new HttpRequest(ApiUrls.getInstance().userAuthLogin);
            s.addParam("auth", (Object) authCode);
            s.addParam("oid", (Object) phoneNumber);
            // Device parameters from CommonParams are serialized by Gson and sent as one JSON
            // string under "fprar".
            s.addParam("fprar", (Object) new com.google.gson.Gson().toJson(CommonParams.buildParams(this)));
            s.addParam("pushid", (Object) AppPrefs.getPushId(this));
            List list = ((Application)this.getApplication()).contacts;
        	// A null contacts list is sent as a count of 0, so the parameter is always an int.
        	s.addParam("contactNum", list != null ? list.size() : 0);
            s.setResponseHandler(new EnterCodeCallback(this));
            s.start(this);
        }
    }

}
