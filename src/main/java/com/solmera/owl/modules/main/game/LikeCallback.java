/*
 * Handles the server reply to a like request sent by GameCommentAdapter. The reply's "ok" field
 * decides the result: only a value of 1 marks the held comment liked, adds one to its loveCount,
 * shows a toast and refreshes the list.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.Friend;
import com.solmera.owl.entity.GameComment;

import org.json.JSONException;
import org.json.JSONObject;

class LikeCallback extends JsonCallback {
    final GameCommentAdapter adapter;
    final GameComment comment;

    LikeCallback(GameCommentAdapter adapter, GameComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void callback(Object object) {
        // The response object is cast to JSONObject, so the request must deliver one.
        JSONObject jsonObject = (JSONObject) object;
        handleLikeResponse(jsonObject);
    }

    public void handleLikeResponse(JSONObject jsonObject) {
        try {
            int ok = jsonObject.getInt("ok");
            if (ok == 1) {
                comment.isLike = true;
                comment.loveCount++;
                Friend f = new Friend();
                f.userID = AppPrefs.getUserId(adapter.activity);
                ToastUtils.show(adapter.activity, "赞该评论成功！");
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
