/*
 * Opens the friend screen from the private-letter list when clicked, with the chooseFriend extra
 * set to true.
 */
package com.solmera.owl.modules.main.chat;

import android.content.Intent;
import android.view.View;

class ChooseFriendClickListener implements View.OnClickListener {
        final PrivateLetterActivity listActivity;
        ChooseFriendClickListener(PrivateLetterActivity activity) {
            this.listActivity = activity;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(listActivity, ChatFriendAc.class);
            intent.putExtra("chooseFriend", true);
            // The activity is started without a request code, so no result comes back to the list.
            listActivity.startActivity(intent);
        }
    }
