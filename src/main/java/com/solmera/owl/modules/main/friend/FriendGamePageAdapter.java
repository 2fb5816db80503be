/*
 * Feeds a ViewPager with pages built from the three-row game gallery layout. Each page view is
 * inflated and attached in instantiateItem, removed again in destroyItem, and the view itself
 * serves as the page key. The page count is fixed at 20, independent of the AppInfo list.
 * updateAppInfoList swaps the list and triggers notifyDataSetChanged.
 */
package com.solmera.owl.modules.main.friend;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

import java.util.ArrayList;

public class FriendGamePageAdapter extends PagerAdapter {
    private static final String TAG = "LocalGamePageAdapter";
    /**
     * View ids of the rows and the item cells inside the gallery page layout.
     */
    private static int[] row_layouts = new int[]{R.id.row_one, R.id.row_two};
    private static int[] item_layouts = new int[]{R.id.item_one, R.id.item_two, R.id.item_three, R.id.item_four};
    /**
     * Returned by getSelectedPackage; it starts as null and nothing shown here assigns it.
     */
    private String selectedPackageName = null;
    private ImageView preSelectedView = null;
    private ArrayList<AppInfo> mList;
    private LayoutInflater mInflater;

    public FriendGamePageAdapter(ArrayList<AppInfo> list,
                                LayoutInflater inflater) {
        mList = list;
        mInflater = inflater;
    }

    public void updateAppInfoList(ArrayList<AppInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public String getSelectedPackage() {
        return selectedPackageName;
    }

    @Override
    public int getCount() {
        return 20;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the
        // existing pages instead of rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the root's layout params are dropped; the explicit
        // match-width, wrap-height params supplied to addView replace them.
        View view = mInflater.inflate(R.layout.game_gallery_three_row, null);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

}
