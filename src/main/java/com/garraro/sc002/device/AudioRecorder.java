/*
 * Records microphone audio as AMR-NB into an empty file named baseName plus ".tmp". On stop, the
 * file is deleted if under one second was recorded; otherwise it is renamed to drop the suffix.
 * start builds a MediaRecorder and moves the state to REC_ING, which posts TickTask on the handler
 * after one second. onTick reports elapsed whole seconds, reposts itself while recording and
 * reports error 1 when NotesApplication reports low storage. stop releases the recorder, totals
 * the elapsed time and sets REC_STOP, which removes all pending ticks.
 */
package com.garraro.sc002.device;

import android.content.Context;
import com.garraro.notes.NotesApplication;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理器
 */
public class AudioRecorder implements MediaRecorder.OnErrorListener {

    /**
     * 当前状态
     */
    private MediaState state;

    /**
     * 录音相关回调
     */
    private RecordErrorListener errorListener;              // 错误回调
    private StateListener stateListener;                    // 状态回调
    private ProgressListener progressListener;              // 进度回调

    private final String tempSuffix = ".tmp";               // 临时文件后缀
    private final int updateIntervalMs = 1000;      // 录音更新回调间隔时间

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int outputFormat = MediaRecorder.OutputFormat.AMR_NB;
    private int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;

    MediaRecorder recorder = null;   // 录音 Recorder
    public File outputFile = null;                          // 输出文件

    private long startTime = 0;
    private long elapsedMs = 0;
    private int elapsedSeconds = 0;

    private String baseName;

    /**
     * Bound to the Looper of the constructing thread, so the recorder must be created on a thread
     * that has one, and ticks run on that thread.
     */
    final Handler handler = new Handler();
    TickTask tickTask = new TickTask(this);

    public AudioRecorder(Context context, String outputFileBaseName) {
        baseName = outputFileBaseName;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        notifyError(what);
    }

    /**
     * Deletes any earlier output file, then creates an empty baseName + ".tmp" file in its place.
     * Returns false only when createNewFile throws IOException; an already existing file still
     * counts as success.
     */
    public boolean createTempFile(String suffix) {
        boolean ret = false;

        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
            outputFile = null;
        }

        try {
            outputFile = new File(baseName + tempSuffix);
            outputFile.createNewFile();
            ret = true;
        } catch (IOException e) {
            // ignore
        }

        return ret;
    }

    public boolean start() {
        boolean ret = false;

        if(!createTempFile(".amr")) {
            return false;
        }

        // A recorder is configured only when none exists. stop and both failure paths below set it
        // to null, so each successful start gets a freshly configured one. The output format is
        // set after the source and before the file and encoder, as MediaRecorder needs.
        if (recorder == null) {
            // init recorder
            recorder = new MediaRecorder();
            recorder.setOnErrorListener(this);
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(audioEncoder);
        }

        try {
            // prepare start
            recorder.prepare();
        } catch (Exception e) {
            // On failure the recorder is released and dropped so the next start rebuilds it; the
            // empty temp file stays on disk.
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }

        try {
            // start
            recorder.start();
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            return false;
        }

        // update the timer
        elapsedMs = 0;
        startTime = System.currentTimeMillis();
        setState(MediaState.REC_ING);
        ret = true;

        return ret;
    }

    /**
     * 停止录音，外部调用
     */
    public boolean stop() {
        boolean ret = false;

        if (recorder != null) {
            // Read before setState changes it; only a session still in REC_ING adds its running
            // time.
            boolean wasRecording = (state == MediaState.REC_ING? true: false);

            try {
                // MediaRecorder.stop throws when no valid audio was captured; that is swallowed so
                // reset and release still run.
                recorder.stop();
            } catch (RuntimeException e) {
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            ret = true;

            // 计时
            if (wasRecording) {
                elapsedMs = elapsedMs + (System.currentTimeMillis() - startTime);
            }
            // Truncated to whole seconds: 2,500 ms gives 2 and keeps the file, while 900 ms gives
            // 0 and deletes it, so getFilePath then returns null.
            elapsedSeconds = (int) (elapsedMs / 1000);

            if (elapsedSeconds == 0 && outputFile != null) {
                // 录音时间太短，不保留文件
                outputFile.delete();
                outputFile = null;
            } else {
                // 重命名，去掉.tmp后缀
                renameTempFile();
            }

            // 更新状态，结束录音
            setState(MediaState.REC_STOP);
        }

        return ret;
    }

    /**
     * Strips the trailing .tmp, so a path ending in "a.tmp" becomes "a". If renameTo fails,
     * outputFile keeps the .tmp path.
     */
    private void renameTempFile() {
        if (outputFile != null && outputFile.exists()) {
            String path = outputFile.getAbsolutePath();
            if (path.endsWith(tempSuffix)) {    // 临时文件后缀是.tmp
                int pos = path.lastIndexOf(tempSuffix);
                String target = path.substring(0, pos);
                File targetFile = new File(target);

                if (outputFile.renameTo(targetFile)) {
                    outputFile = targetFile;
                }
            }
        }
    }

    /**
     * 录音计时
     */
    final void onTick() {
        long now = System.currentTimeMillis();
        // Example: startTime 10,000, now 13,400 and elapsedMs 0 give 3 seconds.
        int seconds = (int) ((now - startTime + elapsedMs) / 1000);

        if (progressListener != null) {
            progressListener.onProgress(seconds);
        }

        // Reposting only while in REC_ING keeps one tick per second; setState cancels the pending
        // tick on leaving that state.
        if (state == MediaState.REC_ING) {
            handler.postDelayed(tickTask, updateIntervalMs);
        }

        if (NotesApplication.getInstance().hasLowStorage()) {
            notifyError(1);
        }
    }

    /**
     * 通知错误回调
     */
    private void notifyError(int what) {
        if (errorListener != null) {
            errorListener.onRecordError(what);
        }
    }

    public boolean isRecording() {
        return (recorder != null && state == MediaState.REC_ING);
    }

    public String getFilePath() {
        return (outputFile == null? null: outputFile.getAbsolutePath());
    }

    /**
     * Returning on an unchanged state stops a second TickTask chain from being posted.
     * removeCallbacksAndMessages(null) clears every pending post on this handler.
     */
    private void setState(MediaState state) {
        if (state == this.state) {
            return; // no need to change
        }

        this.state = state;
        if (this.state == MediaState.REC_ING) {
            handler.postDelayed(tickTask, updateIntervalMs);
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        if (stateListener != null) {
            stateListener.onStateChanged(this.state);
        }
    }

    public void setErrorListener(RecordErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
