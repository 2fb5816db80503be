/*
 * Handles the server reply for an uploaded voice file. On success it builds an outgoing voice
 * Message from the reply's date, id and content. It then renames the local recording to the voice
 * id taken from that content. Finally it appends the message's rows to the chat list and scrolls
 * to the bottom.
 */
package com.solmera.owl.modules.main.chat;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.Message;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

class FileSendCallback extends JsonCallback {
        final ChatActivity chatActivity;
        final String filePath;
        FileSendCallback(ChatActivity activity, String string) {
            super();
            this.chatActivity = activity;
            this.filePath = string;
        }
        @Override
        public void callback(Object obj) {
            handleUploadResult((JSONObject) obj);
        }

        /**
         * Content has the form "fileName,seconds", so "abc,7" gives "abc". With no comma, the
         * whole string is returned.
         */
        private String getVoiceId(String content) {
            return content.split(",")[0];
        }

        /**
         * Canonical paths resolve ".." segments and links before the comparison. The added
         * trailing separator stops a folder "/a/voice" from matching "/a/voice2/x". Any IO failure
         * counts as outside.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String folderPath = folder.getCanonicalPath();
                if (!folderPath.endsWith(File.separator)) {
                    folderPath = folderPath + File.separator;
                }
                return file.getCanonicalPath().startsWith(folderPath);
            } catch (IOException e) {
                return false;
            }
        }

        public void handleUploadResult(JSONObject obj) {
            // A reply without ok == 1 is dropped with nothing shown, and the recording keeps its
            // name.
            if (obj.optInt("ok") == 1) {
                Message message = new Message();
                message.date = obj.optLong("date");
                message.id = obj.optInt("id");
                // 0 marks a message sent by this user; NewMessageReceiver uses 1 for received
                // ones.
                message.from = 0;
                message.uid = AppPrefs.getUserId(chatActivity.getApplicationContext());
                message.content = obj.optString("content");

                File source = new File(filePath);
                // The voice id comes from the server. The check below moves the file only if the
                // resolved destination stays under the recording's own folder.
                File destination = new File(source.getParent() + File.separator + getVoiceId(message.content));
                File folder = source.getAbsoluteFile().getParentFile();
                if (folder != null && isInsideFolder(folder, destination)) {
                    destination.getParentFile().mkdirs();
                    source.renameTo(destination);
                }

                // 1 marks a voice note, so the content is read as "fileName,seconds".
                message.type = 1;
                chatActivity.messageItems.addAll(message.getItem(chatActivity.getApplicationContext()));
                chatActivity.adapter.notifyDataSetChanged();
                ((ListView) chatActivity.listView.getRefreshableView()).setSelection(chatActivity.adapter.getCount());
            }
        }
    }
