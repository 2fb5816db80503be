/*
 * Watches the verification-code field of RegeditEditorActivity. After each change it shows the
 * clear button when there is any text, and it hides the soft keyboard once exactly four characters
 * are present. All of the work happens in onTextChanged.
 */
package com.solmera.owl.modules.regedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 输入框变化监听器
 * 如果输入框有内容，显示 clearButton，否则不显示；
 * 如果输入到第4位时，自动隐藏软键盘，否则显示软键盘；
 */
class CodeInputWatcher implements TextWatcher {

    final RegeditEditorActivity activity;
    final TextView clearButton;

    CodeInputWatcher(RegeditEditorActivity activity, TextView clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            clearButton.setVisibility(View.INVISIBLE);
        }

        // Only a length of exactly 4 hides the keyboard; typing a fifth character or deleting back
        // to 3 asks for it again.
        if (s.length() == 4) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(activity.authCodeEdit.getWindowToken(), 0);

        } else {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(activity.authCodeEdit, 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
