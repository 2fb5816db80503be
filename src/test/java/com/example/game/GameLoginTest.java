package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.ServerTestBase;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A game logs in through the SDK while the Owl app holds an account: the SDK reads it from the
 * app's config provider and signs in on the server stand-in (m.xy.com reached through the proxy
 * setting). LoginManager's other ends (no account, a refused login, the Owl app not installed)
 * start an activity and then call System.exit, so they are not run here.
 */
public class GameLoginTest extends ServerTestBase {

	private final Context owl = RuntimeEnvironment.getApplication();

	@After
	public void forgetAccount() {
		AppPrefs.setUsername(null, owl);
		AppPrefs.setPassword(null, owl);
	}

	@Test
	public void gameGetsThePlayerOfTheOwlApp() {
		AppPrefs.setUsername("13800000002", owl);
		AppPrefs.setPassword(ServerState.md5("owl123"), owl);

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		idleUntil(() -> game.player != null);

		Account a = state().accountByPhone("13800000002");
		assertEquals("欢迎，小红", game.greeting.getText().toString());
		assertEquals("13800000002", game.player.uname);
		assertEquals("2", game.player.sex);
		assertEquals("http://pic.owl.xy.com/owlUserRes/userIcon/u" + a.id + "/s_" + a.id + ".png", game.player.icon);
		assertEquals(ServerState.TokenState.VALID, state().checkToken(a.id, game.player.token));
		assertEquals("m.xy.com", state().lastRequest("api", "login").uri.getHost());
	}

	@Test
	public void unreachableServerIsReportedToTheGame() {
		AppPrefs.setUsername("13800000002", owl);
		AppPrefs.setPassword(ServerState.md5("owl123"), owl);
		GameActivity[] game = new GameActivity[1];
		offline(() -> game[0] = Robolectric.buildActivity(GameActivity.class).setup().get(),
				() -> game[0].greeting.getText().toString().equals("登录失败"));
		assertNull(game[0].player);
	}
}
