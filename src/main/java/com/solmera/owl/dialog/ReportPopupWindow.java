/*
 * Popup that lists report choices, each an icon with a label, below an anchor view. showWithItems
 * inflates a new layout on each call, makes the popup 140 dp wide and as tall as its content,
 * fills its ListView through populateList, and shows it as a drop-down. Item clicks go through
 * ReportItemClickForwarder, which dismisses the popup before calling the listener given to the
 * constructor.
 */
package com.solmera.owl.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.game.ReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPopupWindow extends PopupWindow {
	private View contentView;
	AdapterView.OnItemClickListener itemClickListener;


	public ReportPopupWindow(Context context,
			AdapterView.OnItemClickListener listener) {
		super(context);
		this.itemClickListener = listener;
	}


	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	public void showWithItems(View anchor, int xoff, int yoff, String[] items,
			int[] images) {
		Context context = anchor.getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Focusable and outside-touchable together with the transparent background below let a
		// touch outside the popup close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		contentView = inflater.inflate(R.layout.gamedetail_report_pop, null);
		this.setContentView(contentView);
		// The width is given in dp and converted to pixels for the current display density.
		this.setWidth((int)DensityUtils.dpToPx(140,context));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.GamedetailReportAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0));
		ListView itemListView = (ListView) contentView.findViewById(R.id.report_pop_lv);
		populateList(context,itemListView,items,images);
		// The popup always drops at -108 dp horizontally and 0 vertically; the xoff and yoff
		// parameters do not reach this call.
		super.showAsDropDown(anchor, (int)DensityUtils.dpToPx(-108,context), 0);
	}
	
	/**
	 * images must have at least items.length entries, because images[i] is read for each label;
	 * any extra images go unused. The key order itemText, itemImage lines up with the view ids
	 * report_tv, report_iv, so the adapter puts each label in the text view and each image in the
	 * image view.
	 */
	private void populateList(Context context,ListView itemListView,String[] items,int[] images){
		 List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
         for(int i=0;i<items.length;i++){
             Map<String, Object> item = new HashMap<String,Object>();
             item.put("itemImage", images[i]);
             item.put("itemText", items[i]);
             data.add(item);
         }
         ReportAdapter adapter = new ReportAdapter(context,data,
                 R.layout.gamedetail_report_item
                 ,new String[]{"itemText","itemImage"},new int[]{R.id.report_tv,R.id.report_iv});
         itemListView.setAdapter(adapter);
         itemListView.setOnItemClickListener(new ReportItemClickForwarder(this));
	}

}
