/*
 * Drives the nearby-people screens end to end against the stub server. Each test creates accounts,
 * gives some of them a position through place, signs one in and opens the screen. It then feeds
 * the phone a network fix through fix and waits on the looper until the list fills. place writes
 * into the shared server state under its lock, because the stub server reads the same accounts
 * while it serves requests. The tests cover the order, distance labels and profile opened by a
 * tap, paging past the end, and a reload after the server side is emptied.
 */
package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.game.NearFriendsFragment;
import com.solmera.stubs.server.Model;
import com.solmera.stubs.server.Model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Nearby people: the near tab locates the phone, lists who is near and opens a profile. */
public class NearFriendsTest extends FriendsTestBase {

	/**
	 * Replaces the account's position with a fresh Model.Location, with longitude and latitude in
	 * degrees in the same order as fix takes them.
	 */
	private static void place(Account a, double longitude, double latitude) {
		synchronized (state()) {
			a.location = new Model.Location();
			a.location.longitude = longitude;
			a.location.latitude = latitude;
		}
	}

	@Test
	public void aLocationFixListsTheNearestAndOpensTheirProfile() {
		Account me = newAccount("我", 1);
		// far from the users of other tests
		double lng = 80 + me.id % 50;
		// Both neighbours share latitude 30 with the fix; far sits 0.02 degrees east and near only
		// 0.003, so near must be listed first.
		Account far = newAccount("远一点", 2);
		place(far, lng + 0.02, 30);
		Account near = newAccount("很近", 1);
		place(near, lng + 0.003, 30);
		// Sign-in comes before the activity is built so the tab's first requests already carry the
		// account.
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_near).performClick();
		idle();

		fix(lng, 30);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_friend_req)).getRefreshableView();
		// Other users near this longitude may also be listed, hence waiting for at least two rows
		// and comparing subList(0, 2).
		idleUntil(() -> rows(list) >= 2);

		// The saved location is the longitude and latitude joined by an underscore through
		// double-to-string, e.g. a longitude of 93.0 gives "93.0_30.0".
		assertEquals(lng + "_30.0", AppPrefs.getLocationInfo(main));
		assertEquals(Arrays.asList("很近", "远一点"), rowTexts(list, R.id.contactitem_nick).subList(0, 2));
		assertEquals(Arrays.asList("200米以内", "1公里以内"), rowTexts(list, R.id.distance_view).subList(0, 2));

		// Adapter positions count the header views, so the first data row sits at
		// getHeaderViewsCount().
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, profile).setup().get();
		// Waiting for the name shows the profile has loaded before the userID extra is checked.
		idleUntil(() -> "很近".equals(((TextView) detail.findViewById(R.id.name_tip)).getText().toString()));
		assertEquals(near.id, profile.getIntExtra("userID", 0));
	}

	@Test
	public void friendsTabNearRowPagesTheNearbyUsersToTheLast() {
		Account me = newAccount("我", 1);
		double lng = 80 + me.id % 50;
		Account near = newAccount("隔壁", 2);
		// Offset in latitude only, 0.001 degrees north of where the fix will be.
		place(near, lng, 30.001);
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		idle();
		// The near row is tapped before the fix arrives, and the started activity is read only
		// after idle.
		main.findViewById(R.id.near_friend_rl).performClick();
		fix(lng, 30);
		idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearFriendsActivity.class.getName(), next.getComponent().getClassName());

		NearFriendsActivity nearby = Robolectric.buildActivity(NearFriendsActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.list_friend_req)).getRefreshableView();
		idleUntil(() -> rows(list) >= 1);
		assertEquals("隔壁", rowTexts(list, R.id.contactitem_nick).get(0));
		int firstPage = rows(list);
		// Asks for page 2 directly; the single neighbour filled page 1, so the server has nothing
		// more, the last-page toast appears and the row count stays as it was.
		nearby.sendRequest(2);
		idleUntil(() -> "已经到最后一页了。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(firstPage, rows(list));
	}

	@Test
	public void aRefreshThatFindsNoOneEmptiesTheList() {
		Account me = newAccount("我", 1);
		double lng = 80 + me.id % 50;
		place(newAccount("很近", 1), lng + 0.003, 30);
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_near).performClick();
		idle();
		fix(lng, 30);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.list_friend_req)).getRefreshableView();
		idleUntil(() -> rows(list) >= 1);
		// Clearing every account's location under the state lock leaves the server with no one to
		// return, whatever other tests seeded.
		synchronized (state()) {
			for (Account a : state().accounts.values()) {
				a.location = null;
			}
		}

		((NearFriendsFragment) main.getCurrentFragment()).loadData(1);
		// Waiting for zero rows and then idling once more lets pending list work settle before the
		// text search.
		idleUntil(() -> rows(list) == 0);
		idle();
		assertNull("the row is gone from the list too", findText(list, "很近"));
	}

	/** The phone's network position is now here. */
	private static void fix(double longitude, double latitude) {
		// Robolectric's ShadowLocationManager stands behind the system service, so a simulated fix
		// reaches the app's listeners without hardware.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(locations);
		// The network provider is enabled first so the app sees it as available when the fix comes
		// in.
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		// The fix carries the current clock time rather than zero.
		fix.setTime(System.currentTimeMillis());
		shadow.simulateLocation(fix);
	}
}
