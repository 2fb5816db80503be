/*
 * Parses the category-count response requested by RankFragment.loadRankCount and passes the counts
 * to the category adapter.
 */
package com.solmera.owl.modules.main.outside;

import org.json.JSONException;
import org.json.JSONObject;

import com.solmera.framework.http.callback.JsonCallback;

class RankCountCallback extends JsonCallback {
	final RankFragment fragment;

	RankCountCallback(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(Object data) {
		parseRankCount((JSONObject) data);
	}

	public void parseRankCount(JSONObject json) {
		RankingPosition obj = null;
		try {
			int ok = json.getInt("ok");
			// Counts are read only when ok is 1; any other value leaves obj null, so the adapter
			// is not touched.
			if (ok == 1) {
				json = json.getJSONObject("rankCount");
				System.out.println("AAAAAAAAAA    " + json.getInt("4_4"));
				// If a JSONException is thrown before this line, obj stays null. If one is thrown
				// while the fields below are filled, the partly filled object is still passed to
				// the adapter.
				obj = new RankingPosition();

				obj.slot4 = json.getInt("4_4");
				obj.slot7 = json.getInt("4_7");
				obj.slot3 = json.getInt("4_3");
				obj.slot14 = json.getInt("4_14");
				obj.slot10 = json.getInt("4_10");
				obj.slot9 = json.getInt("4_9");
				obj.slot2 = json.getInt("4_2");
				obj.slot8 = json.getInt("4_8");
				obj.slot11 = json.getInt("4_11");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs whether or not parsing succeeded.
		fragment.pendingLoadMore = false;
		if (obj != null) {
			fragment.categoryAdapter.updateCategories(obj);
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {

	}
}
