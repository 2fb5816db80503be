/*
 * Extends SimpleAdapter to style a popup list by row position. The first row gets a top
 * background, the last row a bottom one and the rest a middle one, each with its own vertical
 * padding in dp.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;

import java.util.List;
import java.util.Map;

public class ReportAdapter extends SimpleAdapter {
  private Context context;

  public ReportAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
      String[] from, int[] to) {
    super(context, data, resource, from, to);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // super binds the mapped data into the row before the background and padding are chosen by
    // position.
    View v = super.getView(position, convertView, parent);
    RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.pop_rl);
    LinearLayout childLayout = (LinearLayout) v.findViewById(R.id.report_inside_ll);
    // The first check wins, so a one-row list gets the top style with 14/6 dp padding and never
    // the bottom one; every branch sets both the background and the padding, so a recycled row
    // never keeps the styling of its old position.
    if (position == 0) {
      layout.setBackgroundResource(R.drawable.report_up_selector);
      // The dpToPx results are cast to int, which drops any fraction of a pixel.
      childLayout.setPadding(0, (int) DensityUtils.dpToPx(14, context), 0,
          (int) DensityUtils.dpToPx(6, context));
    } else if (position == getCount() - 1) {
      layout.setBackgroundResource(R.drawable.report_bottom_selector);
      // The last row and the middle rows share 8 dp top and bottom padding; only their backgrounds
      // differ.
      childLayout.setPadding(0, (int) DensityUtils.dpToPx(8, context), 0,
          (int) DensityUtils.dpToPx(8, context));
    } else {
      layout.setBackgroundResource(R.drawable.report_middle_selector);
      childLayout.setPadding(0, (int) DensityUtils.dpToPx(8, context), 0,
          (int) DensityUtils.dpToPx(8, context));
    }
    return v;
  }
}
