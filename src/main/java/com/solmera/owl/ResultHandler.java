/*
 * Global response callback that reads a result code and message from each server reply and acts on
 * login-related codes. parse accepts a JSONObject with fields "ok" and "msg" or a BaseEntity; any
 * other result gets code -128. handleResultCode logs out and opens the login screen, broadcasts a
 * guest-login request, or asks the application to refresh login and retry. Afterwards it shows the
 * message as a toast unless the code was handled.
 */
package com.solmera.owl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmera.framework.callback.GlobalCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.db.DatabaseManager;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.modules.login.LoginMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ResultHandler implements GlobalCallback {
    final Application application;

    ResultHandler(final Application application) {
        this.application = application;
    }

    @Override
    public int parse(final Object result, final HttpRequest params) {
        int code = -128;
        String msg = "";
        if (result instanceof JSONObject) {
            try {
                final JSONObject json = (JSONObject) result;
                // If "ok" parses but "msg" is missing, the exception is swallowed, the code is
                // kept and msg stays empty; if "ok" is missing, code stays -128 and falls to the
                // default case.
                code = json.getInt("ok");
                msg = json.getString("msg");
            } catch (JSONException ex) {
            }
        } else if (result instanceof BaseEntity) {
            code = ((BaseEntity) result).ok;
            msg = ((BaseEntity) result).msg;
        }
        return this.handleResultCode(code, msg, params);
    }

    // Returns 1 when the result was handled here (no message shown), 2 for any other code
    private int handleResultCode(final int code, final String msg, final HttpRequest params) {
        int result = 0;
        final Context context = params.getContext();
        switch (code) {
            case -1001: {
                // Clear the stored login and go back to the login screen
                this.logout(context);
                final Intent intent2 = new Intent(context, LoginMainActivity.class);
                intent2.setFlags(268435456);
                this.application.startActivity(intent2);
                // Only an Activity context can be finished; other contexts are left as they are.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                result = 1;
                break;
            }
            case -1003: {
                final Intent intent3 = new Intent();
                intent3.setAction("com.solmera.owl.broadcase.GUEST_NEED_LOGIN");
                this.application.sendBroadcast(intent3);
                // Leaves result at 0, so the message is still shown.
                break;
            }
            case -1000: {
                // Retry once with a fresh token if a user is logged in
                if (params.getAttempts() < 1 && !TextUtils.isEmpty(AppPrefs.getToken(context))
                        && !AppPrefs.getToken(context).equalsIgnoreCase("error") && AppPrefs.getUserId(context) != 0
                        && AppPrefs.getUserId(context) != -1) {
                    application.requestLogin(params);
                    // Counting the attempt lets a second -1000 for the same request skip the retry
                    // and return 0.
                    params.incrementAttempts();
                    result = 1;
                    break;
                }
                break;
            }
            default:
                result = 2;
                break;
        }
        // The toast is skipped only for result 1; codes returning 0 or 2 still show a non-empty
        // msg.
        if (!TextUtils.isEmpty(msg) && result != 1) {
            ToastUtils.show(context, msg);
        }
        return result;
    }

    /**
     * Resets the stored token, user id, names and update timestamps to empty or zero, then clears
     * the local database.
     */
    public void logout(final Context context) {
        AppPrefs.setToken("", context);
        AppPrefs.setUserId(0, context);
        AppPrefs.setNickname("", context);
        AppPrefs.setUsername("", context);
        AppPrefs.setLastCheckUpdateTime(0L, context);
        AppPrefs.setLastIndexUpdateTime(0L, context);
        DatabaseManager.clearAll(context);
    }
}
