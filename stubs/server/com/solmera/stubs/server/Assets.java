/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): makes the files it serves, at
 * start: placeholder PNG icons and JPEG screenshots (one solid shape each, colours taken from the
 * package name or user id) and apk files (zips; a game's of its sizeKb in seed.json, a few hundred
 * KB as real games have) of the catalog's games and of the client,
 * under the URL paths the app's ApiUrls builders make.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Game;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Assets {

	/** ServerConfig.staticUrl's path: icons, screenshots and apks of the games. */
	static final String GAME_BASE = "/owlApps/Android/";
	/** ServerConfig.userResUrl's path: user icons, topic images, voice files. */
	static final String USER_RES = "/owlUserRes/";

	private Assets() {
	}

	static String gameDir(Game g) {
		return GAME_BASE + g.distribution + "/" + g.packageName + "/";
	}

	static String apkPath(Game g) {
		return apkPath(g, g.versionCode);
	}

	/** The apk of version versionCode of the game (ApiUrls.getAppDownloadUrl). */
	static String apkPath(Game g, int versionCode) {
		return gameDir(g) + g.packageName + "_" + versionCode + ".apk";
	}

	/** getIconUrl, getSmallIconUrl, getUninstallIconUrl, getPhotoUrl, getSmallPhotoUrl, the apk. */
	static void addGame(ServerState state, Game g, int fillerBytes) {
		Color c = colour(g.packageName.hashCode());
		String dir = gameDir(g);
		state.files.put(dir + g.packageName + ".png", png(96, 96, c, Color.WHITE, 0));
		state.files.put(dir + "s_" + g.packageName + ".png", png(48, 48, c, Color.WHITE, 0));
		state.files.put(dir + g.packageName + "_uninstall.png", png(96, 96, Color.GRAY, Color.LIGHT_GRAY, 0));
		for (int i = 1; i <= g.screenshots; i++) {
			state.files.put(dir + i + ".jpg", jpg(240, 400, c.darker(), i));
			state.files.put(dir + "s_" + i + ".jpg", jpg(120, 200, c.darker(), i));
		}
		byte[] apk = apk(g.packageName, g.versionCode, g.versionName, g.appLabel, fillerBytes);
		g.apkLength = apk.length;
		state.files.put(apkPath(g), apk);
	}

	/** The three sizes named by the account's icon string "dir,middle,small,big". */
	static void addUserIcon(ServerState state, Account a, int colourSeed) {
		String[] f = a.icon.split(",");
		Color c = colour(colourSeed * 2654435761L);
		String dir = USER_RES + "userIcon/" + f[0] + "/";
		state.files.put(dir + f[1], png(96, 96, c, Color.WHITE, 1));
		state.files.put(dir + f[2], png(48, 48, c, Color.WHITE, 1));
		state.files.put(dir + f[3], png(160, 160, c, Color.WHITE, 1));
	}

	static Color colour(long seed) {
		Random r = new Random(seed);
		return Color.getHSBColor(r.nextFloat(), 0.55f, 0.75f);
	}

	/** shape 0: a disc (game icon); shape 1: head and shoulders (user icon). */
	static byte[] png(int w, int h, Color back, Color front, int shape) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(back);
		g.fillRect(0, 0, w, h);
		g.setColor(front);
		if (shape == 0) {
			g.fillOval(w / 4, h / 4, w / 2, h / 2);
		} else {
			g.fillOval(w * 3 / 8, h / 5, w / 4, h / 4);
			g.fillOval(w / 5, h / 2, w * 3 / 5, h * 3 / 4);
		}
		g.dispose();
		return encode(img, "png");
	}

	/** A screenshot: n white bars tell screenshot n from the others. */
	static byte[] jpg(int w, int h, Color back, int n) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(back);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		int bar = h / 12;
		for (int i = 0; i < n; i++) {
			g.fillRect(w / 6, bar + i * bar * 2, w * 2 / 3, bar);
		}
		g.dispose();
		return encode(img, "jpg");
	}

	private static byte[] encode(BufferedImage img, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** A zip with a text manifest, an info file and `filler` bytes that do not compress. */
	static byte[] apk(String packageName, int versionCode, String versionName, String label, long filler) {
		return apk(packageName, versionCode, versionName, label, filler, fillerSeed(packageName, versionCode));
	}

	static long fillerSeed(String packageName, int versionCode) {
		return packageName.hashCode() * 31L + versionCode;
	}

	static byte[] apk(String packageName, int versionCode, String versionName, String label, long filler,
			long fillerSeed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// Unlike a real apk, the manifest here is plain text, classes.dex is random bytes and
			// the zip is not signed, so Android's package manager cannot parse or install this
			// file.
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"" + packageName + "\" android:versionCode=\"" + versionCode
					+ "\" android:versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("assets/game.txt"));
			zip.write((label + " " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] bytes = new byte[(int) filler];
			new Random(fillerSeed).nextBytes(bytes);
			zip.write(bytes);
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
