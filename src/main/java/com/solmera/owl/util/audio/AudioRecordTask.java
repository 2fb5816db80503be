/*
 * Records up to 60 seconds of 8000 Hz mono 16-bit microphone audio and encodes it with Speex into
 * a new file in the audio cache directory. Each buffer read is handed to a PcmWriter running on
 * its own thread, which writes the raw PCM file. Once recording stops, that file is encoded and
 * then deleted. While recording, the task publishes a volume estimate about every 100 ms and a
 * countdown over the last ten seconds, both delivered to the RecordListener on the UI thread.
 * Recording ends at 60 seconds, on stopRecording, or when the writer stops.
 */
package com.solmera.owl.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApkCache;

import java.io.File;
import java.io.FileNotFoundException;

public class AudioRecordTask extends AsyncTask<String, Integer, String> {
    // 录音时所用的文件
    private static String pcmPath;

    // 输出文件
    private static String xyPath;

    private PcmWriter writer;
    private int seconds;
    /**
     * Cleared by stopRecording or by the 60-second limit; the record loop checks it before each
     * read.
     */
    private boolean recording = true;
    private RecordListener listener;

    // 当前说话时间超过limit后开始提醒
    private long warnThresholdMs = 50000;

    static {
        // Paths are resolved once per class load. If lookup fails, pcmPath is null and every
        // recordAudio call ends at once with an error event.
        try {
            pcmPath = ApkCache.getAudioFile("recorder.pcm");

            xyPath = ApkCache.getAudioFile("recorder.xy");
        } catch (FileNotFoundException e) {
            pcmPath = null;

            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return recordAudio(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected String recordAudio(String... params) {
        String out = null;
        if (pcmPath == null) {
            publishProgress(EVENT_ERROR);
            return out;
        }

        int frequency = 8000;
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_DEFAULT, audioEncoding);

        final byte[] buffer = new byte[bufferSize];
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize * 2);

        try {
            writer = new PcmWriter(pcmPath);
            writer.setRecording(true);
            // The writer thread must be running with its flag set before the loop starts handing
            // it data.
            new Thread(writer).start();
            audioRecord.startRecording();
            long currentTime = System.currentTimeMillis();
            long last = 0;
            LogUtil.log("audio", "audio start");
            while (writer.isRecording() && recording) {
                final int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                } else if (bufferReadResult == AudioRecord.ERROR_BAD_VALUE) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                } else if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                } else {
                    // Only the first bufferReadResult bytes of buffer hold new audio, so that
                    // count is passed with the array.
                    writer.putData(buffer, bufferReadResult);
                    long later = System.currentTimeMillis();
                    long duration = later - currentTime;
                    // 根据采样估算当前音量
                    if (duration >= last) {
                        int decibel = 0;
                        long noise = 0;
                        int decibelCount = 0;
                        for (int i = 0; i < bufferReadResult; i++) {
                            decibel = Math.abs(buffer[i]);
                            if (decibel < 7000) {
                                noise += decibel;
                                decibelCount++;
                            }
                            decibel = (int) ((noise / decibelCount - 30L) / 2L);
                        }
                        LogUtil.log("RecorderTask", "dB=" + decibel);
                        publishProgress(EVENT_VOLUME, decibel);

                        last = duration + 100;
                    }

                    // Example: at 50020 ms the event carries (60000 - 50020) / 1000 = 9 seconds
                    // left, and the threshold moves to 51000 ms.
                    if (duration > warnThresholdMs && duration < 60000L) {
                        warnThresholdMs += 1000L;
                        publishProgress(EVENT_COUNTDOWN, (int) (60000L - duration) / 1000);
                    }

                    if (duration > 60000L) {
                        recording = false;
                    }
                }
            }


            // Whole seconds, rounded down: 12700 ms of recording gives 12.
            this.seconds = (int) ((System.currentTimeMillis() - currentTime) / 1000L);
            writer.setRecording(false);
            audioRecord.stop();
            audioRecord.release();
            out = nextOutputPath();
            LogUtil.log("audio", "write path :" + pcmPath);
            LogUtil.log("audio", "encode path :" + out);
            new Speex().encodeFile(pcmPath, out);
            return out;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // 2 is the same code as EVENT_ERROR, so this reaches onRecordError.
            publishProgress(new Integer[]{2});
            return out;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            publishProgress(EVENT_ERROR);
            return out;
        } finally {
            if (writer != null) {
                writer.setRecording(false);
            }
            audioRecord.release();
            try {
                new File(ApkCache.getAudioFile("recorder.pcm")).delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries recorder0.xy, recorder1.xy and so on, and returns the first name with no existing
     * file, so earlier recordings are kept. Returns null if the directory lookup fails.
     */
    private String nextOutputPath() {
        String out = null;
        try {
            String dir = ApkCache.getAudioDir();
            int index = 0;
            while (true) {
                out = dir + "recorder" + index + ".xy";
                if (new File(out).exists()) {
                    index++;
                } else {
                    return out;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final int EVENT_VOLUME = 0;
    private static final int EVENT_COUNTDOWN = 1;
    private static final int EVENT_ERROR = 2;
    /**
     * values[0] is the event code; for volume and countdown events, values[1] holds the level or
     * the seconds left. Events are dropped when no listener is set.
     */
    protected void handleProgress(Integer... values) {
        if (listener != null) {
            switch (values[0]) {
                case EVENT_VOLUME:
                    listener.onVolume(values[1]);
                    break;
                case EVENT_COUNTDOWN:
                    listener.onCountdown(values[1]);
                    break;
                case EVENT_ERROR:
                    listener.onRecordError();
                    break;
            }
        }

        super.onProgressUpdate(values);
    }

    /**
     * Only a non-null path is reported, so a failed recording gets no finish callback.
     */
    protected void handleResult(String result) {
        if (result != null && listener != null) {
            listener.onRecordFinished(result, seconds);
        }

        super.onPostExecute(result);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect when the loop next checks its flag, after the current read returns.
     */
    public void stopRecording() {
        recording = false;
    }
}
