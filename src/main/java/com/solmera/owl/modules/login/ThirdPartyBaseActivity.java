/*
 * Activity base that shows and hides the refresh image passed to initRefushImageView. That call
 * must come before startRefresh or stopRefresh, which use the image without a null check.
 */
package com.solmera.owl.modules.login;

import android.view.View;
import android.widget.ImageView;

import com.solmera.owl.BaseActivity;

public class ThirdPartyBaseActivity extends BaseActivity {
	
	private ImageView mRefreshImv;

	
	public void startRefresh(){
		mRefreshImv.setVisibility(View.VISIBLE);
		setRefushImage();
		
	}
	public void stopRefresh(){
		removeRefushImageView();
		mRefreshImv.setVisibility(View.GONE);
	}

	@Override
	public void initRefushImageView(ImageView imv) {
		mRefreshImv = imv;
	}
	
	
	

}
