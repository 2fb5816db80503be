/*
 * Callbacks for a changed comment count and for newly submitted comment text.
 */
package com.solmera.owl.modules.main.square.detail;

public abstract interface CommentActionListener
{
  public abstract void onCommentCountChanged(int commentCount);
  public abstract void onCommentSubmit(String content);
}
