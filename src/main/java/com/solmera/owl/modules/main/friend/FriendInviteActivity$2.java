package com.solmera.owl.modules.main.friend;

import android.view.View;

/**
 * Top-bar back button; it closes this screen.
 */
class FriendInviteActivity$2 implements android.view.View.OnClickListener
{

    final FriendInviteActivity activity;

    FriendInviteActivity$2(FriendInviteActivity friendinviteactivity)
    {
        activity = friendinviteactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
