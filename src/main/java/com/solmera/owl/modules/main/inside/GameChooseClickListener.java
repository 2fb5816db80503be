/*
 * Click handler for one cell of a GameLocalAdapter list; it toggles that cell as the adapter's
 * single selection and tells a ChooseGameActivity host to return the choice.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.view.View;

class GameChooseClickListener implements View.OnClickListener {

    final GameLocalAdapter owner;

    final int position;

    GameChooseClickListener(GameLocalAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Clicking the already selected cell clears the selection to -1; either way,
        // returnSelectedGame runs when the host is a ChooseGameActivity.
        if (owner.selectedPosition == position) {
            owner.selectedPosition = -1;
            if (context instanceof ChooseGameActivity) {
                ChooseGameActivity choosegameActivity = (ChooseGameActivity) context;
                choosegameActivity.returnSelectedGame();
            }
        } else {
            owner.selectedPosition = position;
            if (context instanceof ChooseGameActivity) {
                ChooseGameActivity choosegameActivity = (ChooseGameActivity) context;
                choosegameActivity.returnSelectedGame();
            }
        }
        // After its first click the cell view stops taking clicks.
        view.setClickable(false);
    }

}
