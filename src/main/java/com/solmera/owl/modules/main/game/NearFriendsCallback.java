/*
 * Handles the nearby-users response for one request, carrying that request's loadType. On success
 * or failure it ends the pull-to-refresh state and the refresh animation. A refresh (loadType 1)
 * first empties the list. Any returned users are then appended and the adapter is notified.
 */
package com.solmera.owl.modules.main.game;

import android.util.Log;
import android.widget.Toast;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.NearFriendsEntity;

class NearFriendsCallback extends JsonCallback {
    final NearFriendsFragment fragment;
    final int loadType;

    NearFriendsCallback(NearFriendsFragment fragment, int loadType) {
        super();
        this.fragment = fragment;
        this.loadType = loadType;
    }

    @Override
    public void callback(Object obj) {
        NearFriendsEntity data = ((NearFriendsEntity) obj);
        handleResult(data);
    }

    public void handleResult(NearFriendsEntity data) {
        if (fragment.refreshAnimator != null) {
            fragment.refreshAnimator.hide();
            // Nulling the field marks the animation as handled, so HideLoadingRunnable's delayed
            // check finds nothing to hide.
            fragment.refreshAnimator = null;
        }
        fragment.listView.onRefreshComplete();
        if (loadType == 1) {
            fragment.nearUsers.clear();
            // The clear happens before the status check, so a refresh whose response is not ok
            // leaves an empty list.
            fragment.adapter.notifyDataSetChanged();
        }
        if (data.ok == 1) {
            if (data.nearUsers != null && data.nearUsers.size() > 0) {
                Log.d(NearFriendsFragment.TAG, "size:" + data.nearUsers.size());
                fragment.nearUsers.addAll(data.nearUsers);
                fragment.adapter.notifyDataSetChanged();
            }
            // An empty page after paging has begun shows an end-of-list toast.
            if (fragment.pageNumber > 0&&data.nearUsers!=null&&data.nearUsers.size()==0) {                
                Toast.makeText(fragment.getActivity(), "已经到最后一页了。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onHasAnyException(Throwable t) {
        fragment.listView.onRefreshComplete();
        // A next page that did not come is asked for again by the next pull-up.
        if (loadType != 1) {
            fragment.pageNumber--;
        }
        if (fragment.refreshAnimator != null) {
            fragment.refreshAnimator.hide();
            fragment.refreshAnimator = null;
        }
    }
}
