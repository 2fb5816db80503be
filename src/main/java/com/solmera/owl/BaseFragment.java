/*
 * Default navigation-bar setup for fragments. The title text and refresh icon are left as they
 * are, while the left and right areas and their flag icons are hidden. A subclass overrides a
 * method to show a side.
 */
package com.solmera.owl;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.modules.NavBarInitializer;

public class BaseFragment extends Fragment implements NavBarInitializer {
    @Override
    public void initMiddle(final TextView middle) {
    }

    @Override
    public void initLeft(final ImageView ivLeft, final TextView tvLeft, final View leftArea) {
        // INVISIBLE keeps the area's space in the layout, while GONE on the icon removes the icon
        // from layout entirely.
        leftArea.setVisibility(View.INVISIBLE);
        ivLeft.setVisibility(View.GONE);
    }

    @Override
    public void initRight(final ImageView ivRight, final TextView tvRight, final View rightArea) {
        rightArea.setVisibility(View.INVISIBLE);
        ivRight.setVisibility(View.GONE);
    }

    @Override
    public void initRefushImageView(final ImageView refresh) {
    }

    @Override
    public void initRightFlag(final ImageView flagView) {
        flagView.setVisibility(View.GONE);
    }

    @Override
    public void initLeftFlag(final ImageView flagView) {
        flagView.setVisibility(View.GONE);
    }
}
