/*
 * Serves a 6×4 red PNG from a loopback HttpServer that counts its requests, and points FileCache
 * at a temporary folder. The test then checks that an AsyncImageView shows its gray placeholder
 * and then the downloaded bitmap. It also checks that a second view gets the same image from disk
 * once the memory cache is emptied and the server is stopped. startServer and stopServer pair up:
 * the first clears the proxy property and installs the cache provider, the second restores the
 * property, removes the provider and puts back the uncaught-exception handler read before any test
 * ran.
 */
package com.solmera.framework.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import com.solmera.framework.BaseApplication;
import com.solmera.framework.ConfigProvider;
import com.solmera.framework.FileCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncImageView loads its url through the app's image stack (BitmapTask, ImageLoader on the
 * BaseApplication's executor, AppComponent, the FileCache provider's disk cache) from a server on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

	/**
	 * Read once in keepJvmHandler, before any test's application is created, so stopServer can put
	 * it back after each test.
	 */
	private static Thread.UncaughtExceptionHandler jvmHandler;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Counts hits on /icon.png; the second load must leave it at 1, which proves the image came
	 * from disk.
	 */
	private final AtomicInteger served = new AtomicInteger();
	/**
	 * Holds the cleared property's value; if none was set it is null and stopServer leaves the
	 * property unset.
	 */
	private String proxyHost;
	private File cacheDir;

	@BeforeClass
	public static void keepJvmHandler() {
		jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Before
	public void startServer() throws Exception {
		// Other tests make the server stand-in every host's proxy; this server is reached directly.
		proxyHost = System.clearProperty("http.proxyHost");

		// The 6×4 size and red fill are what assertRedImage checks on the shown bitmap.
		Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();

		// Port 0 lets the system pick a free port, which the test reads back through getAddress;
		// backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/icon.png", exchange -> {
			served.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();

		cacheDir = tmp.newFolder("img");
		FileCache.setProvider(new ConfigProvider() {
			@Override
			public String getCachePath(String url) {
				// Each url maps to one file named by the hex of its hashCode, so a single download
				// leaves exactly one file in cacheDir.
				return new File(cacheDir, Integer.toHexString(url.hashCode())).getPath();
			}

			@Override
			public boolean isStorageEnabled() {
				return true;
			}

			@Override
			public boolean isFileCacheEnabled() {
				return true;
			}

			@Override
			public String getStorageDirectory() {
				return cacheDir.getPath() + "/";
			}
		});
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		if (proxyHost != null) {
			System.setProperty("http.proxyHost", proxyHost);
		}
		FileCache.setProvider(null);
		// BaseApplication installed the crash handler, which would end the JVM on a stray error.
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}

	@Test
	public void showsTheImageFromTheServerThenFromTheDiskCache() throws Exception {
		// The server's own loopback address and port are used directly, since startServer cleared
		// the proxy.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
		final boolean[] loaded = new boolean[1];
		AsyncImageView first = newView();
		first.setOnImageViewLoadListener(new AsyncImageListener() {
			@Override
			public void onLoadStart(AsyncImageView v) {
			}

			@Override
			public void onLoadSuccess(AsyncImageView v, Bitmap bmp) {
				loaded[0] = true;
			}

			@Override
			public void onLoadFailed(AsyncImageView v, Throwable e) {
				throw new AssertionError(e);
			}
		});
		first.setUrl(url);
		// Right after setUrl the default ColorDrawable is shown; the bitmap only replaces it once
		// the load finishes.
		assertTrue(first.getDrawable() instanceof ColorDrawable);

		waitUntilShown(first);
		assertTrue(loaded[0]);
		assertRedImage(first);
		assertEquals(1, served.get());
		assertEquals(1, cacheDir.list().length);

		// Low memory empties the memory cache; the server is gone, so only the disk cache is left.
		RuntimeEnvironment.getApplication().onLowMemory();
		// Clearing the field keeps stopServer from stopping the server a second time.
		server.stop(0);
		server = null;
		AsyncImageView second = newView();
		second.setUrl(url);
		waitUntilShown(second);
		assertRedImage(second);
		assertEquals(1, served.get());
	}

	private AsyncImageView newView() {
		AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication(), null);
		view.setDefaultImageDrawable(new ColorDrawable(Color.GRAY));
		return view;
	}

	private static void waitUntilShown(AsyncImageView view) throws InterruptedException {
		// Polls every 10 ms and idles the main looper each time, so results posted to it get
		// applied; gives up once more than 10 s have passed.
		for (int waited = 0; !(view.getDrawable() instanceof BitmapDrawable); waited += 10) {
			if (waited > 10000) {
				throw new AssertionError("no image after 10 s");
			}
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
	}

	private static void assertRedImage(AsyncImageView view) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(6, shown.getWidth());
		assertEquals(4, shown.getHeight());
		// Pixel (3, 2) is inside the 6×4 image, so the red color must have survived the PNG round
		// trip.
		assertEquals(Color.RED, shown.getPixel(3, 2));
	}
}
