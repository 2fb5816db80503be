package com.solmera.owl.modules.main.friend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Child views of one list row, kept as the row's tag so recycled rows skip findViewById.
 */
class FriendImportAdapter$ViewHolder {

    View listGroup;
    TextView groupName;
    View listItem;
    CheckBox friendName;
    TextView phoneNumView;

}
