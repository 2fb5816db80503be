/*
 * Screenshot viewer that reads the AppInfo passed under "appinfo" and shows its screenshots in a
 * ViewPager through ScreenshotPagerAdapter. It builds one indicator dot per screenshot and opens
 * at the page given by "index" (default 0). updateIndicator repaints the dots so that only the one
 * for a given page looks selected.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

public class ShowImageActivity extends BaseActivity {

    LinearLayout indicatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        ViewPager pager = (ViewPager) findViewById(R.id.pager_screenshot);
        Intent intent = getIntent();
        AppInfo appInfo = intent.getParcelableExtra("appinfo");

        // appSnapImageCount sets how many dots are built; if the extra is missing, appInfo is null
        // and this line throws.
        int size = appInfo.appSnapImageCount;
        pager.setAdapter(new ScreenshotPagerAdapter(appInfo, getLayoutInflater()));
        pager.setOnPageChangeListener(new ShowImagePageListener(this));
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_list_group);

        initIndicators(size);

        int index = getIntent().getIntExtra("index", 0);
        pager.setCurrentItem(index);
    }

    /**
     * 更新下标
     */
    void updateIndicator(int index) {
        // Every dot is first reset to the unselected drawable. The dot at index then gets the
        // selected one; if index is out of range, getChildAt returns null and the cast call
        // throws.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.new_more_cut_icon_2));
        }
        ((ImageView) indicatorLayout.getChildAt(index)).setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.new_more_cut_icon_1));
    }

    /**
     * 初始化下标
     */
    void initIndicators(int count) {
        // The first dot is added as selected even when count is 0 or less. The loop then adds
        // count-1 unselected dots, so count 4 gives 1 selected and 3 unselected.
        ImageView img = new ImageView(this);
        img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_more_cut_icon_1));
        indicatorLayout.addView(img);

        for (int i = 1; i < count; ++i) {
            img = new ImageView(this);
            img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_more_cut_icon_2));
            indicatorLayout.addView(img);
        }
    }


    @Override
    public void initMiddle(TextView middle) {
        // The title is set before the base class's initMiddle runs.
        middle.setText("游戏截图");
        super.initMiddle(middle);
    }

}
