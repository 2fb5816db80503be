/*
 * A square post parsed from the server that also serves as its own VoicePlayer, so the row's
 * player drives playback by changing isPlay on the item itself. The avatar, picture and voice URLs
 * are built on demand from the stored strings through ApiUrls, and the local voice path through
 * ApkCache. The fixed serialVersionUID keeps serialized copies readable across field changes that
 * Java treats as compatible.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;

import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * A post of the square: its author, its theme ("1" to "4") or game, text, picture and voice note,
 * with its counts. time is in seconds; isLike is 1 once the caller has liked it. As the row's
 * VoicePlayer it keeps the voice state in isPlay: 0 stopped, 1 playing, 2 loading.
 */
public class SquareInfo implements Serializable, VoicePlayer {
	private static final long serialVersionUID = 1L;
	public long topicid;
	public int ownerID;
	public String nickname;
	/** the author's icon, "dir,middle,small,big" */
	public String icon;
	public String packageName;
	public String appName;
	public String content;
	/** the picture, "dir,middle,small,big", or empty */
	public String image;
	/** the voice file's name under gossipAudio/, or empty */
	public String audio;
	public int audioLength;
	public long time;
	public int likeCount;
	public int commentCount;
	public int isLike;
	/**
	 * Changed only by the player calls below: play sets 1, stop sets 0 and download sets 2. An int
	 * field starts at 0, so a freshly parsed post reads as stopped unless the reply sets the
	 * field.
	 */
	public int isPlay;

	public String getSamllFace() {
		return ApiUrls.getInstance().getUserIconSmallUrl(icon);
	}

	public String getImageContent() {
		return ApiUrls.getInstance().getGossipImageUrl(image);
	}

	@Override
	public void play() {
		isPlay = 1;
	}

	@Override
	public void stop() {
		isPlay = 0;
	}

	@Override
	public void download() {
		isPlay = 2;
	}

	/**
	 * The local copy, kept under the file's own name; null when there is no voice or no storage.
	 */
	@Override
	public String getFilePath() {
		// A post with no voice returns null before storage is touched.
		if (audio == null || audio.length() == 0) {
			return null;
		}
		try {
			return ApkCache.getAudioFile(audio);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public String getRemotePath() {
		// Passes audio as it is; it is meaningful only when audio is set, and a null from
		// getFilePath tells the caller when that is not so.
		return ApiUrls.getInstance().getGossipAudioUrl(audio);
	}
}
