/*
 * Click handler for one GameGalleryAdapter cell; it toggles that cell as the adapter's selection
 * and asks a SquareThemeChooseGameActivity host to return the result.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.view.View;

class GameGalleryClickListener implements View.OnClickListener {

    final GameGalleryAdapter adapter;

    final int position;

    GameGalleryClickListener(GameGalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // A second click on the selected cell sets selectedPosition back to -1, so getSelectedApp
        // then returns null; returnSelectedGame is called in both cases.
        if (adapter.selectedPosition == position) {
            adapter.selectedPosition = -1;
            if (context instanceof SquareThemeChooseGameActivity) {
                SquareThemeChooseGameActivity choosegameActivity = (SquareThemeChooseGameActivity) context;
                choosegameActivity.returnSelectedGame();
            }
        } else {
            adapter.selectedPosition = position;
            if (context instanceof SquareThemeChooseGameActivity) {
                SquareThemeChooseGameActivity choosegameActivity = (SquareThemeChooseGameActivity) context;
                choosegameActivity.returnSelectedGame();
            }
        }
        // After one click the cell view no longer takes clicks.
        view.setClickable(false);
    }

}
