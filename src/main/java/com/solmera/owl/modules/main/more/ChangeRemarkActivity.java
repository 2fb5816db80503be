/*
 * Edits the remark shown for another user, whose id and current remark arrive as the userID and
 * remark intent extras. The field is prefilled with the remark. sendChangeNameReq rejects empty,
 * unchanged or over-length text, then posts a JSON list of one RemarkUploadEntity to
 * friendSetRemark as fRemarks. ChangeRemarkCallback parses the reply as BaseEntity and receives
 * the new remark.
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
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.RemarkUploadEntity;

import java.util.ArrayList;
import java.util.List;

public class ChangeRemarkActivity extends BaseActivity {
    /**
     * Target user id from the userID extra, or 0 when the extra is absent.
     */
    int userId;
    /**
     * Remark as received, possibly null; it is used only to reject an unchanged submission.
     */
    private String originalRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_change_remark);
        initRemarkInput();
        initTitleBar();
    }

    private void initRemarkInput() {
        EditText remarkInput = (EditText) findViewById(R.id.mFriendSearchTxt);
        View clearView = this.findViewById(R.id.mCancelSearchBtn);
        String remark = getIntent().getStringExtra("remark");
        this.originalRemark = remark;
        if (TextUtils.isEmpty(remark)) {
            remarkInput.setText("");
        } else {
            remarkInput.setText(remark);
            remarkInput.setSelection(remark.length());
        }

        remarkInput.addTextChangedListener(new ChangeRemarkWatcher(this, clearView));
        remarkInput.setOnEditorActionListener(new RemarkEditorActionListener(this));
        clearView.setOnClickListener(new ClearRemarkTextClickListener(this, remarkInput));
        // Read after the listeners are attached; nothing in this class uses it before a submit.
        userId = getIntent().getIntExtra("userID", 0);
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.change_remark);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mRightView.setVisibility(View.GONE);
        mLeftView.setOnClickListener(new ChangeRemarkFinishListener(this));
    }


    /**
     * Takes a View so it can serve as an android:onClick handler.
     */
    public void sendChangeNameReq(View v) {
        EditText mRemarkInput = (EditText) findViewById(R.id.mFriendSearchTxt);
        String newRemark = mRemarkInput.getText().toString();
        if (newRemark == null || newRemark.length() == 0) {
            ToastUtils.show(getApplication(), R.string.please_enter_content);
        } else if (newRemark.equals(originalRemark)) {
            ToastUtils.show(getApplication(), R.string.content_not_changed);
        } else if (newRemark.length() > 8) {
            ToastUtils.show(getApplication(), R.string.remark_reach_max_count);
        } else {
            List<RemarkUploadEntity> list = new ArrayList<RemarkUploadEntity>();
            list.add(new RemarkUploadEntity(userId,newRemark));
            HttpRequest req = new HttpRequest(ApiUrls.getInstance().friendSetRemark);
            // With one entry in the list, fRemarks carries a one-element JSON array that Gson
            // builds from RemarkUploadEntity's fields.
            req.addParam("fRemarks", new com.google.gson.Gson().toJson(list));
            req.setResponseHandler(new ChangeRemarkCallback(this, newRemark).setBackType(BaseEntity.class));
            req.start(this);
        }
    }

    protected void updateRightButton(int characterCount) {
        if (characterCount == 0)
            mRightView.setBackgroundResource(R.drawable.login_button_selector3);
        else
            mRightView.setBackgroundResource(R.drawable.login_button_selector);
    }
}
