/*
 * Callbacks AudioRecordTask makes on the UI thread with the volume, the seconds left, errors and
 * the finished file.
 */
package com.solmera.owl.util.audio;

public interface RecordListener {
	public void onCountdown(int maxRecordSeconds);
	
	public void onVolume(int dB);
	
	public void onRecordFinished(String path, int seconds);
	
    public void onRecordError();
}
