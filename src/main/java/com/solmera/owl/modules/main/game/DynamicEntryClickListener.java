/*
 * Handles taps on the fragment's right title-bar entry. A guest user triggers a login-request
 * broadcast through the tapped view's context. A signed-in user is sent to TimeLineAc, which the
 * fragment starts.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.AppPrefs;

class DynamicEntryClickListener implements View.OnClickListener {
    final NearFriendsFragment fragment;

    DynamicEntryClickListener(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppPrefs.isGuest(fragment.getActivity())) {
            Intent intent = new Intent();
            intent.setAction("com.solmera.owl.broadcase.GUEST_NEED_LOGIN");
            v.getContext().sendBroadcast(intent);
        } else {
            Intent it = new Intent();
            it.setClass(fragment.getActivity(), TimeLineAc.class);
            fragment.startActivity(it);
        }
    }
}
