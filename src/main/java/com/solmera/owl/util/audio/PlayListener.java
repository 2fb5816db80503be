/*
 * Callbacks AudioPlayTask makes on the UI thread for downloading, playing, errors and finishing.
 */
package com.solmera.owl.util.audio;

public interface PlayListener {
    public void onDownloading();

    public void onPlaying();

    public void onError();

    public void onFinished();
}
