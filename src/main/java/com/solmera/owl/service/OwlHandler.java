/*
 * Main-thread message loop for OwlDesktopService's floating button. MCHECKTIME runs every second:
 * it reports the top package, then adds or removes the button depending on isFromHome, whether
 * desktopView is open and the float-window setting. It reposts itself each time. MGONE removes the
 * toast view.
 */
package com.solmera.owl.service;

import static com.solmera.owl.service.OwlDesktopService.layoutParams;
import static com.solmera.owl.service.OwlDesktopService.windowManager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.util.AppManager;

class OwlHandler extends Handler {

    final OwlDesktopService service;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    OwlHandler(OwlDesktopService service) {
        super();
        this.service = service;
    }

    static final int MGONE = 9;
    static final int MCHECKTIME = 200;

    @Override
    public void handleMessage(Message msg){
        switch (msg.what) {
            case MCHECKTIME:
                // 每秒检查一次前台应用，决定是否显示悬浮按钮
                service.onForegroundChanged(AppManager.getTopPackageName(service.getApplicationContext()));

                // running tracks whether floatButton is attached, so removeView and addView are
                // each called only from the opposite state.
                if (!service.isFromHome()) {
                    if (service.running) {
                        Log.i("OwlService", "remove owl view");
                        windowManager.removeView(service.floatButton);
                        service.running = false;
                    }
                } else {
                    if (!service.running && (service.desktopView == null)) {
                        // Icon follows the saved side: a positive x, right of centre, gives icon
                        // 1; anything else gives icon 2.
                        if (layoutParams != null && layoutParams.x > 0) {
                            service.updateButtonIcon(1);
                        } else {
                            service.updateButtonIcon(2);
                        }
                        if (AppPrefs.isFloatWindowActive(service)) {
                            windowManager.addView(service.floatButton, layoutParams);
                            service.running = true;
                        }
                    }
                    // An open desktopView hides the button even when isFromHome is true.
                    if (service.running && service.desktopView != null) {
                        Log.i("OwlService", "remove owl view");
                        windowManager.removeView(service.floatButton);
                        service.running = false;
                    }
                }

                // Reposting keeps the one-second poll alive; ScreenStateReceiver removes it on
                // screen off.
                service.handler.sendEmptyMessageDelayed(MCHECKTIME, 1000);
                break;
            case MGONE:
                if (service.toastView != null) {
                    windowManager.removeView(service.toastView);
                    service.toastView = null;
                }
        }
    }

}
