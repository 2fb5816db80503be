/*
 * Comparator over AppInfo that uses the fragment's Activity to read each item's new-install flag
 * and last-play time. Items whose flag is 1 sort before the others, and within equal flags the
 * later play time comes first.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.entity.AppInfo;

import java.util.Comparator;

class AppInfoComparator implements Comparator {
	final GameFragment fragment;

	AppInfoComparator(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareApps((AppInfo) arg0, (AppInfo) arg1);
	}

	// newly installed games first, then most recently played first
	public int compareApps(AppInfo arg0, AppInfo arg1) {
		// The default of 1 covers the remaining cases: equal flags with time0 < time1, or
		// different flags where arg0's flag is not 1. Example: isNew0=0 and isNew1=1 give 1, so
		// arg1 sorts first.
		int res = 1;

		long time0 = arg0.getLastPlayTime(fragment.getActivity());
		long time1 = arg1.getLastPlayTime(fragment.getActivity());
		int isNew0 = arg0.getIsNewInstall(fragment.getActivity());
		int isNew1 = arg1.getIsNewInstall(fragment.getActivity());
		if (isNew0 == isNew1) {
			if (time0 == time1) {
				res = 0;
			} else if (time0 >= time1) {
				res = -1;
			}
		} else if (isNew0 == 1) {
			res = -1;
		}

		return res;
	}
}
