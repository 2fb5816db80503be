/*
 * Saves a successful login reply into AppPrefs and opens the next screen. It follows the same
 * steps as LoginMainActivity.weiboLoginParse, but the MainActivity intent also carries
 * LoginActivity.sPackageName as "packageName".
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.content.Intent;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.util.AppListReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
    public static void weiboLoginParse(JSONObject jsonObject, Context context) throws JSONException {
        AppPrefs.setUserId(jsonObject.getInt("userID"), context);
        AppPrefs.setToken(jsonObject.getString("token"), context);

        // The installed-app report runs only for a non-zero userID, after the id and token are
        // stored.
        if (jsonObject.getInt("userID") != 0) {
            AppListReporter.reportInstalledApps(context);
        }

        AppPrefs.setUsername(jsonObject.getString("uname"), context);
        // optJSONObject returns null when "userinfo" is absent, and the following lines
        // dereference it.
        JSONObject userinfo = jsonObject.optJSONObject("userinfo");
        AppPrefs.setIcon(userinfo.optString("icon"), context);
        AppPrefs.setNickname(userinfo.optString("nickname"), context);
        AppPrefs.setSign(userinfo.optString("sign"), context);
        AppPrefs.setSex(userinfo.optInt("sex"), context);
        AppPrefs.setPassword(userinfo.optString("passworld"), context);
        AppPrefs.setPlayTime(userinfo.optInt("totalPlayTime"), context);
        if (AppPrefs.isGuestWantLogin(context)) {
            Intent act = new Intent(context, AppPrefs.activityClass);
            act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(act);
            AppPrefs.setGuestWantLogin(context, false);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("friendInit", true);
            intent.putExtra("packageName", LoginActivity.sPackageName);
            boolean isFirstLogin = false;
            // A missing "logined" reads as 0 through optInt and marks a first login. Values other
            // than 0 and 1 keep false.
            if (jsonObject.optInt("logined") == 0) {
                isFirstLogin = true;
            } else if (jsonObject.optInt("logined") == 1) {
                isFirstLogin = false;
            }
            AppPrefs.setFirstLogin(isFirstLogin, context);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
