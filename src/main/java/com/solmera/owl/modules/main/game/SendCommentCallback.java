/*
 * Closes SendCommentActivity after a successful comment post and returns a GameComment as the
 * newComment result, built from the local user's prefs and the server's timestamp and index.
 * Before that, it passes the content and the returned theme id to broadcastTopic. For type 2 the
 * reply list is the server's list; otherwise it is the existing thread's replies with the new
 * reply placed first. A failed request shows a toast, and an exception while building the result
 * is only printed.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.AppCommentInfo;
import com.solmera.owl.entity.GameComment;
import com.solmera.owl.entity.GameDRankCommentEntity;

import java.util.ArrayList;

class SendCommentCallback extends JsonCallback {
  final SendCommentActivity activity;
  final String content;
  SendCommentCallback(SendCommentActivity activity, String content) {
    super();
    this.activity = activity;
    this.content = content;
  }
  @Override
  public void callback(Object data) {
    onCommentPosted((GameDRankCommentEntity) data);
  }
  public void onCommentPosted(GameDRankCommentEntity json) {
    // Any exception, such as a null field in the response, is printed and the activity stays open.
    try {
      if (json.ok == 1) {
        ArrayList<AppCommentInfo> comments;
        // This reply object is used only on the path that is not type 2; type 2 takes the server's
        // comment list instead.
        AppCommentInfo comment = new AppCommentInfo();
        comment.content = content;
        comment.ownerName = AppPrefs.getNickname(activity);

        activity.broadcastTopic(content, json.themeID);

        GameComment newComment = new GameComment();
        newComment.ownerID = AppPrefs.getUserId(activity);
        newComment.ownerName = AppPrefs.getNickname(activity);
        newComment.ownerImg = AppPrefs.getIcon(activity);
        newComment.timeStamp = json.timeStamp;
        newComment.index = json.index;

        // Type 2 copies json.comment into a new list, so the result does not share the response's
        // list object.
        if (activity.type == 2) {
          comments = new ArrayList<AppCommentInfo>();
          comments.addAll(json.comment);
        } else {
          if (activity.gameComment == null) {
            // With no existing thread, the new reply starts an empty list and gets no destID.
            comments = new ArrayList<AppCommentInfo>();
          } else {
            // Copying the old replies leaves the activity's own list untouched; destID points the
            // reply at the thread owner.
            comments = new ArrayList<AppCommentInfo>(activity.gameComment.comment);
            comment.destID = activity.gameComment.ownerID;
          }
          // Index 0 puts the new reply first, e.g. existing [a, b] becomes [new, a, b].
          comments.add(0, comment);
        }

        newComment.comment = comments;

        // Reuses the launching intent, so its original extras come back alongside newComment with
        // result code 1.
        Intent data = activity.getIntent();
        data.putExtra("newComment", newComment);
        activity.setResult(1, data);
        activity.finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @Override
  public void onHasAnyException(Throwable e) {
    super.onHasAnyException(e);
    // A network or parse failure shows a toast asking the user to try again later; the activity
    // stays open.
    ToastUtils.show(activity, "发送失败，请稍后再试");
  }
}
