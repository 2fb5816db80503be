/*
 * Handles the reply to a text send. It restores the send button, and on success clears the input
 * and appends the sent message locally with the server's id and date, then scrolls to the end.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Message;
import com.solmera.framework.util.ToastUtils;

import org.json.JSONObject;

class SendTextCallback extends JsonCallback
{
    final String text;

    final FeedbackActivity activity;

    SendTextCallback(FeedbackActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void callback(Object result)
    {
        handleSendResponse((JSONObject) result);
    };

    public void handleSendResponse(JSONObject result)
    {
        activity.sendButton.setBackgroundResource(R.drawable.new_button_press2);
        activity.sendButton.setText(R.string.send);
        activity.sendButton.setEnabled(true);
        // If "ok" is not 1, only the button is restored and the typed text stays in the field.
        if (result.optInt("ok") == 1)
        {
            // Clearing the field fires SendButtonWatcher, which disables the button that was just
            // re-enabled above.
            activity.inputEdit.setText("");
            Message message = new Message();
            message.content = text;
            message.date = result.optLong("date");
            message.uid = AppPrefs.getUserId(activity.getApplicationContext());
            message.id = result.optInt("id");
            message.from = 0;
            activity.messages.addAll(message.getItem(activity.getApplicationContext()));
            activity.adapter.notifyDataSetChanged();
            ((ListView) activity.listView.getRefreshableView()).setSelection(activity.adapter.getCount());
        }
    }

    @Override
    public void onHasAnyException(Throwable ex)
    {
        activity.sendButton.setBackgroundResource(R.drawable.new_button_press2);
        activity.sendButton.setText(R.string.send);
        activity.sendButton.setEnabled(true);
        // On an exception the button is restored and the typed text is kept, so the user can try
        // again.
        ToastUtils.showLong(activity, activity.getString(R.string.send_fail));
        super.onHasAnyException(ex);
    }
}
