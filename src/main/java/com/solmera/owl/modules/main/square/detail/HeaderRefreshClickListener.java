/*
 * A tap on the bound view calls the header fragment's refresh.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

class HeaderRefreshClickListener
  implements View.OnClickListener
{
  HeaderRefreshClickListener(SquareDetailHeaderViewFragment hvf)
  {
	  this.fragment = hvf;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.refresh();
  }
  
  final SquareDetailHeaderViewFragment fragment;
}
