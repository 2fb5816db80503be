package com.solmera.owl.modules.main.friend;

import android.view.View;
import android.widget.CheckBox;

import com.solmera.owl.R;

class FriendImportAdapter$2 implements android.view.View.OnClickListener {

    final FriendImportAdapter adapter;

    FriendImportAdapter$2(FriendImportAdapter friendimportadapter){
        adapter = friendimportadapter;
    }

    /**
     * Forwards a row tap to that row's checkbox, so its change listener updates the selection.
     */
    public void onClick(View view)
    {
        ((CheckBox)view.findViewById(R.id.friend_name)).performClick();
    }
}
