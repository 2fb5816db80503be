/*
 * Handles the reply to an audio upload. On success it builds a voice message from the server's
 * fields and renames the local recording, in its own directory, to the file name the server
 * returned. It then appends the message and scrolls to the end.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.Message;

import java.io.File;

import org.json.JSONObject;

class SendVoiceCallback extends JsonCallback
{
    final FeedbackActivity activity;

    final String filePath;

    SendVoiceCallback(FeedbackActivity activity, String filePath)
    {
        super();
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void callback(Object result)
    {
        handleVoiceResponse((JSONObject) result);
    }

    private String extractFileName(String contentFileName)
    {
        // Keeps the text before the first comma: "x.amr,3" gives "x.amr", and a value with no
        // comma comes back whole.
        String[] contents = contentFileName.split(",");
        return contents[0];
    }

    public void handleVoiceResponse(JSONObject result)
    {
        // Any other reply leaves the list unchanged and the recording under its temp name.
        if (result.optInt("ok") == 1)
        {
            Message message = new Message();
            message.date = result.optLong("date");
            message.id = result.optInt("id");
            message.from = 0;
            message.uid = AppPrefs.getUserId(activity.getApplicationContext());
            message.content = result.optString("content");

            File source = new File(filePath);
            File target = new File(source.getParent() + File.separator + extractFileName(message.content));
            target.getParentFile().mkdirs();
            source.renameTo(target);
            message.type = 1;
            activity.messages.addAll(message.getItem(activity.getApplicationContext()));
            activity.adapter.notifyDataSetChanged();
            ((ListView) activity.listView.getRefreshableView()).setSelection(activity.adapter.getCount());
        }
    }
}
