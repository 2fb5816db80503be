/*
 * On an avatar tap, opens the topic owner's profile with the ID and nickname the fragment's
 * squareInfo holds at click time.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class AuthorAvatarClickListener
  implements View.OnClickListener
{
  AuthorAvatarClickListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onClick(View view)
  {
	  fragment.openUserProfile(fragment.squareInfo.ownerID, fragment.squareInfo.nickname);
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
