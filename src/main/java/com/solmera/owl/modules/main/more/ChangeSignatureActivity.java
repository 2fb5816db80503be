/*
 * Edits the user's signature. The field is prefilled from AppPrefs, a counter shows its size out
 * of 32, and a SignatureLengthFilter with a limit of 32 is installed on the field.
 * SignatureCounterWatcher refreshes the counter as the text changes. sendChangeSigReq posts the
 * text to modifyUserInfo with type 3 unless it is empty or equal to the stored signature.
 */
package com.solmera.owl.modules.main.more;

import android.os.Bundle;
import android.text.InputFilter;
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
import com.solmera.owl.util.TextLengthUtil;

public class ChangeSignatureActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_change_sig);
        initSignatureInput();
        initTitleBar();
    }

    private void initSignatureInput() {
        EditText sigContent = (EditText) findViewById(R.id.sig_content);
        String sign = AppPrefs.getSign(this);
        // A stored literal "null" string is treated like no signature, so the field starts empty.
        if (TextUtils.isEmpty(sign) || (!TextUtils.isEmpty(sign) && sign.equals("null"))) {
            sigContent.setText("");
        } else {
            sigContent.setText(sign);
            sigContent.setSelection(sign.length());
        }

        String signatureText = sigContent.getText().toString();
        TextView wordsCount = (TextView) findViewById(R.id.words_count);
        // The counter shows the byte length halved with integer division: 10 bytes reads 5/32, and
        // 11 bytes also reads 5/32.
        wordsCount.setText(TextLengthUtil.getByteLength(signatureText) / 2 + "/32");
        InputFilter[] fp = new InputFilter[1];
        fp[0] = new SignatureLengthFilter(this, 32);
        sigContent.addTextChangedListener(new SignatureCounterWatcher(this, wordsCount, sigContent));
        // setFilters replaces any filters declared in the layout with this single filter.
        sigContent.setFilters(fp);
    }

    /**
     * A byteLength of 0 picks login_button_selector3; anything else picks login_button_selector.
     */
    protected void updateRightButton(int byteLength) {
        if (byteLength == 0)
            mRightView.setBackgroundResource(R.drawable.login_button_selector3);
        else
            mRightView.setBackgroundResource(R.drawable.login_button_selector);
    }

    private void initTitleBar() {
        mTitleView.setText(R.string.change_sig);
        mTitleView.setVisibility(View.VISIBLE);
        mLeftView.setVisibility(View.VISIBLE);
        ((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
        mRightView.setVisibility(View.GONE);
        mLeftView.setOnClickListener(new ChangeSignatureFinishListener(this));
    }


    public void sendChangeSigReq(View v) {
        EditText sigContent = (EditText) findViewById(R.id.sig_content);
        String sigContent2 = sigContent.getText().toString();
        if (sigContent2 == null || sigContent2.length() == 0) {
            ToastUtils.show(getApplication(),
                    R.string.please_enter_sig_content);
        } else if (sigContent2.equals(AppPrefs.getSign(this))) {
            ToastUtils.show(getApplication(), R.string.content_not_changed);
        } else {
            HttpRequest req = new HttpRequest(ApiUrls.getInstance().modifyUserInfo);
            req.addParam("type", 3);
            req.addParam("info", sigContent2);
            // The callback receives the exact text that was sent.
            req.setResponseHandler(new ChangeSignatureCallback(this, sigContent2));
            req.start(this);
        }
    }
}
