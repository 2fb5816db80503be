/*
 * Keeps at most one BitmapTask running, held in request. Every callback first checks that its task
 * is still that one, so a late result for a replaced url is dropped. bitmap is non-null only while
 * the real image is shown, which lets setUrl skip a repeated url and lets setPaused know a load is
 * still owed. setImageUrl with force clears both caches before going through setUrl.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solmera.framework.ConfigProvider;
import com.solmera.framework.FileCache;
import com.solmera.framework.StyleableRes;
import com.solmera.framework.image.BitmapTask;
import com.solmera.framework.image.BitmapTaskListener;
import com.solmera.framework.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CancellationException;

/**
 * An ImageView that shows the image at a url. The image comes from the memory cache when it is
 * there, otherwise a BitmapTask loads it (from the disk cache or the network) while the default
 * image shows. While paused, a new url shows only what the memory cache holds; unpausing loads it.
 * XML attributes (StyleableRes.AsyncImageView): defaultSrc, url, and inDensity, the density the
 * images are made for, so they are scaled to the screen's.
 */
public class AsyncImageView extends ImageView implements BitmapTaskListener {

	/**
	 * The url being shown or loaded; null or empty means the default image.
	 */
	private String url;
	private Bitmap bitmap;
	/**
	 * The task loading url, or null when none runs. It is cleared before a task is cancelled and
	 * when a task reports.
	 */
	private BitmapTask request;
	private boolean paused;
	private Drawable defaultDrawable;
	/**
	 * Decode options built from inDensity. They stay null when the attribute is absent and are
	 * passed unchanged to each BitmapTask.
	 */
	private BitmapFactory.Options options;
	private AsyncImageListener listener;

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.AsyncImageView, defStyle, 0);
		// -1 means the attribute was not set, so images decode with no density scaling.
		int inDensity = a.getInt(StyleableRes.AsyncImageView_inDensity, -1);
		if (inDensity != -1) {
			options = new BitmapFactory.Options();
			options.inDither = true;
			options.inScaled = true;
			options.inDensity = inDensity;
			// The target is the screen's densityDpi, so an image made for 160 dpi is scaled 2x on
			// a 320 dpi screen.
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		}
		Drawable drawable = a.getDrawable(StyleableRes.AsyncImageView_defaultSrc);
		if (drawable != null) {
			setDefaultImageDrawable(drawable);
		}
		String xmlUrl = a.getString(StyleableRes.AsyncImageView_url);
		a.recycle();
		if (xmlUrl != null) {
			setUrl(xmlUrl);
		}
	}

	public void setOnImageViewLoadListener(AsyncImageListener listener) {
		this.listener = listener;
	}

	public void setDefaultImageResource(int resId) {
		setDefaultImageDrawable(getResources().getDrawable(resId));
	}

	/**
	 * Shown while there is no image: no url yet, loading, or a failed load.
	 */
	public void setDefaultImageDrawable(Drawable drawable) {
		defaultDrawable = drawable;
		// A shown image is kept; the new default appears only when no image is shown.
		if (bitmap == null) {
			setImageDrawable(drawable);
		}
	}

	public void setPaused(boolean paused) {
		if (this.paused != paused) {
			this.paused = paused;
			// Only resuming with no image starts a load; pausing does not cancel a load already
			// running.
			if (!paused && bitmap == null) {
				reload();
			}
		}
	}

	/**
	 * Shows the image at url; an empty url shows the default image. Setting the url already
	 * shown does nothing.
	 */
	public void setUrl(String url) {
		// Returns early only when this url's image is actually shown. While the same url is still
		// loading, bitmap is null, so the running task is cancelled and a new one starts.
		if (bitmap != null && url != null && url.equals(this.url)) {
			return;
		}
		// Cancels the old load first, so its later callbacks fail the task == request check.
		stopLoading();
		this.url = url;
		bitmap = null;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(defaultDrawable);
		} else if (!paused) {
			reload();
		} else {
			// While paused only the memory cache is checked; no task starts until
			// setPaused(false).
			bitmap = AppUtils.getAppComponent(getContext()).get(url);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			} else {
				setImageDrawable(defaultDrawable);
			}
		}
	}

	/**
	 * With force, the image is fetched again from the network even if this url is shown or
	 * cached, for an image that changed behind the same url.
	 */
	public void setImageUrl(String url, boolean force) {
		if (force && !TextUtils.isEmpty(url)) {
			// Clears the memory cache entry first, then the disk file when the file cache is on. A
			// getCachePath that throws FileNotFoundException is skipped.
			AppUtils.getAppComponent(getContext()).remove(url);
			ConfigProvider provider = FileCache.getProvider();
			if (provider != null && provider.isFileCacheEnabled()) {
				try {
					new File(provider.getCachePath(url)).delete();
				} catch (FileNotFoundException e) {
					// no disk cache to clear
				}
			}
			// Clearing bitmap makes setUrl pass its same-url check even when this url is already
			// shown.
			bitmap = null;
		}
		setUrl(url);
	}

	private void reload() {
		// Returns when a task is already running, so repeated pause toggles cannot start a second
		// one.
		if (request != null || TextUtils.isEmpty(url)) {
			return;
		}
		// A memory-cache hit shows at once and starts no task.
		bitmap = AppUtils.getAppComponent(getContext()).get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		// The default shows while the task runs and stays after a failure, because onFailure does
		// not change the image.
		setImageDrawable(defaultDrawable);
		request = new BitmapTask(url, this, null, options);
		request.load(getContext());
	}

	private void stopLoading() {
		if (request != null) {
			BitmapTask task = request;
			// request is cleared before cancel, so any callback the cancelled task makes
			// afterwards sees it is no longer request.
			request = null;
			task.cancel();
		}
	}

	@Override
	public void onStart(BitmapTask task) {
		if (task == request && listener != null) {
			listener.onLoadStart(this);
		}
	}

	@Override
	public void onSuccess(BitmapTask task, Bitmap image) {
		if (task != request) {
			return;
		}
		// Cleared before the listener runs, so a setUrl call from the listener starts cleanly.
		request = null;
		bitmap = image;
		setImageBitmap(image);
		if (listener != null) {
			listener.onLoadSuccess(this, image);
		}
	}

	@Override
	public void onFailure(BitmapTask task, Throwable throwable) {
		if (task != request) {
			return;
		}
		request = null;
		bitmap = null;
		if (listener != null) {
			listener.onLoadFailed(this, throwable);
		}
	}

	/**
	 * A load is cancelled when another url replaces it; the listener hears of it as a failure,
	 * so whatever it showed for the load can go.
	 */
	@Override
	public void onCancel(BitmapTask task) {
		// Unlike the other callbacks this does not compare task with request, since stopLoading
		// has already cleared request.
		if (listener != null) {
			listener.onLoadFailed(this, new CancellationException("cancelled"));
		}
	}
}
