/*
 * Edits the user's nickname. The field is prefilled from AppPrefs with the cursor at the end, and
 * listener classes in this package handle typing, the keyboard action, the clear button and the
 * back view. btnClickChangeNickName sends the text to modifyUserInfo with type 2; blank or
 * unchanged input only shows a toast. ChangeNameCallback handles the reply and receives the name
 * that was sent.
 */
package com.solmera.owl.modules.main.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

public class ChangeNameActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_change_name);
        initEditText();
        initTitleBar();
    }

    private void initEditText() {
        EditText mFriendSearchTxt = (EditText) findViewById(R.id.mFriendSearchTxt);
        View mCancelSearchBtn = this.findViewById(R.id.mCancelSearchBtn);
        String nickname = AppPrefs.getNickname(this);
        if (TextUtils.isEmpty(nickname)) {
            mFriendSearchTxt.setText("");
        } else {
            mFriendSearchTxt.setText(nickname);
            // Putting the cursor at the end means typing appends to the current nickname.
            mFriendSearchTxt.setSelection(nickname.length());
        }

        mFriendSearchTxt.addTextChangedListener(new ChangeNameWatcher(this, mCancelSearchBtn));
        mFriendSearchTxt.setOnEditorActionListener(new NameEditorActionListener(this));
        // The clear button's listener holds the field it empties.
        mCancelSearchBtn.setOnClickListener(new ClearNameTextClickListener(this, mFriendSearchTxt));
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.change_name);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mRightView.setVisibility(View.GONE);
        mLeftView.setOnClickListener(new ChangeNameFinishListener(this));
    }

    public void btnClickChangeNickName(View v) {
        sendChangeNameReq();
    }

    /**
     * Protected, so classes in this package can trigger the same checks and request.
     */
    protected void sendChangeNameReq() {
        EditText mFriendSearchTxt = (EditText) findViewById(R.id.mFriendSearchTxt);
        String newName = mFriendSearchTxt.getText().toString();
        // Whitespace-only text is not empty and gets sent; text exactly equal to the stored
        // nickname is rejected with a toast.
        if (newName == null || newName.length() == 0) {
            ToastUtils.show(getApplication(), R.string.please_enter_content);
        } else if (newName.equals(AppPrefs.getNickname(this))) {
            ToastUtils.show(getApplication(), R.string.content_not_changed);
        } else {
            HttpRequest req = new HttpRequest(ApiUrls.getInstance().modifyUserInfo);
            // The signature screen uses the same modifyUserInfo endpoint with type 3 and the
            // password screen with type 5; only type and info differ.
            req.addParam("type", 2);
            req.addParam("info", newName);
            // The callback receives newName, the exact value sent, instead of reading the field
            // again.
            req.setResponseHandler(new ChangeNameCallback(this, newName));
            req.start(this);
        }
    }

    /**
     * A character count of zero picks login_button_selector3; any other count picks
     * login_button_selector.
     */
    protected void updateRightButton(int characterCount) {
        if (characterCount == 0)
            mRightView.setBackgroundResource(R.drawable.login_button_selector3);
        else
            mRightView.setBackgroundResource(R.drawable.login_button_selector);
    }
}
