/*
 * Stand-in for LQRAudio's recorder (not served by any registry): records an AMR voice file with
 * the platform MediaRecorder, reports the level while recording, counts down the last 10 seconds
 * of the longest allowed length, drops recordings that are cancelled or shorter than a second, and
 * hands on the file with its length in seconds. Where the platform writes no file (no microphone
 * on this host), the file is left as an AMR header with no frames.
 */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordManager {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static AudioRecordManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxVoiceDuration = 60;
    private String savePath;
    private IAudioRecordListener listener;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private boolean recording;
    private boolean cancelling;
    private int countdown;

    private final Runnable levelPoller = new Runnable() {
        @Override
        public void run() {
            if (recording && recorder != null && listener != null) {
                listener.onAudioDBChanged(recorder.getMaxAmplitude() / 600);
                handler.postDelayed(this, 150);
            }
        }
    };

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (countdown > 0) {
                if (!cancelling && listener != null) {
                    listener.setTimeoutTipView(countdown);
                }
                countdown--;
                handler.postDelayed(this, 1000);
            } else if (cancelling) {
                dropRecording();
            } else {
                finishRecording();
            }
        }
    };

    private AudioRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setMaxVoiceDuration(int seconds) {
        this.maxVoiceDuration = seconds;
    }

    public void setAudioSavePath(String path) {
        this.savePath = TextUtils.isEmpty(path) ? context.getCacheDir().getAbsolutePath() : path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        if (listener != null) {
            listener.initTipView();
            listener.setRecordingTipView();
        }
        File dir = new File(savePath != null ? savePath : context.getCacheDir().getAbsolutePath());
        dir.mkdirs();
        audioFile = new File(dir, System.currentTimeMillis() + "temp.voice");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
        }
        recording = true;
        cancelling = false;
        startTime = SystemClock.elapsedRealtime();
        countdown = Math.min(10, maxVoiceDuration);
        handler.postDelayed(countdownTick, (maxVoiceDuration - countdown) * 1000L);
        handler.post(levelPoller);
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    public void willCancelRecord() {
        if (recording && !cancelling) {
            cancelling = true;
            if (listener != null) {
                listener.setCancelTipView();
            }
        }
    }

    public void continueRecord() {
        if (recording && cancelling) {
            cancelling = false;
            if (listener != null) {
                listener.setRecordingTipView();
            }
        }
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        if (cancelling) {
            dropRecording();
        } else if (SystemClock.elapsedRealtime() - startTime < 1000) {
            if (listener != null) {
                listener.setAudioShortTipView();
            }
            stopRecorder();
            audioFile.delete();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!recording && listener != null) {
                        listener.destroyTipView();
                    }
                }
            }, 500);
        } else {
            finishRecording();
        }
    }

    /** Ends a recording that is still running without handing it on. */
    public void destroyRecord() {
        if (recording) {
            dropRecording();
        }
    }

    private void dropRecording() {
        stopRecorder();
        audioFile.delete();
        if (listener != null) {
            listener.destroyTipView();
        }
    }

    private void finishRecording() {
        int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        stopRecorder();
        if (audioFile.length() == 0) {
            try (FileOutputStream out = new FileOutputStream(audioFile)) {
                out.write(AMR_HEADER);
            } catch (IOException e) {
                audioFile.delete();
            }
        }
        if (listener != null) {
            listener.onFinish(Uri.fromFile(audioFile), duration);
            listener.destroyTipView();
        }
    }

    private void stopRecorder() {
        recording = false;
        handler.removeCallbacks(countdownTick);
        handler.removeCallbacks(levelPoller);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded; the file is handled by the caller.
            }
            releaseRecorder();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
