package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class LikeButtonClickListener
  implements View.OnClickListener
{
  LikeButtonClickListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onClick(View view)
  {
	  // Runs before the isLike test, so that test sees whatever state this leaves.
	  this.fragment.handleLikeClick();
		// only send a like when the topic is not liked yet
		if(this.fragment.squareInfo.isLike != 1)
		{
			this.fragment.sendLike();
		}
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
