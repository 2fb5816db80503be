/*
 * List-side CommentActionListener: on submit it appends a locally built comment to the fragment's
 * list so it shows without a reload, and it ignores count changes.
 */
package com.solmera.owl.modules.main.square.detail;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.SquareDetailCommentListEntiry.Comment;

class CommentSubmitter
  implements CommentActionListener
{
  CommentSubmitter(CommentListFragment cmtlistFrag)
  {
    this.fragment = cmtlistFrag;
  }

  @Override
  public void onCommentCountChanged(int commentCount)
  {

  }

  @Override
  public void onCommentSubmit(String content)
  {
    // The comment is filled from the current user's stored profile, not from any server response.
    Comment localComment = new Comment();
    localComment.content = content;
    localComment.icon = AppPrefs.getIcon(this.fragment.getActivity());
    localComment.nickname = AppPrefs.getNickname(this.fragment.getActivity());
    localComment.ownerID = AppPrefs.getUserId(this.fragment.getActivity());
    localComment.timestamp = AppPrefs.getElapsedSeconds(this.fragment.getActivity());
    // Adding and then handing the same list back makes the adapter redraw with the new row at the
    // end.
    this.fragment.comments.add(localComment);
    this.fragment.adapter.setComments(this.fragment.comments);
  }

  final CommentListFragment fragment;
}
