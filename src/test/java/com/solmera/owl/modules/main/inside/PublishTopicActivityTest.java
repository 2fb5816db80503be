/*
 * Tests PublishTopicActivity. The first test builds a full post. The main screen starts the page
 * for a result; a dialog leads to the game chooser and to the gallery, and the gallery's pick goes
 * through the preview screen. Each screen's result is passed back to the one that started it. The
 * posted topic must reach the server and then head the main screen's feed. The second test checks
 * the 150-character cap, and the third checks that page type 2 posts a type 3 share topic.
 */
package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PublishTopicActivityTest extends CircleTestBase {

	/** Text, a game of mine and a photo seen first; the topic then heads the feed. */
	@Test
	public void publishedTopicWithGameAndPhotoHeadsTheFeed() throws IOException {
		Account me = newUser("发甲");
		topic(me, "上一条话题");
		login(me);
		AppInfo game = new AppInfo();
		game.packageName = "com.owlgames.starfarm";
		game.appLabel = "星星农场";
		// Inserted into the local database before the page opens, so the chooser's first cell is
		// this game.
		game.isOwnerGame = 6;
		GameInfoDao.getInstance(RuntimeEnvironment.getApplication()).insert(game);
		MainActivity main = openCircle();
		main.findViewById(R.id.layout_title_right).performClick();
		IntentForResult toPublish = shadowOf(main).getNextStartedActivityForResult();
		PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, toPublish.intent)
				.setup().get();
		publish.contentEdit.setText("新话题");

		publish.findViewById(R.id.publish_game).performClick();
		// The dialog's view with id 2 leads to the game chooser.
		ShadowDialog.getLatestDialog().findViewById(2).performClick();
		IntentForResult toChoose = shadowOf(publish).getNextStartedActivityForResult();
		ChooseGameActivity choose = Robolectric.buildActivity(ChooseGameActivity.class, toChoose.intent).setup().get();
		GridView games = (GridView) choose.findViewById(R.id.choose_game_grid);
		games.getAdapter().getView(0, null, games).performClick();
		// Results are not delivered between activities built separately, so the chooser's code and
		// intent are passed on here.
		shadowOf(publish).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
		assertEquals("星星农场", ((TextView) publish.findViewById(R.id.publish_game_name)).getText().toString());

		File photo = new File(publish.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// image() stores a 60x40 PNG under the directory "p" plus my id; its b_1.png bytes are
			// copied into a file the gallery can return.
			out.write(state().files.get("/owlUserRes/themeImage/" + image("p" + me.id).split(",")[0] + "/b_1.png"));
		}
		publish.findViewById(R.id.publish_photo).performClick();
		// The dialog's view with id 6 leads to the gallery.
		ShadowDialog.getLatestDialog().findViewById(6).performClick();
		IntentForResult toGallery = shadowOf(publish).getNextStartedActivityForResult();
		shadowOf(publish).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The gallery's pick starts the preview, and the path is set only once the preview's
		// result comes back.
		IntentForResult toPreview = shadowOf(publish).getNextStartedActivityForResult();
		PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, toPreview.intent)
				.setup().get();
		preview.findViewById(R.id.preview_confirm).performClick();
		shadowOf(publish).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(),
				shadowOf(preview).getResultIntent());
		assertEquals(photo.getPath(), publish.photoPath);

		publish.findViewById(R.id.layout_title_right).performClick();
		idleUntil(publish::isFinishing);
		Topic sent = state().topics.get(state().topics.size() - 1);
		assertEquals("新话题", sent.content);
		assertEquals("com.owlgames.starfarm", sent.packageName);
		assertEquals(1, sent.images.size());
		// Passing the page's result to the main screen puts the topic at the head of the feed,
		// with the 60-pixel width from the uploaded image.
		shadowOf(main).receiveResult(toPublish.intent, shadowOf(publish).getResultCode(),
				shadowOf(publish).getResultIntent());
		TopicInfo first = circle(main).topics.get(0);
		assertEquals(sent.id, first.themeID);
		assertEquals("星星农场", first.appName);
		assertEquals(60, first.mulImageList.get(0).width);
	}

	/** A topic is at most 150 characters: what goes past is refused, and the counter says so. */
	@Test
	public void textStopsAt150Characters() {
		PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 149; i++) {
			text.append('字');
		}
		// 149 wide characters plus "ab" gives 151 characters, yet the counter reads 150/150.
		publish.contentEdit.setText(text + "ab");
		assertEquals(151, publish.contentEdit.length());
		assertEquals("150/150", ((TextView) publish.findViewById(R.id.publish_count)).getText().toString());
		publish.contentEdit.append("字");
		// At the cap, appending one more character is refused, so the length stays 151.
		assertEquals(151, publish.contentEdit.length());
		publish.contentEdit.setText(text + "字字");
		// 151 wide characters set at once are refused entirely, leaving the field empty.
		assertEquals(0, publish.contentEdit.length());
	}

	/** Page type 2: the game shared becomes a topic of type 3. */
	@Test
	public void sharingAGameMakesAShareTopic() {
		Account me = newUser("享甲");
		login(me);
		AppInfo game = new AppInfo();
		game.packageName = "com.owlgames.puzzlecat";
		game.appLabel = "拼图猫";
		Intent intent = new Intent().putExtra("PageType", 2).putExtra("appinfo", game);
		PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, intent).setup().get();
		publish.contentEdit.setText("一起拼图");
		publish.findViewById(R.id.layout_title_right).performClick();
		idleUntil(publish::isFinishing);
		Topic shared = state().topics.get(state().topics.size() - 1);
		assertEquals(me.id, shared.ownerId);
		// Type 3 keeps the shared game's package name, and a toast confirms the share.
		assertEquals(3, shared.type);
		assertEquals("com.owlgames.puzzlecat", shared.packageName);
		assertTrue(latestToast().contains("已经分享"));
	}
}
