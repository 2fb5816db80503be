/*
 * Handles the server reply after the head image is changed. When ok equals 1, it shows a success
 * toast and reads the new icon name from the reply. It then stores the icon, points the activity's
 * headImage at the small-icon URL built from it, broadcasts the face-image change and marks the
 * picture as changed in preferences.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 头像更换的回调
 */
class FaceImageCallback extends JsonCallback {
    final MorePersonalConfigActivity activity;

    FaceImageCallback(MorePersonalConfigActivity activity) {
        this.activity = activity;
    }
    @Override
    public void callback(Object obj) {
        handleResponse((JSONObject) obj);
    }
    public void handleResponse(JSONObject json) {
        try {
            if (json.getInt("ok") == 1) {
                ToastUtils.show(activity.getApplication(),
                        R.string.edit_success);
                // Read after the toast, so a reply with ok equal to 1 but no icon still shows
                // success before the JSONException is logged and the later steps are skipped.
                String icon = json.getString("icon");
                AppPrefs.setIcon(icon, activity);
                activity.headImage.setImageUrl(ApiUrls.getInstance().getUserIconSmallUrl(icon), true);
                Intent intent = new Intent();
                intent.setAction("com.solmera.owl.broadcase.CHANGE_FACE_IMAGE");
                activity.sendBroadcast(intent);
                AppPrefs.setChangePic(true,activity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
