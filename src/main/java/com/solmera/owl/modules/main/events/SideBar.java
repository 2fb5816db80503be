/*
 * Vertical A to Z index strip for a list. onDraw splits the view's height into 26 equal cells and
 * draws one letter per cell. onTouchEvent maps the touch's y position to a cell, shows that letter
 * in the overlay, and scrolls the list to the position the section indexer returns. The indexer,
 * overlay and list must all be set before the first touch. A draw must also come first, so
 * cellHeight is not zero.
 */
package com.solmera.owl.modules.main.events;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.solmera.owl.R;

public class SideBar extends View {

	private Context context;

	private char[] letters;

	private int cellHeight;

	private SectionIndexer indexer = null;

	private PositionOverlay overlay = null;

	private ListView listView = null;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLetters();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLetters();
	}

	public SideBar(Context context) {
		super(context);
		this.context = context;
		initLetters();
	}

	private void initLetters() {
		letters = new char[] {
		'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z'
		};
	}

	public void setSectionIndexer(SectionIndexer indexer) {
		this.indexer = indexer;
	}

	public void setOverLay(PositionOverlay overlay) {
		this.overlay = overlay;
	}

	public void setListView(ListView listview) {
		this.listView = listview;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Integer division by the cell height. With cellHeight 20, a touch at y 95 gives index 4,
		// the letter E. If onDraw has not run yet, cellHeight is 0 and this throws
		// ArithmeticException.
		int index = (int) event.getY() / cellHeight;

		// Touches above or below the strip clamp to the first or last letter.
		if (index >= letters.length)
			index = letters.length - 1;
		else if (index < 0)
			index = 0;

		// Both down and move jump the list, so sliding a finger steps through the letters.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			this.setPressed(true); // 手指按下时加上按下去效果
			overlay.showLetter(letters[index]); // 根据坐标显示所在字母
			// The letter's char value is passed as the section. A negative result leaves the list
			// where it is.
			int position = indexer.getPositionForSection(letters[index]);
			if (position >= 0) {
				listView.setSelection(position);
			}
		} else {
			// Up, cancel and any other action clear the pressed state and hide the overlay.
			this.setPressed(false); // 取消按下效果
			overlay.hideLater(); // 隐藏字母悬浮框
		}
		// Always consumes the event, so later move and up events keep arriving here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xff595c61);
		paint.setTextSize(context.getResources().getDimensionPixelSize(
				R.dimen.side_bar_font_size));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);

		float posX = getMeasuredWidth() / 2;
		// For example, a height of 530 px gives cells of 20 px; the 10 px left over by the integer
		// division stay blank at the bottom.
		cellHeight = getMeasuredHeight() / letters.length;

		for (int i = 0; i < letters.length; i++) {
			// Each letter's baseline sits at the bottom of its cell: letter i is drawn at
			// cellHeight times (i + 1).
			canvas.drawText(String.valueOf(letters[i]), posX, cellHeight
					+ cellHeight * i, paint);
		}
		super.onDraw(canvas);
	}

}
