/*
 * Fills InsidePeopleListActivity from a people list response: friends are added at the front of
 * the friend list, and strangers replace the stranger list. The friend count decides which
 * stranger view shows. The loading animation stops on both success and error, and RESULT_OK is set
 * for any response that reaches applyPeopleList.
 */
package com.solmera.owl.modules.main.game;

import android.app.Activity;
import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.entity.InstallPeopleInfoList;

class InsidePeopleListCallback extends JsonCallback {

	final InsidePeopleListActivity activity;

	InsidePeopleListCallback(InsidePeopleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		final InstallPeopleInfoList installPeopleInfos = (InstallPeopleInfoList) obj;
		applyPeopleList(installPeopleInfos);
	}

	public void applyPeopleList(InstallPeopleInfoList installPeopleInfos) {
		// The animation is stopped first, so it ends even when the response is null or not ok.
		if (activity.loadMoreView != null) {
			activity.loadMoreView.stop();
		}

		if (installPeopleInfos != null
				&& installPeopleInfos.ok == 1) {
			if (installPeopleInfos.friendsList != null) {
				// Friends are inserted at index 0, so entries from earlier loads stay after them.
				activity.installPeopleList.addAll(0,
						installPeopleInfos.friendsList);
				activity.peopleAdapter.notifyDataSetChanged();
				activity.friendTitleLayout.setVisibility(View.VISIBLE);
			} else {
				activity.friendTitleLayout.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.VISIBLE);
				activity.bottomStrangerView.setVisibility(View.GONE);
			}

			if (installPeopleInfos.strangerList != null) {
				// Strangers replace the old list instead of being added, so repeated loads do not
				// duplicate them.
				activity.strangerList.clear();
				activity.strangerList.addAll(0,
						installPeopleInfos.strangerList);
				activity.strangerAdapter.notifyDataSetChanged();

				// With 1 to 5 friends, the stranger pager and its indicator show in the bottom
				// stranger view. With no friend list, 0 friends or 6 or more, the footer pager and
				// its indicator are used instead.
				if (installPeopleInfos.friendsList != null
						&& installPeopleInfos.friendsList.size() > 0
						&& installPeopleInfos.friendsList.size() < 6) {
					activity.footerView.setVisibility(View.GONE);
					activity.bottomView.setVisibility(View.INVISIBLE);
					activity.bottomStrangerView.setVisibility(View.VISIBLE);

					activity.initIndicator(activity.strangerPager.getAdapter().getCount(),
							activity.radioGroup,
							activity.strangerPager);
				} else {
					activity.bottomView.setVisibility(View.VISIBLE);
					activity.footerView.setVisibility(View.VISIBLE);
					activity.bottomStrangerView.setVisibility(View.GONE);

					activity.initIndicator(activity.footerPager.getAdapter().getCount(),
							activity.strangerRadioGroup,
							activity.footerPager);
				}
			} else {
				activity.footerView.setVisibility(View.GONE);
				activity.bottomStrangerView.setVisibility(View.GONE);
			}
		}
		activity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void onHasAnyException(Throwable cause) {
		if (activity.loadMoreView != null) {
			activity.loadMoreView.stop();
		}
		LogUtil.error(cause.toString());
		activity.footerView.setVisibility(View.GONE);
		activity.bottomStrangerView.setVisibility(View.GONE);
		// The toast says there is a network problem and asks the user to check and try again.
		ToastUtils.show(activity, "网络有问题，请检查后再试");
	}

}
