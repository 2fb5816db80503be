/*
 * JSON callback for a token reply tied to one pending HttpRequest. On success it saves the new
 * token and restarts that request, and on any error it shows a network-error toast.
 */
package com.solmera.owl;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback extends JsonCallback {
    final Application application;
    final HttpRequest params;

    TokenCallback(final Application application, final HttpRequest param) {
        super();
        this.application = application;
        params = param;
    }

    @Override
    public void callback(final Object json) {
        // Any reply that is not a JSONObject fails this cast with a ClassCastException.
        this.handleTokenResponse((JSONObject) json);
    }

    // Stores the new token and runs the request again with it
    public void handleTokenResponse(final JSONObject json) {
        try {
            final int ok = json.getInt("ok");
            // Replies with ok other than 1 are ignored, so the pending request is not restarted.
            if (ok == 1) {
                AppPrefs.setToken(json.getString("token"), this.application.getApplicationContext());
                this.params.addParam("token", (Object) json.getString("token"));
                this.params.start(this.params.getContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHasAnyException(final Throwable e) {
        super.onHasAnyException(e);
        ToastUtils.show(this.application.getApplicationContext(), R.string.net_error);
    }
}
