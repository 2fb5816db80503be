/*
 * Waits for the install animation to end, then hides the fragment's singleAnimationView, asks the
 * host to animate its count when the host is MainActivity, and starts DownloadService with action
 * 0 and this AppInfo. It also shows a long "downloading" toast; the start and repeat callbacks do
 * nothing.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.service.DownloadService;

class InstallAnimationListener implements Animation.AnimationListener {
	final GameFragment fragment;
	final AppInfo appInfo;

	InstallAnimationListener(GameFragment fragment, AppInfo appInfo) {
		this.fragment = fragment;
		this.appInfo = appInfo;
	}
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.singleAnimationView.setVisibility(View.GONE);

		// Under any other host activity the count step is skipped, but the download service is
		// still started.
		if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).animateSetCount();
		}

		Intent downloadService = new Intent(
				fragment.getActivity(), DownloadService.class);
		downloadService.putExtra("action", 0);
		downloadService.putExtra("appinfo", appInfo);
		fragment.getActivity().startService(
				downloadService);
		ToastUtils.showLong(fragment.getActivity(), "下载中");
	}
}
