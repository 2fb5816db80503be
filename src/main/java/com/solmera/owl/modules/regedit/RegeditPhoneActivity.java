/*
 * Registration entry screen that collects a phone number and agreement to the terms. The next
 * button's RegisterClickListener is given this activity, which exposes phoneEdit and agreeCheckBox
 * at package level. A link opens the licence and privacy page in WebViewActivity.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class RegeditPhoneActivity extends BaseActivity {

    EditText phoneEdit;
    
    CheckBox agreeCheckBox;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_phone);
        setNextButtonListener(findViewById(R.id.btn_next));
        phoneEdit = (EditText)findViewById(R.id.edt_view);
        
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
     
    }
    
    @Override
    public void initMiddle(TextView textView) {
        // Super runs before setText here, so this title replaces any text the base class sets.
        super.initMiddle(textView);
        textView.setText(R.string.enter_phone_num1);
    }

    private void setNextButtonListener(View button) {
        button.setOnClickListener(new RegisterClickListener(this));
    }

    public void showLicenceAndPrivacy(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", ApiUrls.getInstance().protocolHtml);
        // The title is passed as an int resource id, which WebViewActivity reads back with
        // getIntExtra.
        intent.putExtra("title", R.string.privacy_tip);
        this.startActivity(intent);
    }
}
