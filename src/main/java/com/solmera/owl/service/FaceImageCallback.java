/*
 * Handles the JSON reply to a profile image change for DownloadImageService. When ok is 1, it
 * shows a success toast, stores the returned icon, broadcasts CHANGE_FACE_IMAGE and flags the
 * picture as changed. Any other value is ignored.
 */
package com.solmera.owl.service;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

class FaceImageCallback extends JsonCallback {

    final DownloadImageService service;

    FaceImageCallback(DownloadImageService service) {
        this.service = service;
    }

    @Override
    public void callback(Object jsonObj) {
        JSONObject json = (JSONObject) jsonObj;
        handleResult(json);
    }

    public void handleResult(JSONObject json) {
        try {
            if (json.getInt("ok") == 1) {
                ToastUtils.show(service.getApplication(), R.string.edit_success);
                AppPrefs.setIcon(json.getString("icon"), service);
                Intent it = new Intent();
                it.setAction("com.solmera.owl.broadcase.CHANGE_FACE_IMAGE");
                service.sendBroadcast(it);
                AppPrefs.setChangePic(true, service);

            }
        } catch (JSONException e) {
            // A missing ok or icon key ends handling here with only a stack trace, before any
            // broadcast.
            e.printStackTrace();
        }
    }
}
