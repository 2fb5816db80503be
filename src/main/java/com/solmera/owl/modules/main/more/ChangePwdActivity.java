/*
 * Changes the password. Two fields hold the new password and its confirmation, each with its own
 * clear button, and PwdMatchWatcher watches the confirmation while holding the new-password field.
 * On submit the text must be non-empty and both fields must match. The new password is then hashed
 * with MD5 and sent to modifyUserInfo with type 5, along with the stored password as original.
 * ChangePwdCallback receives the hashed value.
 */
package com.solmera.owl.modules.main.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class ChangePwdActivity extends BaseActivity {
    /**
     * Assigned in initPwdInputs; updateSendButton dereferences it, so it must not be called before
     * onCreate has run that method.
     */
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_change_pwd);

        initPwdInputs();
        initTitleBar();
    }

    private void initPwdInputs() {
        EditText newPwdView = (EditText) findViewById(R.id.new_pwd_view);
        findViewById(R.id.mCancelSearchBtn2).setOnClickListener(new ClearPwdTextClickListener(this, newPwdView));

        EditText confirmView = (EditText) findViewById(R.id.new_pwd_again_view);
        findViewById(R.id.mCancelSearchBtn3).setOnClickListener(new ClearConfirmTextClickListener(this, confirmView));

        confirmView.addTextChangedListener(new PwdMatchWatcher(this, newPwdView));
        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new ChangePwdSubmitListener(this));
    }

    protected void updateSendButton(boolean enabled) {
        // Only the background changes, not the button's enabled state, so the send listener still
        // fires in either look.
        if (enabled) {
            sendButton.setBackgroundResource(R.drawable.login_button_selector);
        } else {
            sendButton.setBackgroundResource(R.drawable.login_button_selector5);
        }
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.change_pwd);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mLeftView.setOnClickListener(new ChangePwdFinishListener(this));
    }

    protected void submitNewPwd() {
        // Read from AppPrefs and sent under original as it is; it is not hashed here, unlike the
        // new password.
        String oldPwd = AppPrefs.getPassword(this);

        EditText newPwdEditText = (EditText) findViewById(R.id.new_pwd_view);
        String newPwd = newPwdEditText.getText().toString();

        EditText againPwdEditText = (EditText) findViewById(R.id.new_pwd_again_view);
        String againPwd = againPwdEditText.getText().toString();

        if (newPwd == null || newPwd.length() == 0) {
            ToastUtils.show(getApplication(), R.string.please_enter_content);
        } else if (!newPwd.equals(againPwd)) {
            ToastUtils.show(getApplication(), R.string.pwd_not_same);
        } else {
            HttpRequest req = new HttpRequest(ApiUrls.getInstance().modifyUserInfo);
            req.addParam("type", 5);
            // newPwd is replaced by its MD5 form, so both the request and ChangePwdCallback get
            // the hash, never the typed text.
            newPwd = Md5Utils.md5(newPwd);
            req.addParam("info", newPwd);
            req.addParam("original", oldPwd);
            req.setResponseHandler(new ChangePwdCallback(this, newPwd));
            req.start(this);
        }
    }

}
