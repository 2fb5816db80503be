/*
 * Opens a commenter's profile through the adapter when their name is tapped.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class CommentNameClickListener
  implements View.OnClickListener
{
  CommentNameClickListener(CommentListAdapter cla, int userId, String nickname)
  {
	  // ID and nickname are captured when getView binds this listener, matching that row's
	  // comment.
	  this.adapter = cla;
	  this.userId = userId;
	  this.nickname = nickname;
  }

  @Override
  public void onClick(View view)
  {
	  adapter.openUserProfile(this.userId, this.nickname);
  }
  
  final CommentListAdapter adapter;
  final int userId;
  final String nickname;
}
