package com.solmera.owl.modules.main.friend;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Checkbox listener bound to one row position. Because selectPositions is a set, checking the same
 * row twice still leaves a single entry.
 */
class FriendImportAdapter$1 implements CompoundButton.OnCheckedChangeListener {

    final FriendImportAdapter adapter;
    final int position;

    FriendImportAdapter$1(FriendImportAdapter friendimportadapter, int i)
    {
        adapter = friendimportadapter;
        position = i;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag)
        {
            Log.d("FriendImportAdapter", (new StringBuilder()).append("add one,pos=").append(position).toString());
            adapter.selectPositions.add(Integer.valueOf(position));
        } else
        {
            Log.d("FriendImportAdapter", (new StringBuilder()).append("remove one,pos=").append(position).toString());
            adapter.selectPositions.remove(Integer.valueOf(position));
        }
    }
}
