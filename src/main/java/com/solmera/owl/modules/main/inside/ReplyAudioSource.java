/*
 * VoicePlayer whose play, stop and download do nothing. It only exposes the activity's current
 * audioPath as the local file, and it reports null as the remote path.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;

class ReplyAudioSource implements VoicePlayer {

	final NewPublishTopicActivity activity;
	
	ReplyAudioSource(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void play() {
		// nothing
	}

	@Override
	public void stop() {
		
	}
	
	@Override
	public void download() {
	}
	
	@Override
	public String getFilePath() {
		return activity.audioPath;
	}
	
	@Override
	public String getRemotePath() {
		return null;
	}
	
}
