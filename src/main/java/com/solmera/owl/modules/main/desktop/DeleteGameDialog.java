/*
 * A layout used as the delete-confirmation window. It closes itself through its popup listener
 * when back or home is released, or when a touch is not consumed by any child. A back or home
 * press while icons are shaking only stops the shaking and leaves the dialog open.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.service.OnUpdateListener;

/**
 * 删除游戏弹出层.
 */
public class DeleteGameDialog extends RelativeLayout {
    private OnUpdateListener popupListener;

    public DeleteGameDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be set before key or touch events arrive, because both handlers call the listener
     * directly.
     */
    public void setPopupListener(OnUpdateListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                if (ShakeAnimator.shaking) {
                    ShakeAnimator.setShaking(false, getContext());
                    return true;
                }
                popupListener.refresh();
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that no child handles dismisses the dialog, and every touch is reported as
        // consumed.
        if (!super.dispatchTouchEvent(ev)) {
            popupListener.refresh();
        }
        return true;
    }
}
