/*
 * Fills FriendAdapter by hand, without any server. Items whose nickname starts with @section are
 * letter titles, the indexer maps each letter to its title's position, and the sections array
 * lists the letters in order.
 */
package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The lettered friend list: its rows and the letter each position falls under. */
@RunWith(RobolectricTestRunner.class)
public class FriendAdapterTest {

	/**
	 * Builds a friend with the given games list, which may be null or empty.
	 */
	private static FriendInfo friend(String nickname, List<AppInfo> games) {
		FriendInfo f = new FriendInfo();
		f.userInfo.nickname = nickname;
		f.appInfos = games;
		return f;
	}

	@Test
	public void aFriendWithNoGamesShowsAndEachRowTellsItsLetter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FriendAdapter adapter = new FriendAdapter(activity);
		// A: its title at 0, Amy, Ann; B: its title at 3, Bob
		adapter.setItems(new ArrayList<FriendInfo>(Arrays.asList(friend("@sectionA", null),
				friend("Amy", new ArrayList<AppInfo>()), friend("Ann", null), friend("@sectionB", null), friend("Bob", null))));
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		index.put("A", 0);
		index.put("B", 3);
		adapter.setAlphaIndexer(index);
		adapter.setSections(new String[] { "A", "B" });

		ListView list = new ListView(activity);
		// Amy has an empty games list while Ann and Bob have null ones; the row at position 1
		// still shows Amy's name.
		assertEquals("Amy", ((TextView) adapter.getView(1, null, list).findViewById(R.id.friend_name)).getText().toString());
		// Position 2 (Ann) lies between A's title at 0 and B's at 3, so it is section 0. Position
		// 4 (Bob) comes after 3, so it is section 1.
		assertEquals(0, adapter.getSectionForPosition(2));
		assertEquals(1, adapter.getSectionForPosition(4));
	}
}
