/*
 * Long-click handler that switches the stored game-fragment type between 0 and 1 in AppPrefs. It
 * announces the new mode with a centred toast offset by margin_top_toast. Returning true consumes
 * the long click, so no ordinary click follows it.
 */
package com.solmera.owl.modules.main.game;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

class ModeToggleListener implements View.OnLongClickListener {
    final GameFragment fragment;

    ModeToggleListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast toast = Toast.makeText(fragment.getActivity(), "", Toast.LENGTH_SHORT);
        int newType;
        // Only a stored 1 switches to 0; 0 or any other value switches to 1.
        if (AppPrefs.getGameFragmentType(fragment.getActivity()) == 1) {
            newType = 0;
        }
        else {
            newType = 1;
        }
        
        toast.setGravity(Gravity.CENTER, 0, fragment.getResources().getDimensionPixelSize(R.dimen.margin_top_toast));
        if (newType == 0) {
            toast.setText("快捷模式点击玩游戏");
            toast.show();
            AppPrefs.setGameFragmentType(0, fragment.getActivity());
        }
        else {
            toast.setText("进入详情模式");
            toast.show();
            AppPrefs.setGameFragmentType(1, fragment.getActivity());
        }
        
        return true;
    }
}
