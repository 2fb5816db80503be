/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the download endpoints: a download
 * the app starts (moreLogic/download, recorded as the caller's), the caller's game history
 * (App/geHitory), and patches: for a game whose seed names an older version ("patchFrom"), the
 * older apk and a real bsdiff patch from it to the catalog's apk (Debian's bsdiff, run at start),
 * served under <game dir>/patches/ and offered on the index page to a phone that holds that older
 * version.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Routes.Access;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DownloadRoutes {

	private DownloadRoutes() {
	}

	static void register(Routes routes) {
		routes.add("moreLogic", "download", Access.OPTIONAL, DownloadRoutes::download);
		routes.add("App", "geHitory", Access.USER, DownloadRoutes::history);
	}

	/**
	 * packageName, versionCode, distribution → {ok, msg, path}: the path the apk of that version
	 * is served at. The download is recorded as the caller's (nobody's for a guest).
	 */
	static Reply download(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		if (g == null) {
			return Reply.of(0, "没有这个游戏");
		}
		int versionCode = req.integer("versionCode", g.versionCode);
		if (req.caller != null) {
			Download d = new Download();
			d.userId = req.caller.id;
			d.packageName = g.packageName;
			d.versionCode = versionCode;
			d.time = state.now();
			state.downloads.add(d);
		}
		return Reply.ok().put("path", Assets.apkPath(g, versionCode));
	}

	/**
	 * AppRankEntity {ok, msg, rankList, end}: every catalog game the caller has had, downloaded
	 * through the app or recorded as theirs, the newest first; one page (end 1).
	 */
	static Reply history(Request req, ServerState state) {
		Map<String, Long> had = new LinkedHashMap<String, Long>();
		for (Download d : state.downloads) {
			if (d.userId == req.caller.id) {
				had.merge(d.packageName, d.time / 1000, Math::max);
			}
		}
		for (OwnedApp app : req.caller.apps.values()) {
			had.merge(app.packageName, app.installedAt, Math::max);
		}
		List<Map.Entry<String, Long>> order = new ArrayList<Map.Entry<String, Long>>(had.entrySet());
		order.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Long> e : order) {
			Game g = state.game(e.getKey());
			if (g != null) {
				list.add(Views.appInfo(g));
			}
		}
		return Reply.ok().put("rankList", list).put("end", 1);
	}

	static String patchName(Game g, int fromVersionCode) {
		return g.packageName + "_" + fromVersionCode + "_" + g.versionCode + ".patch";
	}

	static String patchPath(Game g, int fromVersionCode) {
		return Assets.gameDir(g) + "patches/" + patchName(g, fromVersionCode);
	}

	/**
	 * The older version fromVersionCode of g (its apk shares the catalog apk's filler bytes, as
	 * two versions of a game share most of their code) and the bsdiff patch to the catalog apk.
	 */
	static void addPatch(ServerState state, Game g, int fromVersionCode, String fromVersionName, int fillerBytes) {
		byte[] old = Assets.apk(g.packageName, fromVersionCode, fromVersionName, g.appLabel, fillerBytes,
				Assets.fillerSeed(g.packageName, g.versionCode));
		state.files.put(Assets.apkPath(g, fromVersionCode), old);
		try {
			Path dir = Files.createTempDirectory("owl-patch");
			Path oldFile = Files.write(dir.resolve("old.apk"), old);
			Path newFile = Files.write(dir.resolve("new.apk"), state.files.get(Assets.apkPath(g)));
			Path patch = dir.resolve("game.patch");
			Process bsdiff = new ProcessBuilder("bsdiff", oldFile.toString(), newFile.toString(), patch.toString())
					.redirectErrorStream(true).start();
			bsdiff.getInputStream().readAllBytes();
			if (bsdiff.waitFor() != 0) {
				throw new IOException("bsdiff failed for " + g.packageName);
			}
			state.files.put(patchPath(g, fromVersionCode), Files.readAllBytes(patch));
			for (Path p : new Path[] { oldFile, newFile, patch, dir }) {
				Files.deleteIfExists(p);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** On an index page entry of g for a phone holding versionCode: the patch, if there is one. */
	static void offerPatch(ServerState state, Game g, int versionCode, JsonObject appInfo) {
		byte[] patch = state.files.get(patchPath(g, versionCode));
		if (patch != null && versionCode < g.versionCode) {
			appInfo.addProperty("uptype", 1);
			appInfo.addProperty("patchName", patchName(g, versionCode));
			appInfo.addProperty("patchSize", patch.length);
		}
	}
}
