package com.solmera.owl.modules.main.friend;

import android.widget.Button;
import android.widget.TextView;

/**
 * Child views of one invite row, kept as the row's tag.
 */
class FriendInviteActivity$ViewHolder
{

    TextView userNameView;
    Button inviteBtn;
    TextView alreadyAddedTip;

}
