/*
 * Input filter that drops an insertion by returning an empty string when the current text's byte
 * length plus the inserted text's, halved, would exceed 32; otherwise the input passes unchanged.
 */
package com.solmera.owl.modules.main.more;

import android.text.InputFilter;
import android.text.Spanned;

import com.solmera.owl.util.TextLengthUtil;

class SignatureLengthFilter extends InputFilter.LengthFilter {

    final ChangeSignatureActivity activity;

    SignatureLengthFilter(ChangeSignatureActivity activity, int max) {
        super(max);
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Uses the whole dest and source and ignores dstart, dend, start and end. For example, 60
        // bytes present plus 6 inserted gives 66, which is 33 after halving, so the insertion is
        // dropped.
        int size = TextLengthUtil.getByteLength(dest.toString())
                + TextLengthUtil.getByteLength(source.toString());
        if (size / 2 > 32) {
            return "";
        }
        return source;
    }
}
