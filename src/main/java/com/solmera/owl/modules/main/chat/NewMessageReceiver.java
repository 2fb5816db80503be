/*
 * Receives pushed chat messages as a JSON string in the message_string extra and shows only those
 * from the user this chat is open with. A matching message is built as incoming, saved through
 * saveToPrivateFile and counted in pendingCount. Its rows are then appended to the list, which
 * scrolls to the end.
 */
package com.solmera.owl.modules.main.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solmera.owl.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

class NewMessageReceiver extends BroadcastReceiver {
        final ChatActivity chatActivity;
        NewMessageReceiver(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Bundle params = intent.getExtras();
            String message = params.getString("message_string");
            try {
                JSONObject obj = new JSONObject(message);
                int uid = obj.optInt("uid");
                // optInt gives 0 for a missing or non-numeric uid, so such a message matches only
                // when the open user's id is 0.
                if (uid == chatActivity.userInfo.userID) {
                    Message msg = new Message();
                    msg.userInfo = chatActivity.userInfo;
                    msg.content = obj.optString("content");
                    msg.date = obj.optLong("date");
                    msg.id = obj.optInt("id");
                    msg.uid = uid;
                    // 1 marks a voice note ("fileName,seconds"); a missing type reads as 0, a text.
                    msg.type = obj.optInt("type");
                    // 1 marks the message as received, as opposed to 0 for sent.
                    msg.from = 1;
                    chatActivity.saveToPrivateFile(msg.content);
                    // pendingCount rises once per message accepted by this receiver.
                    chatActivity.pendingCount++;
                    chatActivity.messageItems.addAll(msg.getItem(chatActivity.getApplicationContext()));
                    chatActivity.adapter.notifyDataSetChanged();
                    ((ListView) chatActivity.listView.getRefreshableView()).setSelection(chatActivity.adapter.getCount());
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the message is dropped.
                e.printStackTrace();
            }
        }
    }
