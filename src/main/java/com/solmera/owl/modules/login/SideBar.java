/*
 * Draws A to Z down a vertical strip and turns touches on it into list jumps. onDraw splits the
 * measured height into 26 equal rows and stores the row height. onTouchEvent divides the touch Y
 * by that height to pick a letter. While a finger is down or moving, the letter is shown on the
 * overlay and looked up in the section indexer to select a list position; any other action hides
 * the overlay. The indexer, overlay and list are used without null checks, so all three must be
 * set before touches arrive.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.solmera.owl.R;

public class SideBar extends View {
	private char[] mLetters;
	private SectionIndexer mSectionIndexter = null;
	private OverLayDialog mOverLayDialog = null;
	private ExpandableListView mExpandListView = null;
	private int mItemHeight;
	private Context mContext;
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SideBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mLetters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z' };
	}

	public void setSectionIndexer(SectionIndexer sectionIndexter) {
		this.mSectionIndexter = sectionIndexter;
	}

	public void setOverLay(OverLayDialog overLayDialog) {
		this.mOverLayDialog = overLayDialog;
	}

	public void setExpandListView(ExpandableListView expandListView) {
		this.mExpandListView = expandListView;
	}
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int height = (int) event.getY();
		// Example: a 520 px tall view gives rows of 20 px, so a touch at y=65 picks index 3, 'D'.
		// Rows past either end are clamped to the first or last letter.
		int index = height / mItemHeight;
		if (index >= mLetters.length) {
			index = mLetters.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {

			setPressed(true);
			mOverLayDialog.showOverlay(mLetters[index]);
			// The letter character itself is passed as the section. A negative result leaves the
			// list selection unchanged.
			int position = mSectionIndexter.getPositionForSection(mLetters[index]);
			if(position >= 0){
				mExpandListView.setSelection(position);
			}

		} else {
			setPressed(false);
			mOverLayDialog.removeOverlay();

		}
		return true;
	}

	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xff595c61);
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.side_bar_font_size));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		float widthCenter = getMeasuredWidth() / 2;
		// Integer division, so any leftover pixels stay unused at the bottom of the strip.
		mItemHeight = getMeasuredHeight() / mLetters.length;

		for (int i = 0; i < mLetters.length; i++) {
			// Each baseline sits at the bottom of its row, running from one row height down to 26
			// row heights.
			canvas.drawText(String.valueOf(mLetters[i]), widthCenter,  mItemHeight + (i * mItemHeight), paint);
		}

		super.onDraw(canvas);
	}

}
