/*
 * Pages through ranking themes, building one image page per theme on demand. Each page shows the
 * theme's remote image, or a bundled drawable when remote images are off, with a loading bar that
 * ImageLoadListener hides once loading ends. A tap on a page is handed to ThemeItemClickListener
 * with that theme.
 */
package com.solmera.owl.modules.main.outside;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.RankingThemeItem;

import java.util.List;

public class RankingPagerAdapter extends PagerAdapter {

	private boolean useRemoteImages = true;
	private LayoutInflater inflater;
	private List<RankingThemeItem> themes;

	public RankingPagerAdapter(List<RankingThemeItem> themes,
			LayoutInflater inflater) {
		this.themes = themes;
		this.inflater = inflater;
	}

	/**
	 * Removes the view that instantiateItem added, using the view it returned as the key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View layout = inflater.inflate(R.layout.ranking_image_item, null);
		AsyncImageView imgView = (AsyncImageView) layout
				.findViewById(R.id.image_src);

		final ProgressBar bar = (ProgressBar) layout
				.findViewById(R.id.loading_bar);

		RankingThemeItem theme = themes.get(position);
		if (useRemoteImages) {
			imgView.setUrl(theme.getRankThemePath());
		} else {
			imgView.setImageResource(R.drawable.new_top_a);
		}
		// The bar is made visible for each new page and stays that way until the listener reports
		// success or failure.
		bar.setVisibility(View.VISIBLE);
		imgView.setOnImageViewLoadListener(new ImageLoadListener(this, bar));
		((ViewPager) view).addView(layout, 0);
		layout.setOnClickListener(new ThemeItemClickListener(this, theme));
		return layout;
	}

}
