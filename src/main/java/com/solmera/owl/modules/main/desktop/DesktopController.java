/*
 * Drives the desktop overlay for OwlDesktopService. The constructor starts LoadDesktopTask, whose
 * showDesktop fills the view fields, builds the gallery and indicators, and registers three
 * broadcast receivers last. Those receivers, the click listeners and the task all work on this
 * object's package-visible fields, so appList, gameAdapter and the view references are shared
 * state. refresh tears the screen down: it stops shaking, unregisters the receivers, cancels the
 * task and asks the service to refresh.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solmera.framework.util.DeviceInfo;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.OnUpdateListener;
import com.solmera.owl.service.OwlDesktopService;

import java.util.ArrayList;
import java.util.List;

public class DesktopController implements OnUpdateListener {
    LinearLayout radioGroup;
    ViewPager viewPager;
    List<AppInfo> appList = new ArrayList<AppInfo>();
    View rootView;
    OwlDesktopService service;
    ImageView[] indicators;
    GameGalleryAdapter gameAdapter;
    public View fanView;// 内存释放风扇
    public View fanContainer;// 内存释放风扇容器
    /**
     * AppManager's memory calls fill this array. Within this package only element 0 is read, and
     * it is shown as a percentage.
     */
    public int[] memoryUsage = new int[3];
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver indexDeleteReceiver;
    private BroadcastReceiver updateUiReceiver;
    /**
     * These are pixel caps for one indicator's width and for the gap after it, taken from 11dp and
     * 4dp.
     */
    private int maxItemWidth;
    private int maxItemSpacing;
    private LoadDesktopTask loadTask;
    private LayoutInflater inflater;

    public DesktopController(OwlDesktopService service, View rootView, LayoutInflater inflater) {
        this.service = service;
        this.rootView = rootView;
        this.inflater = inflater;

        maxItemWidth = DeviceInfo.getInstance(service).dpToPx(11);
        maxItemSpacing = DeviceInfo.getInstance(service).dpToPx(4);
        AudioManager mgr = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Plays the key-click sound once each time a controller is built.
        mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
        loadTask = new LoadDesktopTask(this);
        // The view fields and gameAdapter stay null until the task publishes progress and
        // showDesktop runs.
        loadTask.execute("");
    }

    /**
     * Called at the end of showDesktop. downloadReceiver is created last, so refresh can treat a
     * non-null downloadReceiver as meaning all three receivers are registered.
     */
    final void registerReceivers() {
        indexDeleteReceiver = new AdapterRefreshReceiver(this);
        IntentFilter indexDeleteFilter = new IntentFilter("com.solmera.owl.broadcase.index_delete_change");
        service.registerReceiver(indexDeleteReceiver, indexDeleteFilter);
        IntentFilter updateUiFilter = new IntentFilter("com.solmera.owl.broadcase.update_ui");
        updateUiReceiver = new UpdateUiReceiver(this);
        service.registerReceiver(updateUiReceiver, updateUiFilter);
        IntentFilter downloadFilter = new IntentFilter("com.solmera.owl.broadcase.download");
        downloadReceiver = new DownloadReceiver(this);
        service.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * DownloadReceiver calls this again after a removal, and it sets a fresh listener on the same
     * button.
     */
    void bindMainButton(View rootView) {
        LinearLayout mainButton = (LinearLayout) rootView.findViewById(R.id.main_activity_btn);
        mainButton.setOnClickListener(new MainButtonClickListener(this));
    }

    // 创建点的个数
    void createIndicators(int size) {
        if (size > 0) {
            int count = (size - 1) / 12 + 1;
            int totalWidth = DeviceInfo.getInstance(service).dpToPx(300);
            // Splits 300dp evenly between the indicators. If each share reaches maxItemWidth, the
            // width is clamped to that cap and the leftover per indicator becomes the gap, capped
            // at maxItemSpacing. At density 1, 2 pages give 150px each; this is clamped to 11, and
            // the gap (300-22)/2=139 is capped to 4.
            int indicatorWidth = totalWidth / count;
            int itemSpace = 0;
            if (indicatorWidth < maxItemWidth) {
                itemSpace = 0;
            } else {
                indicatorWidth = maxItemWidth;
                itemSpace = (totalWidth - indicatorWidth * count) / count;
                if (itemSpace > maxItemSpacing) {
                    itemSpace = maxItemSpacing;
                }
            }
            indicators = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView indicator = new ImageView(service);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, itemSpace, 0);
                indicator.setLayoutParams(lp);
                indicator.setImageResource(R.drawable.tab_selector_viewpage);
                if (i == 0) {
                    indicator.setSelected(true);
                }
                indicators[i] = indicator;
                radioGroup.addView(indicator);
            }
        }
    }

    @Override
    public void refresh() {
        if (ShakeAnimator.shaking) {
            ShakeAnimator.setShaking(false, service);
        }
        // Closed before LoadDesktopTask.showDesktop ran: no receivers yet.
        if (downloadReceiver != null) {
            service.unregisterReceiver(indexDeleteReceiver);
            service.unregisterReceiver(updateUiReceiver);
            service.unregisterReceiver(downloadReceiver);
        }
        // With cancel(true), onProgressUpdate skips showDesktop if the data has been read but not
        // yet shown.
        loadTask.cancel(true);
        service.refresh();
    }
}
