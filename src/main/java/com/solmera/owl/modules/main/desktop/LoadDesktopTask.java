/*
 * Loads the desktop in two phases. doInBackground reads the owned games and memory stats into the
 * controller, then publishes progress so that showDesktop runs on the UI thread. showDesktop looks
 * up the views, shows memory usage, wires the clean button, and builds either the gallery and
 * indicators or the empty image. It then hides the loading view, binds the main button and
 * registers the receivers last. The task also holds the memory label and format that the clean
 * listeners reuse.
 */
package com.solmera.owl.modules.main.desktop;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.async.BaseTask;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.util.AppManager;

class LoadDesktopTask extends BaseTask<String, Integer, Integer> {
    final DesktopController controller;
    /**
     * Set in showDesktop. CleanAnimationListener reads it to rewrite the label after cleaning.
     */
    TextView memoryText;
    String memoryFormat;

    LoadDesktopTask(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The desktop may have been closed (refresh cancels this task) since the list was read.
        if (isCancelled()) {
            return;
        }
        showDesktop((Integer[]) values);
    }

    @Override
    protected Integer doInBackground(String... params) {
        GameInfoDao dao = GameInfoDao.getInstance(controller.service);
        // The controller's list is replaced here, before any adapter exists, so every later
        // adapter and receiver share this list.
        controller.appList = dao.getOwnedGames();
        AppManager.fillMemoryStats(controller.memoryUsage, controller.service);
        publishProgress(1);
        return 0;
    }

    protected void showDesktop(Integer... values) {
        controller.radioGroup = (LinearLayout) controller.rootView.findViewById(R.id.radiogroup);
        controller.viewPager = (ViewPager) controller.rootView.findViewById(R.id.gallery_my_game);
        controller.fanView = controller.rootView.findViewById(R.id.fan);
        memoryText = (TextView) controller.rootView.findViewById(R.id.tex_memery_use);
        controller.fanContainer = controller.rootView.findViewById(R.id.lay_fan);
        memoryFormat = controller.service.getString(R.string.memery_use);
        memoryText.setText(String.format(memoryFormat, controller.memoryUsage[0] + "%"));
        controller.rootView.findViewById(R.id.rel_clean).setOnClickListener(new CleanMemoryClickListener(this));
        // With no games, the adapter and indicators are never created, which is why the receivers
        // check gameAdapter for null.
        if (controller.appList.size() > 0) {
            controller.gameAdapter = new GameGalleryAdapter(controller.appList, controller.service,
                    controller.service);
            controller.viewPager.setAdapter(controller.gameAdapter);
            controller.viewPager.setOnPageChangeListener(new IndicatorPageChangeListener(controller));
            controller.createIndicators(controller.appList.size());
        } else {
            controller.viewPager.setVisibility(View.GONE);
            controller.rootView.findViewById(R.id.empty_image_view).setVisibility(View.VISIBLE);
        }
        controller.rootView.findViewById(R.id.loading_view).setVisibility(View.GONE);
        controller.bindMainButton(controller.rootView);
        controller.registerReceivers();

    }
}
