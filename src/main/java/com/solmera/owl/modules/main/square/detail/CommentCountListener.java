/*
 * Header-side CommentActionListener: shows the new comment count in the header and ignores
 * submissions.
 */
package com.solmera.owl.modules.main.square.detail;

class CommentCountListener
  implements CommentActionListener
{
  CommentCountListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onCommentCountChanged(int commentCount)
  {
	  // Concatenating with an empty string turns the int into text, e.g. 12 becomes "12"; the int
	  // overload of setText would treat it as a resource ID.
	  this.fragment.commentCountView.setText("" + commentCount);
  }

  @Override
  public void onCommentSubmit(String content)
  {
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
