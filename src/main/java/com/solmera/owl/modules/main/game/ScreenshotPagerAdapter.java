/*
 * Pages through an app's large screenshots. Each page is inflated from show_screen_image_item and
 * given the screenshot URL for its position. It also gets a visible spinner, which
 * ScreenshotLoadListener hides when loading ends. destroyItem removes that same view from the
 * pager again.
 */
package com.solmera.owl.modules.main.game;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

public class ScreenshotPagerAdapter extends PagerAdapter {
    private AppInfo appInfo;
    private LayoutInflater inflater;

    public ScreenshotPagerAdapter(AppInfo appInfo, LayoutInflater inflater) {
        super();
        this.appInfo = appInfo;
        this.inflater = inflater;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes straight from appSnapImageCount, so getBigScreenshot must accept
        // every position from 0 up to that count minus one.
        return appInfo.appSnapImageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View imageView = inflater.inflate(R.layout.show_screen_image_item, null);
        AsyncImageView screenShotImage = (AsyncImageView) imageView.findViewById(R.id.image_src);
        ProgressBar progressBar = (ProgressBar) imageView.findViewById(R.id.loading_bar);
        screenShotImage.setUrl(appInfo.getBigScreenshot(position));
        progressBar.setVisibility(View.VISIBLE);
        screenShotImage.setOnImageViewLoadListener(new ScreenshotLoadListener(this, progressBar));
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
