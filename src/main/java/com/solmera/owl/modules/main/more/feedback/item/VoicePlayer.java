/*
 * Lets a screen drive a voice row's playback state and locate its audio locally or remotely.
 */
package com.solmera.owl.modules.main.more.feedback.item;

public interface VoicePlayer {
    void play();
    void stop();
    void download();
    String getFilePath();
    String getRemotePath();
}
