/*
 * Relays size changes of the fragment's pull-to-refresh view to InsideFragment.scrollHandler as a
 * Message. The second argument goes in arg1 and the fourth in arg2.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Message;

class SizeChangeListener implements com.solmera.framework.widget.pull2refresh.listener.OnSizeChangedListener {
    final InsideFragment fragment;

    SizeChangeListener(InsideFragment insideFragment) {
        fragment = insideFragment;
    }

    @Override
    public void onSizeChanged(int left, int right, int top, int bottom) {
        Message message = new Message();
        message.arg1 = right;
        message.arg2 = bottom;
        fragment.scrollHandler.sendMessage(message);
    }
}
