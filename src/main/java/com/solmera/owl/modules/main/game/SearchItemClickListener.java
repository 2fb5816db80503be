/*
 * Starts a search with a tapped hot keyword, reading the keyword from the cell's keyword view
 * rather than from the adapter's data.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solmera.owl.R;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
  final SearchAppActivity activity;

  SearchItemClickListener(SearchAppActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
    // Relies on the tapped cell holding a search_keyword_view, as cells inflated from
    // search_app_cell do.
    TextView textView = (TextView) view.findViewById(R.id.search_keyword_view);
    String keyword = textView.getText().toString();
    activity.beginSearch(keyword);
  }
}
