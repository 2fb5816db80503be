/*
 * Two flows are covered. In the first, a signed-in user shares a game: ShareContentActivity
 * fetches a short link whose code is recomputed here, fills the text, and stores an auth token,
 * then the test checks the length cap and the post. In the second, a guest taps share on the game
 * detail screen, and the test looks for the login broadcast among everything the application sent.
 */
package com.solmera.owl.modules.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing a game to Sina Weibo: authorization through the SDK stand-in, the text with the game's
 * short link and the friends count, the 100-character limit, the post; a guest gets the login
 * prompt instead of the share sheet.
 */
public class ShareContentTest extends ServerTestBase {

	@Test
	public void shareToSinaWeiboWithAShortLink() {
		// The signed-in account's id is part of what the short-link code is computed from.
		Account me = GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000003");
		AppInfo game = new AppInfo("com.owlgames.puzzlecat");
		game.appLabel = "拼图猫";
		game.distribution = 2;
		game.versionCode = 3;
		Intent intent = new Intent().putExtra("flag", 0).putExtra("appinfo", game).putExtra("friendCount", 2);
		ShareContentActivity share = Robolectric.buildActivity(ShareContentActivity.class, intent).setup().get();
		// The expected code is recomputed the same way from the package name and account id,
		// taking the first 8 characters of the md5, so the test needn't fix the id in advance.
		String code = ServerState.md5("com.owlgames.puzzlecat/" + me.id).substring(0, 8);
		// The link arrives asynchronously, so the test waits until the text ends with the code
		// before comparing the whole sentence.
		idleUntil(() -> share.contentEdit.getText().toString().endsWith(code));
		assertEquals("我和2个好友在玩拼图猫，快来一起玩！http://d.example/" + code, share.contentEdit.getText().toString());
		assertTrue(share.submitting);
		// A non-empty access_token in the sinaAuth preferences shows authorization completed
		// before the text was filled.
		assertFalse(share.getSharedPreferences("sinaAuth", 0).getString("access_token", "").isEmpty());

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 120; i++) {
			longText.append('字');
		}
		// 120 characters are set; the field keeps only 100, so the assertion after proves the cap
		// truncates rather than refusing the text.
		share.contentEdit.setText(longText);
		// At exactly 100 characters the hint reports 0 remaining.
		assertEquals(100, share.contentEdit.getText().length());
		assertEquals("你还可以输入0个字符", share.lengthHint.getText().toString());

		share.findViewById(R.id.share_send_btn).performClick();
		// The post ends by finishing the activity; the toast is read only after that.
		idleUntil(share::isFinishing);
		assertEquals("分享成功", GameTestSupport.lastToast());
	}

	@Test
	public void aGuestGetsTheLoginPromptInsteadOfTheShareSheet() {
		// A stored user id of -1000 is what this test signs in with as a guest.
		AppPrefs.setUserId(-1000, RuntimeEnvironment.getApplication());
		AppInfo game = new AppInfo("com.owlgames.tankwar");
		GameDetailAc detail = Robolectric.buildActivity(GameDetailAc.class,
				new Intent().putExtra("packageName", "com.owlgames.tankwar").putExtra("appinfo", game)).setup().get();
		detail.shareView.performClick();
		// Every broadcast sent so far is scanned and OR-ed, so the login request counts no matter
		// what else was broadcast before or after it.
		boolean prompted = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			prompted |= "com.solmera.owl.broadcase.GUEST_NEED_LOGIN".equals(sent.getAction());
		}
		assertTrue(prompted);
	}
}
