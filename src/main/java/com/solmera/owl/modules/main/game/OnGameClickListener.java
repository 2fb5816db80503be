/*
 * Callback receiving the tapped gallery app together with its slot view.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

import com.solmera.owl.entity.AppInfo;

public interface OnGameClickListener {

    void onClick(AppInfo app, View view);

}
