/*
 * Touch handler for the floating button. It drags the button with the finger, turns it into an owl
 * animation while it is away from both edges, and on release snaps it to the nearer edge and saves
 * the position. A release within 5 pixels of the press counts as a tap: it opens the desktop popup
 * as a system-alert window, or refreshes it if already open. It reads and writes
 * OwlDesktopService's shared static layoutParams and windowManager.
 */
package com.solmera.owl.service;

import static com.solmera.owl.service.OwlDesktopService.layoutParams;
import static com.solmera.owl.service.OwlDesktopService.windowManager;

import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.desktop.DesktopController;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.HashMap;

class OwlTouchListener implements View.OnTouchListener {

    final OwlDesktopService service;
    /**
     * originX and originY hold the button's layout position at press time; downX and downY hold
     * the raw touch point.
     */
    int originX;
    int originY;
    int downX;
    int downY;

    OwlTouchListener(OwlDesktopService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int currentX, currentY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // The raw point briefly lands in origin too, but the next two lines overwrite it
                // with the layout position.
                originX = downX = (int) event.getRawX();
                originY = downY = (int) event.getRawY();
                originX = layoutParams.x;
                originY = layoutParams.y;

                break;
            case MotionEvent.ACTION_MOVE:
                // The button moves by the finger's offset from the press. A press at raw x 100
                // with layout x 50, then the finger at 130, gives x 80.
                int moveX = (int) event.getRawX() - downX;
                int moveY = (int) event.getRawY() - downY;
                layoutParams.x = originX + moveX;
                layoutParams.y = originY + moveY;
                int w = service.buttonWidth;
                // x is treated as measured from the centre, with the edges at ±width/2. Inside
                // width/2 minus the button width of the centre, the button animates; on a
                // 1080-wide screen with a 100-wide button, that is -440 < x < 440.
                if (layoutParams.x < windowManager.getDefaultDisplay().getWidth() / 2.0 - w
                        && layoutParams.x > -windowManager.getDefaultDisplay().getWidth() / 2.0 + w) {
                    service.floatButton
                            .setBackgroundResource(R.anim.owl_anim);
                    layoutParams.width = service.animWidth;
                    layoutParams.height = service.animHeight;
                    service.floatButton.setText("");
                    // The cast assumes owl_anim, set just above, yields an AnimationDrawable.
                    AnimationDrawable animation = (AnimationDrawable) service.floatButton.getBackground();
                    if (!animation.isRunning()) {
                        animation.start();
                    }
                }
                if (service.floatButton.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable drawable = (AnimationDrawable) service.floatButton.getBackground();
                    if (drawable.isRunning()) {
                        // y is recomputed from the origin on every move, so this lifts the
                        // animation half its height above the finger, not cumulatively.
                        layoutParams.y = layoutParams.y - service.animHeight / 2;
                    }

                }
                // Any exception from updateViewLayout is dropped and the drag goes on.
                try {
                    windowManager.updateViewLayout(
                            service.floatButton,
                            layoutParams);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                // Tap test: the release must be within 4 pixels of the press on both axes. A drag
                // falls through to the snap below, and so does a tap.
                if (Math.abs(currentX - downX) < 5
                        && Math.abs(currentY - downY) < 5) {
                    Log.i("owldesktopservice", "click it");
                    if (service.desktopView == null) {
                        WindowManager.LayoutParams layoutParams1 = new WindowManager.LayoutParams();

                        // TYPE_SYSTEM_ALERT lets the service place the panel over other apps, full
                        // width and content height, centred.
                        layoutParams1.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        layoutParams1.format = PixelFormat.RGBA_8888;
                        layoutParams1.gravity = Gravity.CENTER;
                        layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        LayoutInflater inflater = LayoutInflater.from(service.serviceInstance);
                        // popupLayout and desktopView are stored on the service. A non-null
                        // desktopView makes OwlHandler hide the button and makes later taps
                        // refresh instead of reopening.
                        service.popupLayout = (DesktopPopupLayout) LayoutInflater.from(service.serviceInstance).inflate(R.layout.activity_desktop, null);
                        service.popupLayout.setPopupListener(service.serviceInstance);
                        windowManager.addView(service.popupLayout, layoutParams1);
                        service.desktopView = new DesktopController(service.serviceInstance, service.popupLayout, inflater);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("count", "1");
                        ActionReporter.report(50008, params);
                    } else {
                        service.refresh();
                    }
                }
                // Snap: x > 0 docks right at +width/2 with icon 1 and right-aligned text;
                // otherwise the button docks left at -width/2 with icon 2. Both branches restore
                // the button size the drag may have changed.
                if (layoutParams.x > 0) {
                    layoutParams.height = service.buttonHeight;
                    layoutParams.width = service.buttonWidth;
                    layoutParams.x = windowManager.getDefaultDisplay().getWidth() / 2;
                    service.floatButton.setText(service.desktopText);
                    service.floatButton.setTextSize(13.0f);
                    service.floatButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    service.updateButtonIcon(1);
                    try {
                        windowManager.updateViewLayout(
                                service.floatButton,
                                layoutParams);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    layoutParams.height = service.buttonHeight;
                    layoutParams.width = service.buttonWidth;
                    layoutParams.x = -windowManager.getDefaultDisplay().getWidth() / 2;
                    service.floatButton.setText(service.desktopText);
                    service.floatButton.setTextSize(13.0f);
                    service.floatButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    service.updateButtonIcon(2);
                    try {
                        windowManager.updateViewLayout(
                                service.floatButton,
                                layoutParams);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Stores the snapped position, which is also the x OwlHandler later uses to pick
                // the icon side.
                int[] points = new int[]{layoutParams.x, layoutParams.y};
                AppPrefs.setPoint(points, service.getApplicationContext());
                break;
            default:
                break;
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
