/*
 * Dismisses the ReportPopupWindow first, then passes the item click to the caller's listener with
 * its parent, view, position and id unchanged.
 */
package com.solmera.owl.dialog;

import android.view.View;
import android.widget.AdapterView;

class ReportItemClickForwarder implements AdapterView.OnItemClickListener {
	final ReportPopupWindow popup;
	ReportItemClickForwarder(ReportPopupWindow popup){
		this.popup = popup;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popup.dismiss();
		popup.itemClickListener.onItemClick(parent, view, position, id);
	}
	

}
