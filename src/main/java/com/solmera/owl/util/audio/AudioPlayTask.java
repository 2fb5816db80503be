/*
 * Plays one voice feedback clip in the background. If no local copy exists, it downloads the clip
 * from the player's remote path to a sanitized local path. It then decodes the clip with Speex
 * into a temporary PCM file and streams that file to an AudioTrack. Downloading, playing and error
 * events are published from the worker thread and become PlayListener calls on the UI thread.
 * onPostExecute then stops the player and reports completion.
 */
package com.solmera.owl.util.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApkCache;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioPlayTask extends AsyncTask<VoicePlayer, Integer, String> {

    /**
     * Event codes sent through publishProgress; handleProgress maps each one to a PlayListener
     * callback.
     */
    private static final Integer EVENT_DOWNLOADING = 0;
    private static final Integer EVENT_PLAYING = 1;
    private static final Integer EVENT_ERROR = 2;

    /**
     * Set by cancelPlay from another thread; the streaming loop checks it between chunks, so
     * playback stops after the current write.
     */
    private boolean cancelled;

    private VoicePlayer feedback;

    private PlayListener listener;

    @Override
    protected String doInBackground(VoicePlayer... params) {
        return playFeedback(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    public VoicePlayer getFeedback() {
        return feedback;
    }

    // 返回一个安全的文件名(替换文件名中的非法字符'?')
    public static String toSafeFileName(String src) {
        // For example, "a?b.spx " becomes "a_b.spx": every question mark is replaced and
        // surrounding whitespace is trimmed.
        String result = null;
        String dst = "_";
        String regEx = "[?]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(src);
        result = matcher.replaceAll(dst);
        return result.trim();
    }

    /**
     * Always returns null; success or failure is reported only through published events. Only the
     * first element of params is used.
     */
    protected String playFeedback(VoicePlayer... params) {
        feedback = params[0];
        // 播放指定的媒体文件
        String filePath = feedback.getFilePath();
        if (filePath == null || "".equals(filePath)) {
            publishProgress(EVENT_ERROR);
            return null;
        }
        String path = toSafeFileName(filePath);
        int sample = 8000;
        int channel = AudioFormat.CHANNEL_OUT_MONO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        // At 8000 Hz, 16-bit mono, one second of audio is 16000 bytes, so each 1024-byte chunk
        // written below holds 64 ms.
        int bufferSize = AudioTrack.getMinBufferSize(sample, channel, format);
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample, channel, format, bufferSize, AudioTrack.MODE_STREAM);
        // A missing local file is downloaded to the same sanitized path. On an IOException the
        // track is released here, because the later finally block is never reached.
        if (path != null && !new File(path).exists()) {
            try {
                feedback.download();
                publishProgress(EVENT_DOWNLOADING);
                LogUtil.log("track", feedback.getRemotePath());
                InputStream inputSteam = new URL(feedback.getRemotePath()).openStream();
                FileUtil.writeToFile(inputSteam, path);
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(EVENT_ERROR);
                audioTrack.release();
                return null;
            }
        }

        BufferedInputStream inputStream = null;
        try {
            // The decoded PCM goes to one fixed cache file, which the finally block deletes
            // whether or not playback succeeds.
            new Speex().decodeFile(path, ApkCache.getAudioFile("track.pcm"));
            inputStream = new BufferedInputStream(new FileInputStream(ApkCache.getAudioFile("track.pcm")), 20480);
            byte[] buffer = new byte[1024];
            int len;
            feedback.play();
            publishProgress(EVENT_PLAYING);
            audioTrack.play();
            // In stream mode, each write blocks, so this loop runs at playback pace. It ends at
            // end of file or when cancelled.
            while ((len = inputStream.read(buffer)) != -1 && !cancelled) {
                audioTrack.write(buffer, 0, len);
            }
            audioTrack.flush();
            audioTrack.stop();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            publishProgress(EVENT_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            publishProgress(EVENT_ERROR);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            audioTrack.release();
            try {
                new File(ApkCache.getAudioFile("track.pcm")).delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread; setListener must be called before execute, since this method and
     * handleProgress call listener without a null check.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (feedback != null) {
            feedback.stop();
            feedback = null;
        }

        listener.onFinished();
    }

    protected void handleProgress(Integer... values) {
        if (values[0] == EVENT_DOWNLOADING) {
            listener.onDownloading();
        } else if (values[0] == EVENT_PLAYING) {
            listener.onPlaying();
        } else if (values[0] == EVENT_ERROR) {
            listener.onError();
        }
        super.onProgressUpdate(values);
    }



    public void cancelPlay() {
        cancelled = true;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }
}
