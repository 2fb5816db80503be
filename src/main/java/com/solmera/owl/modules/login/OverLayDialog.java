/*
 * Floats a single letter above the app while the user drags along an index strip. The text view is
 * added to the window manager by a task posted to the main looper. mReady turns true only when
 * that task runs, so showOverlay does nothing before then. Each accepted showOverlay call re-arms
 * a one-second RemoveOverlay callback on the same handler, so the letter hides a second after the
 * last call. destroyOverlay removes the view and clears mReady.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmera.owl.R;

public class OverLayDialog {

	private final RemoveOverlay mRemoveRunnable;
	private final Handler mHandler;
	private final Context mContext;
	/**
	 * Shared with RemoveOverlay, which clears this flag when it hides the view.
	 */
	boolean mIsShowing = false;
	boolean mReady = false;
	final TextView mOverlayTextView;
	final WindowManager mWm;
	private char mPreLeter;
	private boolean mIsFirstTime = true;

	public OverLayDialog(Context context) {
		mContext = context;
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOverlayTextView = (TextView) inflater.inflate(
				R.layout.position_overlay, null);

		mHandler = new Handler(mContext.getMainLooper());
		mRemoveRunnable = new RemoveOverlay(this);
		createOverLay();
	}

	public void createOverLay() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mReady = true;
				// Wrap-content window that takes neither focus nor touches, so input still reaches
				// the views below it.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWm.addView(mOverlayTextView, lp);
			}
		});
	}

	private int getScreenWidth() {
		return mWm.getDefaultDisplay().getWidth();
	}

	private int getScreenHeight() {
		return mWm.getDefaultDisplay().getHeight();
	}

	public void removeOverlay() {
		mHandler.post(mRemoveRunnable);
	}

	public void destroyOverlay() {
		mWm.removeView(mOverlayTextView);
		setReady(false);
	}

	public void showOverlay(char mCurrLeter) { // the first call is ignored; the letter is hidden again after one second

		if (mIsFirstTime) {
			mIsFirstTime = false;
			return;
		}

		if (mReady) {
			// Visibility is switched on only when the letter is not already showing and differs
			// from the previous letter. The text is updated in every case.
			if (!mIsShowing && mCurrLeter != mPreLeter) {
				mIsShowing = true;
				mOverlayTextView.setVisibility(View.VISIBLE);
			}
			mOverlayTextView.setText(Character.valueOf(mCurrLeter).toString());
			// Cancelling the pending hide before posting it again keeps a single timer, so
			// continuous dragging keeps the letter on screen.
			mHandler.removeCallbacks(mRemoveRunnable);
			mHandler.postDelayed(mRemoveRunnable, 1000);
			mPreLeter = mCurrLeter;
		}

	}

	public void setReady(boolean ready) {
		this.mReady = ready;
	}

}
