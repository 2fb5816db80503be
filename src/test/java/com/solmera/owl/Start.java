/*
 * Runs the app from launch to its first screen against the local OwlServer, then saves a PNG of
 * that screen and prints its class and visible texts. An optional owl.account system property
 * stores that account's login before launch, so the run lands as a returning user. The launch is
 * given the release_server string as its server choice.
 */
package com.solmera.owl;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The start command (README, "Start"): mvn -B -q test -Dtest=Start [-Dowl.account=PHONE]
 * Starts the server stand-in, then the app as Android does: the Application, the launcher activity
 * (DebugAc, where the release server is picked), WelcomeAc and the screen it leads to. Saves that
 * screen as target/start.png and prints its texts. With owl.account (a seeded phone, e.g.
 * 13800000001) that account's login is stored first, as a past session leaves it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start extends ServerTestBase {

	@Test
	public void start() throws Exception {
		// The native graphics look up their buffer classes once, on first use: here on this thread,
		// before the screens decode icons on theirs (a first use off this thread can abort the JVM).
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// A missing or empty property means a fresh install with no stored login.
		String account = System.getProperty("owl.account", "");
		if (!account.isEmpty()) {
			AppStarter.storeLogin(state(), account);
		}
		Activity screen = AppStarter.launch(RuntimeEnvironment.getApplication().getString(R.string.release_server));
		// the screen's first requests: their replies are applied before the picture is taken
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(100);
		}
		idle();
		File png = new File("target/start.png");
		AppStarter.screenshot(screen, png);
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("saved:  " + png.getPath());
		System.out.println("texts:  " + AppStarter.texts(screen.getWindow().getDecorView()));
	}
}
