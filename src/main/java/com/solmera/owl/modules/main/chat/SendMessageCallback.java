/*
 * Handles the reply to a text message send. The send button is first restored to its enabled
 * state, on success or error. On success the input is cleared and the sent text is shown as an
 * outgoing message with the server's date and id, saved through saveToPrivateFile, and the list
 * scrolled to the end. On error, a long toast reports the failure.
 */
package com.solmera.owl.modules.main.chat;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Message;

import org.json.JSONObject;

class SendMessageCallback extends JsonCallback {
        final ChatActivity chatActivity;
        /**
         * This is the text as it was when sent. The reply supplies only the date and id, so the
         * message body comes from here.
         */
        final String pendingText;
        SendMessageCallback(ChatActivity activity, String text) {
            super();
            this.chatActivity = activity;
            this.pendingText = text;
        }
        @Override
        public void callback(Object obj) {
            handleSendResult((JSONObject) obj);
        }

        public void handleSendResult(JSONObject obj) {
            // This runs before the ok check, so the button comes back even when the server rejects
            // the message.
            chatActivity.sendButton.setBackgroundResource(R.drawable.new_button_press2);
            chatActivity.sendButton.setText(R.string.send);
            chatActivity.sendButton.setEnabled(true);
            if (obj.optInt("ok") == 1) {
                // The input is cleared only on success, so a rejected send keeps the text in
                // place.
                chatActivity.inputEdit.setText("");
                Message message = new Message();
                message.content = pendingText;
                message.date = obj.optLong("date");
                message.id = obj.optInt("id");
                message.uid = AppPrefs.getUserId(chatActivity.getApplicationContext());
                message.from = 0;
                chatActivity.messageItems.addAll(message.getItem(chatActivity.getApplicationContext()));
                chatActivity.saveToPrivateFile(pendingText);
                chatActivity.adapter.notifyDataSetChanged();
                ((ListView) chatActivity.listView.getRefreshableView()).setSelection(chatActivity.adapter.getCount());
            }
        }

        @Override
        public void onHasAnyException(Throwable e) {
            chatActivity.sendButton.setBackgroundResource(R.drawable.new_button_press2);
            chatActivity.sendButton.setText(R.string.send);
            chatActivity.sendButton.setEnabled(true);
            ToastUtils.showLong(chatActivity, chatActivity.getString(R.string.send_fail));
            // After the toast, the error also goes to the base JsonCallback handling.
            super.onHasAnyException(e);
        }
    }
