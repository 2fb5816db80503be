/*
 * Retry button handler that restarts hotspot creation through the host activity and puts the
 * fragment back into its waiting state.
 */
package com.solmera.owl.modules.share;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
    final CreateAPShareFragment fragment;
    
    RetryClickListener(CreateAPShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Requires the fragment to be hosted by ShareXYUseAPActivity; any other host fails this
        // cast.
        ShareXYUseAPActivity activity = (ShareXYUseAPActivity) fragment.getActivity();
        activity.startAp();
        fragment.showCreating();
    }

}
