/*
 * Adapter that turns hotspot creation results into updates of CreateAPShareFragment, showing the
 * success view or the failure view.
 */
package com.solmera.owl.modules.share;

import com.solmera.owl.modules.sendapp.WifiApHelper;

class FragmentApCallback implements ApCreateListener {
	
    final CreateAPShareFragment fragment;
    
    FragmentApCallback(CreateAPShareFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onApCreated(WifiApHelper apManager) {
        // Stored before showResult so the fragment already holds the helper when the success view
        // is built.
        fragment.apManager = apManager;
        fragment.showResult(true);
        
    }

    @Override
    public void onApFailed() {
        fragment.showResult(false);
    }
    
}
