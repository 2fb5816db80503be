/*
 * A tap opens the topic owner's profile with the ID and nickname from the fragment's current
 * squareInfo, which must be non-null by then.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class AuthorClickListener
  implements View.OnClickListener
{
  AuthorClickListener(SquareDetailHeaderViewFragment hvf)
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
