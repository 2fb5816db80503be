/*
 * Vertical index strip that draws its section labels in equal slots and maps a touch to a slot. On
 * down or move it shows the label in the attached TextView, asks the SectionIndexer for that
 * section's list position and selects it. setListView and setTextView must be called before the
 * first touch, since onTouchEvent uses both.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import com.solmera.framework.MiscRes;

public class SideBar extends View {
	private SectionIndexer indexer = null;
	private ListView listView;
	private TextView sectionTextView;
	/**
	 * Starting value only; onDraw replaces it with height divided by section count, and touches
	 * use the last drawn value.
	 */
	private int itemHeight = 30;
	private Context context;
	private String sections[];

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	public void setSections(String sections[]) {
		this.sections = sections;
	}

	private void initialize() {
		sections = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
				"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	}

	public void setListView(ListView _listView) {
		listView = _listView;
		// The adapter, or the one under the list's header views, must implement SectionIndexer.
		ListAdapter adapter = _listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		indexer = (SectionIndexer) adapter;
	}

	public void setTextView(TextView textView) {
		sectionTextView = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);

		int y = (int) event.getY();
		// E.g. 780 pixels with 26 sections gives slots of 30, so y = 95 lands in slot 3, "D";
		// out-of-range slots clamp to the first or last.
		int idx = y / itemHeight;

		if (idx >= sections.length) {
			idx = sections.length - 1;
		} else if (idx < 0) {
			idx = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE) {
			sectionTextView.setVisibility(View.VISIBLE);
			sectionTextView.setText("" + sections[idx]);
			if (indexer == null)
				indexer = (SectionIndexer) listView.getAdapter();

			// The upper-cased first letter is passed as its char code, e.g. 'D' becomes 68, so the
			// indexer must accept that form.
			int position = indexer.getPositionForSection(sections[idx]
					.toUpperCase().charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		} else {
			sectionTextView.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(0xFF595C61);
		paint.setTextSize(context.getResources().getDimensionPixelSize(
				MiscRes.font_size));
		paint.setTextAlign(Paint.Align.CENTER);

		float centerX = getMeasuredWidth() / 2;
		itemHeight = getMeasuredHeight() / sections.length;

		for (int i = 0; i < sections.length; i++) {
			// Each label's baseline sits at the bottom of its slot, itemHeight * (i + 1).
			float centerY = itemHeight + itemHeight * i;
			canvas.drawText(String.valueOf(sections[i]), centerX, centerY, paint);
		}
		super.onDraw(canvas);
	}

}
