/*
 * The desktop's main button. It brings the share list to the front if that activity is running,
 * and otherwise opens MainActivity with the activities above it cleared. It then asks the service
 * to refresh.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.sendapp.ShareAppListActivity;

class MainButtonClickListener implements View.OnClickListener {
    final DesktopController controller;

    MainButtonClickListener(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (ShareAppListActivity.isRunning) {
            Intent intent = new Intent(controller.service, ShareAppListActivity.class);
            // SINGLE_TOP reuses an instance already on top. NEW_TASK is needed because the
            // service, not an Activity, starts it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.service.startActivity(intent);
        } else {
            Intent intent = new Intent(controller.service, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            controller.service.startActivity(intent);
        }
        controller.service.refresh();
    }
}
