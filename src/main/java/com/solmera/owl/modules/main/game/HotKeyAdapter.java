/*
 * Feeds the activity's hot search keywords to an adapter view, one cell per keyword; each cell
 * shows the keyword text on a background picked from the activity's iconColors through its
 * shuffledIndexes.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.HotKeyPair;

class HotKeyAdapter extends BaseAdapter {
  final SearchAppActivity activity;
  HotKeyAdapter(SearchAppActivity activity) {
    this.activity = activity;
  }
  @Override
  public int getCount() {
    return activity.hotKeys.size();
  }
  /**
   * Returns the position itself, not the keyword, so callers that want the keyword must read
   * hotKeys.
   */
  @Override
  public Object getItem(int position) {
    return position;
  }
  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View cellView;
    if (null != convertView) {
      cellView = convertView;
    } else {
      // Inflating with a null parent means the layout params of the XML root are not applied to a
      // new cell.
      cellView = activity.inflater.inflate(R.layout.search_app_cell, null);
    }
    TextView keywordView = (TextView) cellView.findViewById(R.id.search_keyword_view);
    // root_rl takes the background; e.g. position 10 reads shuffledIndexes[1], so positions 0 to 8
    // use the first nine entries.
    RelativeLayout rl = (RelativeLayout) cellView.findViewById(R.id.root_rl);
    ViewGroup.LayoutParams layoutParams = keywordView.getLayoutParams();
    HotKeyPair keyword = activity.hotKeys.get(position);
    keywordView.setText(keyword.keys);
    // Copies the width into the height to make the keyword view square by editing the params
    // object in place; if the width is a constant such as MATCH_PARENT, the height gets that same
    // constant.
    layoutParams.height = layoutParams.width;
    // backgrounds repeat every nine cells in shuffled order
    rl.setBackgroundResource(activity.iconColors[activity.shuffledIndexes[position % 9]]);
    return cellView;
  }
}
