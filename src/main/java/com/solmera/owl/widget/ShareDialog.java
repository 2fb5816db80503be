/*
 * Shows a full-width share sheet whose GridView lists one icon-and-label cell for each entry of
 * texts and images. show builds one map per entry under the keys ItemImage and ItemText, which
 * SimpleAdapter binds to the matching view ids in share_grideview_item. Cell taps go through
 * ShareItemClickListener, which forwards them to the listener set here and closes the dialog.
 */
package com.solmera.owl.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.solmera.owl.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog {

	Dialog dialog;
	Activity activity;
	AdapterView.OnItemClickListener itemClickListener;
	GridView gridView;
	
	public void show(Activity activity, String[] texts, int[] images) {
		this.activity = activity;

		LayoutInflater lif = LayoutInflater.from(activity);
		LinearLayout content = (LinearLayout) lif.inflate(R.layout.sharesomething_dialog, null);
		gridView = (GridView) content.findViewById(R.id.share_gv);
		
		ArrayList<HashMap<String, Object>> smap = new ArrayList<HashMap<String, Object>>();
		// The loop is sized by texts, so images needs at least as many entries. For example, 3
		// texts with 2 images throws at i = 2. Extra images are ignored.
		int size = texts.length;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemText", texts[i]);
			smap.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this.activity, smap, R.layout.share_grideview_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridView.setAdapter(sa);
		gridView.setOnItemClickListener(new ShareItemClickListener(this));

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(content, new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// Offsets the window vertically by the full display height, as ButtonDialog does.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Read at click time, so it may be set before or after show.
		itemClickListener = listener;
	}
	
	public GridView getGridView(){
		return gridView;
	}
}
