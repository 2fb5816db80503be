/*
 * Builds one flat list of search hits drawn from several sources by handing each row to the
 * singleton that owns that source's data. Each SearchItem carries its source type and its index
 * inside that source's own list, and getView passes that index to the matching singleton to build
 * the row. The adapter keeps the caller's list by reference, so the caller fills or clears that
 * list and then notifies the adapter.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solmera.owl.modules.login.scansearch.ScanRequestedFriends;
import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter.ScanSearchItem.Type;
import com.solmera.owl.modules.login.scansearch.SearchRequestedFriends;

import java.util.ArrayList;

final class SearchAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<SearchItem> mSearchList;

    public SearchAdapter(Context context, ArrayList<SearchItem> list) {
        this.mContext = context;
        this.mSearchList = list;
    }


    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row indices, so they change whenever the list is rebuilt and do not
        // identify a particular account.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItem item = (SearchItem) getItem(position);
        // The three account sources never receive the recycled convertView: each gets null plus
        // its own fixed first argument (0, 1 or 2). Only scan-search rows get convertView.
        switch (item.itemType) {
            case PHONE:
                ThirdPartyPhoneManager manager = ThirdPartyPhoneManager.getInstance(mContext);
                convertView = manager.setChildItem(0, item.position, null, parent, false);
                break;
            case TENCENT:
                ThirdPartyTencentManager tencentManager = ThirdPartyTencentManager.getInstance(mContext);
                convertView = tencentManager.setChildItem(1, item.position, null, parent, false);
                break;
            case SINA:
                ThirdPartySinaManager sinaManager = ThirdPartySinaManager.getInstance(mContext);
                convertView = sinaManager.setChildItem(2, item.position, null, parent, false);
                break;
            case SCANSEARCH:
                // The inner item's type picks which of two singletons draws a scan-search row.
                if (item.scanSearchItem.type == Type.SCAN) {
                    convertView = ScanRequestedFriends.getInstance(mContext).getView(item.scanSearchItem, item.position, convertView, parent);
                } else {
                    convertView = SearchRequestedFriends.getInstance(mContext).getView(item.scanSearchItem, item.position, convertView, parent);
                }
                break;
        }
        return convertView;
    }
}
