package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.text.TextUtils;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.main.MainActivity;

/**
 * Handles the invite reply; nothing happens unless ok is 1.
 */
class FriendInviteActivity$4 extends JsonCallback<BaseEntity>
{

    final FriendInviteActivity activity;
    final Contact contact;

    FriendInviteActivity$4(FriendInviteActivity friendinviteactivity, Contact contact1)
    {
        activity = friendinviteactivity;
        contact = contact1;
    }

    @Override
    public void callback(BaseEntity baseentity)
    {
        if (baseentity.ok == 1)
        {
            // The "from" extra decides where to go next. "login" opens MainActivity without
            // finishing this screen, "contact" closes it, and any other value stays here.
            String s = activity.getIntent().getStringExtra("from");
            if (TextUtils.equals(s, "login"))
            {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            } else
            if (TextUtils.equals(s, "contact"))
            {
                activity.gotoBack();
            }
            // Marks the invited row pending, which hides its button on the next redraw.
            if (contact != null)
            {
                activity.pendingContacts.add(contact);
                activity.friendInviteAdaptor.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHasAnyException(Throwable throwable)
    {
        super.onHasAnyException(throwable);
    }
}
