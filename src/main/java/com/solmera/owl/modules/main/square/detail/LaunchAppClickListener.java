/*
 * A tap launches the app whose package name is in the header fragment's squareInfo at click time.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class LaunchAppClickListener
  implements View.OnClickListener
{
  LaunchAppClickListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onClick(View view)
  {
    fragment.launchApp(this.fragment.squareInfo.packageName);
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
