/*
 * Confirm-button handler for DesktopActivity; it starts the send-app welcome screen from the
 * activity, the same screen sendGame opens.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.sendapp.SendAppWelcome;

/**
 * 确认按钮点击事件，打开发送应用欢迎页.
 */
class SendAppClickListener implements View.OnClickListener {
    final DesktopActivity activity;

    SendAppClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SendAppWelcome.class);
        activity.startActivity(intent);
    }
}
