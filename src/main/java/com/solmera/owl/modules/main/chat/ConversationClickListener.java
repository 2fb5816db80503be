/*
 * Opens a chat for the tapped conversation. It copies the row's uid, nickname and icon into a new
 * UserInfo and clears that row's unread badge. It then starts ChatActivity for a result with
 * request code 1.
 */
package com.solmera.owl.modules.main.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.entity.PrivateLetterListEntity.PLUserInfo;
import com.solmera.owl.entity.UserInfo;

class ConversationClickListener implements AdapterView.OnItemClickListener {
        final PrivateLetterActivity listActivity;
        ConversationClickListener(PrivateLetterActivity activity) {
            this.listActivity = activity;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listActivity.letters != null) {
                // List positions are one ahead of the data, so tapping position 1 reads letters
                // index 0.
                PLUserInfo info = listActivity.letters.get(position - 1);
                UserInfo userInfo = new UserInfo();
                userInfo.userID = info.uid;
                userInfo.nickname = info.nickname;
                userInfo.icon = info.icon;
                // The count is zeroed before notifyDataSetChanged, so the adapter hides this row's
                // badge on the redraw.
                listActivity.letters.get(position - 1).unreadCount = 0;
                listActivity.adapter.notifyDataSetChanged();
                Intent intent = new Intent(listActivity, ChatActivity.class);
                intent.putExtra("userInfo", userInfo);
                // The data index, not the list position, is what travels as itemId.
                intent.putExtra("itemId", position - 1);
                listActivity.startActivityForResult(intent, 1);
            }
        }
    }
