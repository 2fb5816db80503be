package com.solmera.owl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmera.stubs.server.OwlServer;
import com.solmera.stubs.server.ServerState;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the server stand-in (stubs/server). It starts the stand-in once
 * (per Robolectric sandbox, so once per JVM while the tests share one configuration) and makes it
 * the JVM's HTTP proxy, so the app's own URLs (http://m.appsite.example/router.php...) reach it
 * unchanged. http.nonProxyHosts is cleared so that no host name, loopback ones included, skips it.
 * The state is shared by every test of the JVM: each test uses its own phone numbers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static OwlServer server;

	@BeforeClass
	public static void startServerStandIn() throws IOException {
		if (server == null) {
			server = OwlServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	protected static ServerState state() {
		return server.state();
	}

	/** Runs what is due on the main looper (replies that AsyncTask threads posted back). */
	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, or fails after timeoutMs of real time. */
	protected static void idleUntil(BooleanSupplier done, long timeoutMs) {
		// Counted in 10 ms steps of real sleep, whatever clock the sandbox shows.
		for (long waited = 0; ; waited += 10) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (waited >= timeoutMs) {
				throw new AssertionError("not done after " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}

	protected static void idleUntil(BooleanSupplier done) {
		idleUntil(done, 10000);
	}

	/** Runs the step with the stand-in out of reach, until failed holds: a network error. */
	protected static void offline(Runnable step, BooleanSupplier failed) {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		try {
			step.run();
			idleUntil(failed);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/**
	 * The microphone stand-in: a tone, read at the pace a real one gives it (16000 bytes a second).
	 * A real wait: SystemClock.sleep only moves Robolectric's clock, and a recording would then be
	 * hundreds of MB.
	 */
	protected static void speakIntoTheMicrophone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) (i % 2 == 0 ? 0 : (i / 20 % 2 == 0 ? 40 : -40));
				}
				return size;
			}
		});
	}

	/** Clicks the view of the activity that shows text, or the nearest parent that takes clicks. */
	protected static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the view under root that shows text, or the nearest parent that takes clicks. */
	protected static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The first view under view, in layout order, that shows text, or null. */
	protected static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Idles until the activity starts another one, and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
