/*
 * Handles the server reply to the clear-offline-messages request: when the JSON field ok equals 1,
 * it empties the activity's message list and redraws it. It reaches the activity through the
 * listener that sent the request.
 */
package com.solmera.owl.modules.main.inside;

import org.json.JSONObject;

import com.solmera.framework.http.callback.JsonCallback;

class ClearOfflineMessageCallback extends JsonCallback {

    final ClearOfflineMessageListener listener;

    ClearOfflineMessageCallback(ClearOfflineMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(Object object) {
        handleClearResult((JSONObject) object);
    }

    public void handleClearResult(JSONObject jsonObject) {
        if (jsonObject.optInt("ok") == 1) {
            listener.activity.messages.clear();
            listener.activity.messageAdapter.notifyDataSetChanged();
        }
    }

}
