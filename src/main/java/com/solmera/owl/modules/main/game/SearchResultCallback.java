/*
 * Applies a search response to SearchAppResultActivity. It re-enables the inputs, replaces the
 * shown app list, and switches emptyView between a hidden spacer, a no-results notice and a
 * tap-to-retry network error. Success and failure both work through the activity's shared fields,
 * and the keyword is kept so RetryClickListener can resend the same query. A response whose ok is
 * not 1 only re-enables the inputs.
 */
package com.solmera.owl.modules.main.game;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.SearchAppResultResp;

class SearchResultCallback extends JsonCallback {
  final SearchAppResultActivity activity;
  /**
   * Kept for RetryClickListener, so a retry resends exactly this query.
   */
  final String keyword;
  SearchResultCallback(SearchAppResultActivity activity, String keyword) {
    super();
    this.activity = activity;
    this.keyword = keyword;
  }
  @Override
  public void callback(Object data) {
    SearchAppResultResp request = (SearchAppResultResp) data;
    onSearchResult(request);
  }
  public void onSearchResult(SearchAppResultResp json) {
    // Runs before the ok check, so the inputs come back even when the response is rejected.
    activity.enableSearchInputs();
    if (json.ok == 1) {
      // Makes emptyView non-clickable again after any earlier error state.
      activity.emptyView.setClickable(false);
      // The list is cleared and refilled in place, so the adapter bound to it shows the new rows
      // after notifyDataSetChanged.
      activity.appList.clear();
      activity.appList.addAll(json.app);
      activity.adapter.notifyDataSetChanged();

      LayoutParams layoutParams = activity.emptyView.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new LayoutParams(0, 0);
      }
      // With no results, emptyView spreads to full width and shows the not-found image with no
      // click action.
      if (activity.appList == null || activity.appList.size() == 0) {

        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.emptyView.setOnClickListener(null);
        ImageView imageView = (ImageView) activity.emptyView.findViewById(R.id.empty_img);
        imageView.setImageResource(R.drawable.no_find_game);
      } else {
        // With results, emptyView stays in the layout as an invisible block 50 dp high and 1 px
        // wide.
        layoutParams.height =
            (int) DensityUtils.dpToPx(50, activity.getApplicationContext());
        layoutParams.width = 1;
        activity.emptyView.setVisibility(View.INVISIBLE);
        // The first result's playFriends are used to set up the search box.
        activity.initSearchBox(((AppInfo) activity.appList.get(0)).playFriends);
      }

      // Scrolls back to the top, so a new query starts at its first result.
      activity.resultList.setSelection(0);
      activity.enableSearchInputs();
    }
  }

  /**
   * On failure, emptyView becomes a full-width network error image, and tapping it reruns the
   * search through RetryClickListener.
   */
  @Override
  public void onHasAnyException(Throwable e) {
    super.onHasAnyException(e);
    activity.enableSearchInputs();
    LayoutParams layoutParams = activity.emptyView.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new LayoutParams(0, 0);
    }
    layoutParams.height = LayoutParams.WRAP_CONTENT;
    layoutParams.width = LayoutParams.MATCH_PARENT;

    activity.emptyView.setVisibility(View.VISIBLE);
    ImageView imageView = (ImageView) activity.emptyView.findViewById(R.id.empty_img);
    imageView.setImageResource(R.drawable.no_wifi);
    // SearchResultCallback.this hands over this callback, whose keyword and activity the retry
    // reuses.
    activity.emptyView.setOnClickListener(new RetryClickListener(SearchResultCallback.this));

    Log.d("SearchAppResultActivity", "onHasAnyException");
    Log.e("SearchAppResultActivity", "", e);
  }
}
