/*
 * Inflates the header or footer layout into itself and switches its label, arrow and progress
 * wheel as the owning pull-to-refresh view changes state. pullToRefresh and releaseToRefresh
 * change only the label and the arrow's vertical flip, while refreshing and reset also swap the
 * arrow and the progress wheel. Two sticky flags, set by hideAllViews and hideLoadingViews, are
 * checked on every visibility change, so later state calls cannot show what was hidden. The three
 * labels are read once in the constructor and never reloaded.
 */
package com.solmera.framework.widget.pull2refresh.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.owl.R;

/**
 * The header or footer of a pull-to-refresh view: an arrow, a progress wheel and a label that
 * follow the pull (pull, release, refreshing). The views hidden by hideAllViews or
 * hideLoadingViews stay hidden through later state changes.
 */
public class LoadingLayout extends FrameLayout {

	private final View rootView;
	private final ImageView imageView;
	private final ProgressBar progressBar;
	private final TextView textView;

	private final String pullLabel;
	private final String releaseLabel;
	private final String refreshingLabel;

	/**
	 * Set only by hideAllViews and never cleared; while it is true, show changes nothing, so reset
	 * and refreshing leave all three views invisible.
	 */
	private boolean allViewsHidden;
	/**
	 * Set only by hideLoadingViews and never cleared; reset and refreshing pass its negation, so
	 * the arrow and the wheel stay invisible while the label keeps updating.
	 */
	private boolean loadingViewsHidden;

	/**
	 * @param footer true for the footer (pull up to load more), false for the header
	 */
	public LoadingLayout(Context context, boolean footer) {
		super(context);
		// Inflated with this FrameLayout as parent, so the ids below are found among the inflated
		// children; root_view is the part that setShowLoadingLayout toggles.
		LayoutInflater.from(context).inflate(
				footer ? R.layout.pull_to_refresh_footer : R.layout.pull_to_refresh_header, this);
		rootView = findViewById(R.id.root_view);
		imageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		textView = (TextView) findViewById(R.id.pull_to_refresh_text);

		pullLabel = context.getString(footer ? R.string.ptr_pull_up_label : R.string.ptr_pull_down_label);
		releaseLabel = context.getString(footer ? R.string.ptr_release_up_label : R.string.ptr_release_down_label);
		refreshingLabel = context.getString(footer ? R.string.ptr_loading_more_label : R.string.ptr_refreshing_label);
		// The footer's arrow points up.
		if (footer) {
			// Rotation is separate from the scaleY flip the states apply, so the two combine and
			// the footer arrow still reverses on release, as the header arrow does.
			imageView.setRotation(180);
		}
		// Puts the views in the resting state at once, before any state call arrives.
		reset();
	}

	/**
	 * A null drawable leaves the arrow empty.
	 */
	public void setLoadingDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	/**
	 * Hides the arrow, the progress wheel and the label for good; the layout keeps its height.
	 */
	public void hideAllViews() {
		allViewsHidden = true;
		imageView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the arrow and the progress wheel for good; the label still follows the pull.
	 */
	public void hideLoadingViews() {
		loadingViewsHidden = true;
		imageView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows or hides the whole layout; pulling still moves the list.
	 */
	public void setShowLoadingLayout(boolean show) {
		rootView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Back to the resting state: the arrow and the pull label.
	 */
	public void reset() {
		textView.setText(pullLabel);
		imageView.setScaleY(1);
		// Brings the arrow back after refreshing hid it, unless hideLoadingViews was called.
		show(imageView, !loadingViewsHidden);
		show(progressBar, false);
		show(textView, true);
	}

	public void pullToRefresh() {
		textView.setText(pullLabel);
		// Undoes the flip set by releaseToRefresh; visibility stays as reset or refreshing last
		// left it.
		imageView.setScaleY(1);
	}

	/**
	 * Far enough: the arrow flips and the label says to let go.
	 */
	public void releaseToRefresh() {
		textView.setText(releaseLabel);
		// A scale of -1 mirrors the arrow vertically, reversing its direction; pullToRefresh and
		// reset set it back to 1.
		imageView.setScaleY(-1);
	}

	public void refreshing() {
		textView.setText(refreshingLabel);
		// The arrow gives way to the progress wheel; reset swaps them back.
		show(imageView, false);
		show(progressBar, !loadingViewsHidden);
	}

	private void show(View view, boolean visible) {
		// Once hideAllViews has run, every change through here is skipped; INVISIBLE rather than
		// GONE keeps the layout's size while views are hidden.
		if (!allViewsHidden) {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
