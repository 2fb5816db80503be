/*
 * Sends the push service's broadcasts to the app and checks what the receiver does. A message's
 * JSON becomes notification 17, which opens the private letters. No notification is posted while a
 * game started from the app is in front. A bind reply's user_id is stored as the push id. Each
 * broadcast is followed by idling the main looper, so the receiver has run before the checks.
 */
package com.solmera.owl.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.chat.PrivateLetterActivity;
import com.solmera.owl.service.OwlDesktopService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** The push service's messages and its bind reply. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
	/**
	 * Action of the push service's message broadcast; the message itself travels as JSON in the
	 * message_string extra.
	 */
	private static final String MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void aMessageBecomesANotificationThatOpensThePrivateLetters() {
		app.sendBroadcast(new Intent(MESSAGE).putExtra("message_string", "{\"nickname\":\"小红\",\"content\":\"一起玩拼图猫吗\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification message = shadowOf(notifications).getNotification(17);
		assertEquals("小红", shadowOf(message).getContentTitle().toString());
		assertEquals("一起玩拼图猫吗", shadowOf(message).getContentText().toString());
		Intent[] opens = shadowOf(message.contentIntent).getSavedIntents();
		// The last saved intent of the PendingIntent is the screen the notification opens.
		assertEquals(PrivateLetterActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
	}

	@Test
	public void noNotificationWhileAGameStartedFromTheAppIsInFront() {
		AppInfo game = new AppInfo();
		game.packageName = "com.owlgames.puzzlecat";
		game.isOwnerGame = 6;
		// The stored game record and the running task share one package, so the top activity
		// belongs to that game.
		GameInfoDao.getInstance(app).insert(game);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(game.packageName, game.packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The desktop service is created and the looper run one second ahead, so whatever the
		// service schedules has run before the message arrives.
		Robolectric.buildService(OwlDesktopService.class).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		app.sendBroadcast(new Intent(MESSAGE).putExtra("message_string", "{\"nickname\":\"小红\",\"content\":\"在吗\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(17));
	}

	@Test
	public void aBindReplyStoresThePushId() {
		Intent reply = new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "method_bind")
				.putExtra("content", "{\"response_params\":{\"user_id\":\"8899\"}}".getBytes(StandardCharsets.UTF_8));
		app.sendBroadcast(reply);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8899", AppPrefs.getPushId(app));
	}
}
