package com.solmera.owl.modules.main.friend;

import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.ImportEntity;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Handles the contact-upload reply. Contacts are matched to the returned id lists by contact id.
 */
class FriendInviteActivity$3 extends JsonCallback<ImportEntity>
{

    final FriendInviteActivity activity;

    FriendInviteActivity$3(FriendInviteActivity friendinviteactivity)
    {
        activity = friendinviteactivity;
    }

    @Override
    public void callback(ImportEntity importentity)
    {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("count", "1");
        // Reported before ok is checked, so the event counts even when the upload fails.
        ActionReporter.report(Integer.valueOf(50028), hashmap);
        Log.d(FriendInviteActivity.TAG, (new StringBuilder()).append("entity = ").append(importentity).toString());
        if (importentity.ok == 1)
        {
            // Each status list is cleared and rebuilt only when its id list is non-empty. A
            // missing or empty id list leaves the previous contents in place.
            if (importentity.idsDone != null && importentity.idsDone.size() != 0)
            {
                Iterator iterator = activity.mContactList.iterator();
                activity.alreadyAddContacts.clear();
                while (iterator.hasNext())
                {
                    Contact contact1 = (Contact)iterator.next();
                    if (contact1 != null && contact1.id != null && importentity.idsDone.contains(contact1.id))
                    {
                        activity.alreadyAddContacts.add(contact1);
                    }
                }
            }
            if (importentity.idsDoing != null && importentity.idsDoing.size() != 0)
            {
                Iterator iterator1 = activity.mContactList.iterator();
                activity.pendingContacts.clear();
                while (iterator1.hasNext())
                {
                    Contact contact = (Contact)iterator1.next();
                    if (contact != null && contact.id != null && importentity.idsDoing.contains(contact.id))
                    {
                        activity.pendingContacts.add(contact);
                    }
                }
            }
            Log.d(FriendInviteActivity.TAG, (new StringBuilder()).append("already added = ").append(activity.alreadyAddContacts.size()).append(" pending count=").append(activity.pendingContacts.size()).toString());
            activity.friendInviteAdaptor.notifyDataSetChanged();
        }
    }
}
