/*
 * Caches the five views of one offline message row for reuse by OfflineMessageAdapter.
 */
package com.solmera.owl.modules.main.inside;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class OfflineMessageViewHolder {

    AsyncImageView headView;
    TextView nickname;
    AsyncImageView rightView;
    TextView content;
    TextView time;

}
