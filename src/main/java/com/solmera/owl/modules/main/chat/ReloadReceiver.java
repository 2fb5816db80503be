/*
 * On any broadcast, reloads the conversation list from the start. Zeroing pageSize and page makes
 * the list callback clear the old rows before adding the first page.
 */
package com.solmera.owl.modules.main.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
        final PrivateLetterActivity listActivity;
        ReloadReceiver(PrivateLetterActivity activity) {
            this.listActivity = activity;
        }
        @Override
        public void onReceive(Context ctx, Intent intent) {
            listActivity.pageSize = 0;
            listActivity.page = 0;
            listActivity.loadLetters();
        }
    }
