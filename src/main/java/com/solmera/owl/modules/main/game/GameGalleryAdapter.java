/*
 * Pages a flat list of apps across a ViewPager, each page being a grid of the given row ids by
 * four item slots. The page count and the app index of each slot both come from that fixed page
 * size. Slots past the end of the list are hidden, and each filled slot carries its list index as
 * a tag. Taps go to GameGalleryClickListener, which reads apps and clickListener straight from
 * this adapter.
 */
package com.solmera.owl.modules.main.game;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

import java.util.List;

public class GameGalleryAdapter extends PagerAdapter {

    /**
     * The four slot ids looked up inside every row; their count is the number of columns per page.
     */
    private static final int[] GRID_ITEM_IDS = { R.id.item_one, R.id.item_two, R.id.item_three, R.id.item_four };

    List<AppInfo> apps;
    private LayoutInflater inflater;
    private int[] rowIds;
    private int itemsPerPage;

    private String selectedPackage = null;

    OnGameClickListener clickListener;

    public GameGalleryAdapter(List<AppInfo> apps, LayoutInflater inflater, int[] rowIds) {
        super();
        this.apps = apps;
        this.inflater = inflater;
        this.rowIds = rowIds;
        // With three row ids this is 3 * 4 = 12 apps per page.
        itemsPerPage = rowIds.length * GRID_ITEM_IDS.length;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still gets a page: 25 apps at 12 per page give
        // ceil(2.08) = 3 pages, and an empty list gives 0.
        return (int) Math.ceil(1.0f * apps.size() / itemsPerPage);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.game_gallery_three_row, null);
        int iconCount = apps.size();
        for (int i = 0; i < rowIds.length; i++) {
            View row = view.findViewById(rowIds[i]);
            for (int j = 0; j < GRID_ITEM_IDS.length; j++) {
                View iconRoot = row.findViewById(GRID_ITEM_IDS[j]);
                // Row-major index into apps: with 3 rows, page 1, row 2, slot 3 maps to 1*12 + 2*4
                // + 3 = 23.
                int insertIndex = position * rowIds.length * GRID_ITEM_IDS.length + i * GRID_ITEM_IDS.length + j;
                if (insertIndex < iconCount) {
                    iconRoot.setVisibility(View.VISIBLE);
                    AsyncImageView icon = (AsyncImageView) iconRoot.findViewById(R.id.game_icon);
                    TextView info = (TextView) iconRoot.findViewById(R.id.game_name);
                    ImageView flag = (ImageView) iconRoot.findViewById(R.id.game_selected);
                    icon.setUrl(apps.get(insertIndex).img);
                    info.setText(info.getText().toString() + apps.get(insertIndex).appLabel);
                    if (TextUtils.equals(apps.get(insertIndex).packageName, this.selectedPackage)) {
                        flag.setSelected(true);
                    } else {
                        flag.setSelected(false);
                    }
                    // GameGalleryClickListener reads this tag back to find the tapped app.
                    iconRoot.setTag(insertIndex);
                    iconRoot.setOnClickListener(new GameGalleryClickListener(this));
                } else {
                    // INVISIBLE rather than GONE, so empty slots keep their space in the row.
                    iconRoot.setVisibility(View.INVISIBLE);
                }
            }
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setClickListener(OnGameClickListener listener) {
        this.clickListener = listener;
    }

}
