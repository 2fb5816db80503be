/*
 * Rejects an edit when half the combined getByteLength of the current and incoming text exceeds
 * maxLength.
 */
package com.solmera.owl.modules.main.inside;

import android.text.InputFilter;
import android.text.Spanned;

import com.solmera.owl.util.TextLengthUtil;

class TopicLengthFilter extends InputFilter.LengthFilter {

    final PublishTopicActivity activity;
    final int maxLength;

    TopicLengthFilter(PublishTopicActivity activity, int max, int maxLength) {
        super(max);
        this.activity = activity;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The sum is halved with integer division before the float cast. With maxLength 140, a sum
        // of 281 gives 140 and is kept, while 282 gives 141 and the insertion becomes an empty
        // string.
        return (float) ((TextLengthUtil.getByteLength(dest.toString()) + TextLengthUtil.getByteLength(source.toString())) / 2) > maxLength ? "" : source;
    }
}
