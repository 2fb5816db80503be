/*
 * Opens LoginActivity on click. The current activity is not finished, so Back returns to it.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.login.LoginActivity;

/**
 * 进入登录界面；
 */
class OpenLoginClickListener implements View.OnClickListener {

    final RegeditEditorActivity activity;

    OpenLoginClickListener(RegeditEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
