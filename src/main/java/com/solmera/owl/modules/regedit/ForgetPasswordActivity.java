/*
 * First step of password recovery: pre-fills a phone field from stored preferences and, on tap,
 * asks the server to send a verification code to the entered number. The reply goes to
 * SendCodeCallback, which opens the code-entry screen on success.
 */
package com.solmera.owl.modules.regedit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class ForgetPasswordActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_forget_pwd);       
        EditText eText = (EditText)findViewById(R.id.edt_view);
        
        // A stored oid takes priority; the saved phone number is used only when the oid is null or
        // empty.
        String oid = AppPrefs.getOid(this);
        if (!TextUtils.isEmpty(oid)) {
            eText.setText(oid);
        } else {
            String phoneNumber = AppPrefs.getPhoneNumber(this);
            eText.setText(phoneNumber);
        }
        
        initTitle();
    }

    private void initTitle() {
        mTitleView.setText(R.string.get_pwd);
        mTitleView.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.GONE);
    }
    
    public void recoverPassword(View v) {
        EditText eText = (EditText)findViewById(R.id.edt_view);
        String phone = eText.getText().toString();
        // Only the length is checked, not the characters, so any 11-character entry is sent as the
        // oid.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            HttpRequest s = new HttpRequest(ApiUrls.getInstance().getPassword);
            s.addParam("oid", (Object) phone);
            s.setResponseHandler(new SendCodeCallback(ForgetPasswordActivity.this, phone));
            s.start(this);
            // The toast is shown right after start is called, without waiting for SendCodeCallback
            // to see the reply.
            ToastUtils.show(this, R.string.validate_code_already_send);
        } else {
            ToastUtils.show(this, R.string.input_right_phone);
        }
    }

}
