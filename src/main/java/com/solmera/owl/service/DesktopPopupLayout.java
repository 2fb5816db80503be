/*
 * The layout's behaviour depends only on whether popupListener is set. setPopupListener must run
 * after the children are inflated, because it looks up the buttons among them.
 */
package com.solmera.owl.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;

/**
 * 桌面弹出层: the root of activity_desktop. As the float button's overlay (a listener set) Back,
 * Home or a touch on no child closes it through the listener, as DeleteGameDialog does; in
 * DesktopActivity (no listener) it is a plain layout.
 */
public class DesktopPopupLayout extends RelativeLayout {
    /**
     * Null means plain layout mode. This class sets it and never clears it.
     */
    private OnUpdateListener popupListener;

    public DesktopPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes this layout the overlay: the screen's own buttons, whose onClick is DesktopActivity's,
     * are hidden.
     */
    public void setPopupListener(OnUpdateListener popupListener) {
        this.popupListener = popupListener;
        // Needs the inflated children: before inflation findViewById returns null and this call
        // throws.
        findViewById(R.id.desktop_screen_buttons).setVisibility(View.GONE);
    }

    /**
     * Back and Home act on key release. While icons shake, the first press only stops shaking.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release is handled. The press goes to super, so children still see ACTION_DOWN.
        if (popupListener != null && event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // ShakeAnimator.shaking is a static flag, so shaking started anywhere is stopped
                // here, and a second press then closes the overlay.
                if (ShakeAnimator.shaking) {
                    ShakeAnimator.setShaking(false, getContext());
                    return true;
                }
                popupListener.refresh();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupListener == null) {
            return super.dispatchTouchEvent(ev);
        }
        // A touch that no child handles, such as one on empty space, closes the overlay. refresh
        // can run for the down, each move and the up of one such gesture.
        if (!super.dispatchTouchEvent(ev)) {
            popupListener.refresh();
        }
        // Always true with a listener, so touches never reach views below this layout, and later
        // events of the gesture keep coming here.
        return true;
    }
}
