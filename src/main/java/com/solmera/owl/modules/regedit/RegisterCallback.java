package com.solmera.owl.modules.regedit;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.util.AppListReporter;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback extends JsonCallback {

    final RegisterClickListener listener;
    final String oid;
    final String password;

    RegisterCallback(RegisterClickListener listener, String oid, String password) {
        this.listener = listener;
        this.oid = oid;
        this.password = password;
    }

    @Override
    public void callback(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        try {
            int ok = json.getInt("ok");
            if (ok == 1) {
                AppPrefs.setUserId(json.getInt("userID"), listener.activity);
                if (json.getInt("userID") != 0) {
                    AppListReporter.reportInstalledApps(listener.activity.getApplicationContext());
                }

                AppPrefs.setOid(oid, listener.activity);
                AppPrefs.setPassword(password, listener.activity);
                Intent intent = new Intent(listener.activity, RegeditEditorActivity.class);
                intent.putExtra("oid", oid);
                listener.activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
