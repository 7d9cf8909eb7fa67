/*
 * A recording panel that records audio, plays it back and keeps time tags on a TagView. Clicks and
 * outside callbacks go through switchState, which drives the AudioRecorder or the MediaPlayer.
 * switchState then calls onStateChanged, which redoes the controls and stores recordState.
 * Package-visible fields such as mediaPlayer, handler, progressTask, seekBar and lastSecond are
 * shared with small listener classes that hold this view as their owner. The constructor needs a
 * NoteViewEditorActivity, and release lets go of the call listener, the player and the recorder's
 * callbacks.
 */
package com.garraro.shape.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.notes.NotesApplication;
import com.garraro.notes.R;
import com.garraro.sc002.analysis.AnalyticsTracker;
import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.AudioRecorder;
import com.garraro.sc002.device.DimenUtils;
import com.garraro.sc002.device.MediaState;
import com.garraro.sc002.device.ProgressListener;
import com.garraro.sc002.device.RecordErrorListener;
import com.garraro.sc002.device.RecordingCheckResult;
import com.garraro.sc002.device.StateListener;
import com.garraro.sc002.device.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RecordView extends FrameLayout implements View.OnClickListener, StateListener {
    /**
     * The constructor and onClick also cast this to NoteViewEditorActivity, so it has to be that
     * activity.
     */
    Context context;
    private String recordName;
    /**
     * Result of checking the prepared file. NORMAL lets the play button start playback, while
     * FILE_SHORT and FILE_BAD make it show a toast instead.
     */
    private RecordingCheckResult recordStatus;
    /**
     * Current state, written only at the end of onStateChanged. onClick, stopCurrent,
     * setPreviewMode and addTag read it to decide what to do.
     */
    private MediaState recordState;
    /**
     * Path of the current recording, taken from the recorder when recording stops or set from
     * outside, and cleared by deleteRecord.
     */
    String filePath = null;
    /**
     * Last value passed to updateTime; it is multiplied by 1000 to place tags during recording.
     */
    private int recordedSeconds;

    private ImageView stopButton;
    private ImageView playButton;
    private ImageView markButton;
    private ImageView deleteButton;
    ImageView playPageButton;
    TextView timeText;
    private TextView totalTimeText;

    private TelephonyManager telephony;
    MediaPlayer mediaPlayer;
    AudioRecorder voicePlayer;
    NoteViewEditorActivity editorActivity;

    private BroadcastReceiver stopReceiver;
    /**
     * The broadcast action that fires the stop receiver, which is registered only while recording.
     */
    private IntentFilter stopFilter = new IntentFilter("FORCE_STOP_RECORDING");
    private AlertDialog overwriteDialog;
    private AlertDialog deleteDialog;
    TagView tagView;
    SeekBar seekBar;
    /**
     * Second at which the page was last synced during playback; -1 forces the next check to sync
     * again.
     */
    int lastSecond = -1;
    /**
     * Page used for the opening page-switch tag when recording starts; setPreviewMode sets it.
     */
    private int pageNo = 1;

    private ImageView playStopButton;
    private ImageView playPauseButton;
    private View seekZone;
    /**
     * When true, playback uses the separate play/pause and stop buttons and hides the record,
     * play, mark and delete buttons.
     */
    private boolean previewMode = false;

    private RecordErrorListener voiceCallback;

    /**
     * Seek bar scale: progress is held in thousandths of the duration, so 500 means halfway.
     */
    private final int progressMax = 1000;
    Handler handler = new RecordHandler(this);
    CallStateListener phoneListener = new CallStateListener(this);
    Runnable progressTask = new ProgressUpdater(this);

    public RecordView(Context context) {
        super(context);
        this.context = context;
        this.editorActivity =  ((NoteViewEditorActivity) this.context);
        this.telephony = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Call-state listening starts here; release turns it off with LISTEN_NONE.
        this.telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        initViews();
    }

    void stopIfRecording(){
        // Stops and toasts only while recording or playing; a paused or idle panel is left alone.
        if(recordState == MediaState.REC_ING || recordState == MediaState.PLAY_ING) {
            stopCurrent();
            ToastHelper.showToastResId(context, R.string.note_recording_stop);
        }
    }
    public void setName(String noteName) {
        this.recordName = noteName;
    }

    /**
     * Inflates the layout, wires the buttons to onClick and starts at REC_IDLE with play, delete
     * and mark disabled.
     */
    private void initViews() {
        inflate(context, R.layout.view_record, this);

        seekZone=findViewById(R.id.seekbar_zone);
        tagView = (TagView) findViewById(R.id.play_tag);
        tagView.setOnManualTagClickListener(new PlayerProgressListener(this));
        stopButton = (ImageView) findViewById(R.id.record_stop);
        playButton = (ImageView) findViewById(R.id.record_play);
        markButton = (ImageView) findViewById(R.id.record_mark);
        deleteButton = (ImageView) findViewById(R.id.record_delete);
        playPageButton=(ImageView) findViewById(R.id.record_playpage);
        timeText = (TextView) findViewById(R.id.record_time);
        totalTimeText = (TextView) findViewById(R.id.record_totaltime);

        stopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        playPageButton.setOnClickListener(this);
        // Follow-page starts selected, so playback switches pages as tagged times pass.
        playPageButton.setSelected(true);

        playStopButton = (ImageView) findViewById(R.id.play_stop);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.play_seekbar);
        // This must match the 1000 scale that ProgressUpdater and SeekBarListener use to convert
        // between position and progress.
        seekBar.setMax(progressMax);
        playStopButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // These are set directly rather than through onStateChanged, so the REC_IDLE view changes
        // made there are not applied at start.
        recordState = MediaState.REC_IDLE;
        recordStatus = RecordingCheckResult.NORMAL;
        playButton.setEnabled(false);
        deleteButton.setEnabled(false);
        markButton.setEnabled(false);
        timeText.setText(formatTime(0));
        totalTimeText.setText(formatTime(0));
        voiceCallback = new MessageForwarder(this);
    }
    private void registerStopReceiver() {
        // The null check means repeated entries into REC_ING register only one receiver.
        if (stopReceiver == null) {
            stopReceiver = new RecordStopReceiver(this);
            context.registerReceiver(stopReceiver, stopFilter);
        }
    }

    private void unregisterStopReceiver() {
        // Does nothing when no receiver is registered, so both REC_IDLE and REC_STOP can call it.
        if (stopReceiver != null) {
            context.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
    }

    /**
     * Carries out one transition and returns whether it worked. Most cases end by calling
     * onStateChanged, and an early false return leaves recordState unchanged. The exception is a
     * PLAY_IDLE prepare failure, which still moves the UI to PLAY_IDLE.
     */
    boolean switchState(MediaState newState) {
        boolean rtn = true;
        switch (newState) {
            case REC_IDLE:
                if(mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Audio focus is abandoned only when a recording was actually stopped here.
                if (voicePlayer != null && voicePlayer.isRecording()) {
                    voicePlayer.stop();
                    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
                }
                onStateChanged(newState);
                break;
            case REC_ING:
                // Music is asked to pause and transient focus is requested before the recorder
                // starts.
                pauseMusic();
                requestAudioFocus();
                // The recorder is built once and reused for later recordings, with its progress,
                // error and state callbacks aimed back at this view.
                if (voicePlayer == null) {
                    voicePlayer = new AudioRecorder(context, recordName);
                    voicePlayer.setProgressListener(new UiThreadPoster(this));
                    voicePlayer.setErrorListener(voiceCallback);
                    voicePlayer.setStateListener(this);
                }
                AppFlags.setOneImage(true);
                AppFlags.setNetworkChecked(true);
                // This case does not call onStateChanged itself; the result is whatever the
                // recorder's start reports.
                rtn = voicePlayer.start();
                break;
            case REC_STOP:
                // Returns false with no state change when there is no recorder or its stop fails.
                if (voicePlayer == null) {
                    return false;
                }
                if (!voicePlayer.stop()) {
                    return false;
                }
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
                // The finished file's path is taken from the recorder and chained into PLAY_IDLE,
                // so the return value says whether that file could be prepared.
                filePath = voicePlayer.getFilePath();
                rtn = switchState(MediaState.PLAY_IDLE);
                break;
            case PLAY_IDLE:
                recordStatus = RecordingCheckResult.NORMAL;
                // The player is created once and reset on later entries, since a prepared
                // MediaPlayer must be reset before it takes a new data source.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }

                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    // An unreadable file is marked FILE_BAD, but the UI still moves to PLAY_IDLE,
                    // where that status keeps the seek bar hidden and the duration at zero.
                    recordStatus = RecordingCheckResult.FILE_BAD;
                    onStateChanged(newState);
                    return false;
                }
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                onStateChanged(newState);
                break;
            case PLAY_ING:
                pauseMusic();
                if (mediaPlayer == null) {
                    return false;
                }
                // Starts from the current position, so this serves both first play and resume
                // after a pause.
                mediaPlayer.start();
                onStateChanged(newState);
                break;
            case PLAY_PAUSE:
                // A pause is refused unless the player is actually playing.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return false;
                }
                mediaPlayer.pause();
                onStateChanged(newState);
                break;
            case PLAY_STOP:
                if (mediaPlayer == null) {
                    return false;
                }
                // Stopping resets the player and prepares the same file again, leaving it at the
                // start and ready for the next PLAY_ING.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    recordStatus = RecordingCheckResult.FILE_BAD;
                    return false;
                }
                onStateChanged(newState);
                break;
            default:
                rtn = false;
                break;
        }
        return rtn;
    }

    void updateTime(int second) {
        // Past 7200 seconds the recording is stopped. For example, 7201 shows the limit toast and
        // stops, yet the count is still stored and shown.
        if (second > 7200) {//if reach 2 hours, stop the recording
            ToastHelper.showToastResId(context, R.string.fih_notepad_recording_max_time);
            stopCurrent();
        }
        recordedSeconds=second;
        totalTimeText.setText(formatTime(second));
    }

    /**
     * Splits seconds into hours, minutes and seconds for the resource format string. For example,
     * 3725 gives hour 1 with 125 left, then minute 2 with second 5.
     */
    String formatTime(int second) {
        long hour = 0, minute = 0;
        if (second >= 3600) {
            hour = second / 3600;
            second -= 3600 * hour;
        }
        if (second >= 60) {
            minute = second / 60;
            second -= 60 * minute;
        }
        return String.format(context.getResources().getString(R.string.fih_note_record_time_format),
                hour, minute, (long) second);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_stop:
                // Record button. From idle it starts recording unless a call is active or storage
                // is low, and while recording it stops. In any other state it asks before
                // overwriting.
                if (recordState == MediaState.REC_IDLE) {
                    if (DimenUtils.isCallActive(context)) {
                        ToastHelper.showToastResId(context, R.string.note_cannot_record_now);
                    } else if (NotesApplication.getInstance().hasLowStorage()) {
                        ToastHelper.showToastResId(context, R.string.fih_warning_memory_low);
                    } else if (!switchState(MediaState.REC_ING)) {
                        ToastHelper.showToastResId(context, R.string.fih_recordview_recording_error);
                    }
                } else if (recordState == MediaState.REC_ING) {
                    AppFlags.setOneImage(true);
                    switchState(MediaState.REC_STOP);
                } else {
                    if (DimenUtils.isCallActive(context)) {
                        ToastHelper.showToastResId(context, R.string.note_cannot_record_now);
                        break;
                    } else if (NotesApplication.getInstance().hasLowStorage()) {
                        ToastHelper.showToastResId(context, R.string.fih_warning_memory_low);
                    } else {
                        // The dialog is built once and reused until dismissDialogs clears it.
                        if (overwriteDialog == null) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder
                                    .setTitle(R.string.fih_notepad_edit_overwrite_record)
                                    .setMessage(R.string.fih_notepad_edit_overwrite_record_message)
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setPositiveButton(android.R.string.ok, new RecordStartDialogListener(this));
                            overwriteDialog = alertDialogBuilder.create();
                        }
                        overwriteDialog.show();
                    }
                }
                break;
            case R.id.record_play:
            case R.id.play_pause:
                AnalyticsTracker.trackEvent((NoteViewEditorActivity) context, "preview_mode_voice_play_btn", "preview_mode_voice_play_btn", 1);
                AnalyticsTracker.recordEvent((NoteViewEditorActivity) context, 437, 42101, "preview_mode_voice_play_btn");
                // Play starts only from a playback state and only when the file check was NORMAL;
                // a short or unreadable file gets a toast instead. During playback the same button
                // pauses.
                if (recordState == MediaState.PLAY_IDLE || recordState == MediaState.PLAY_PAUSE || recordState == MediaState.PLAY_STOP) {
                    switch (recordStatus) {
                        case NORMAL:
                        // Any status not listed falls into the NORMAL branch and tries to play.
                        default:
                            switchState(MediaState.PLAY_ING);
                            break;
                        case FILE_SHORT:
                            ToastHelper.showToastResId(context, R.string.fih_notepad_recording_short);
                            break;
                        case FILE_BAD:
                            ToastHelper.showToastResId(context, R.string.fih_recordview_play_error);
                            break;
                    }
                } else if (recordState == MediaState.PLAY_ING) {
                    switchState(MediaState.PLAY_PAUSE);
                }
                break;
            case R.id.record_mark:
                // Tag time in milliseconds. It is the player position during playback, recorded
                // seconds times 1000 while recording (12 seconds gives 12000), and 0 otherwise.
                int progress = 0;
                if (recordState == MediaState.PLAY_ING) {
                    progress = mediaPlayer.getCurrentPosition();
                } else if (recordState == MediaState.REC_ING) {
                    progress =  recordedSeconds * 1000 ;
                }
                int result = tagView.addManualTag(progress);
                // A result of 0 shows the added toast and -1 the short-interval toast; other
                // results show nothing.
                if (result == 0) {
                    ToastHelper.showToastResId(context, R.string.record_tag_added);
                }else if(result == -1){
                    ToastHelper.showToastResId(context, R.string.record_tag_interval_short);
                }
                break;
            case R.id.play_stop:
                switchState(MediaState.PLAY_STOP);
                break;
            case R.id.record_delete:
                // The removal confirmation is built once, like the overwrite dialog.
                if (deleteDialog == null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder
                            .setTitle(R.string.fih_notepad_edit_remove_record)
                            .setMessage(R.string.fih_notepad_edit_remove_record_message)
                            .setPositiveButton(android.R.string.ok, new RecordStopDialogListener(this))
                            .setNegativeButton(android.R.string.cancel, null);
                    deleteDialog = alertDialogBuilder.create();
                }
                deleteDialog.show();
                break;
            case R.id.record_playpage:
                // Toggles follow-page; ProgressUpdater and SeekBarListener switch pages only while
                // this is selected.
                playPageButton.setSelected(!playPageButton.isSelected());
                break;
        }
    }

    /**
     * Broadcasts a pause command to a music service before recording or playback, without waiting
     * for any reply.
     */
    private void pauseMusic() {
        Intent intent = new Intent("com.melrolia.music.musicservicecommand.pause");
        context.sendBroadcast(intent);
    }

    private void requestAudioFocus() {
        AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // Transient focus is requested with a null listener, so focus changes are not reported
        // back; REC_IDLE and REC_STOP abandon it.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Clears all tags, deletes the recording file and forgets the path. With no path it only
     * clears the tags and shows a no-recording toast, and recordState is not changed either way.
     */
    final void deleteRecord() {
        tagView.clear();
        if (filePath != null) {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
            filePath=null;
        } else {
            ToastHelper.showToastResId(context, R.string.fih_notepad_recording_has_no_record);
        }
    }

    @Override
    public void onStateChanged(MediaState newState) {
        switch (newState) {
            case REC_IDLE:
                // The stop-broadcast receiver stays registered only while recording.
                unregisterStopReceiver();
                handler.removeCallbacks(progressTask);
                stopButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setEnabled(false);
                playButton.setImageResource(R.drawable.note_record_play);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(false);
                timeText.setVisibility(View.GONE);
                seekZone.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
                playStopButton.setVisibility(View.GONE);
                totalTimeText.setText(formatTime(0));
                break;
            case REC_ING:
                registerStopReceiver();
                handler.removeCallbacks(progressTask);
                markButton.setEnabled(true);
                deleteButton.setEnabled(true);
                playButton.setEnabled(false);
                stopButton.setImageResource(R.drawable.note_record_stop);
                playButton.setImageResource(R.drawable.note_record_play);
                seekZone.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                totalTimeText.setText(formatTime(0));
                // Each recording begins with a page-switch tag at time 0 for the current page.
                tagView.applyOperation(0, pageNo, TagAction.SWITCH_PAGE, false);
                break;
            case REC_STOP:
                unregisterStopReceiver();
                markButton.setEnabled(false);
                stopButton.setImageResource(R.drawable.note_record_record);
                break;
            case PLAY_IDLE:
                int duration = 0;
                handler.removeCallbacks(progressTask);

                // Duration is read only for a file that prepared normally. With FILE_BAD it stays
                // 0, so both time labels show zero and the seek bar stays hidden.
                if (recordStatus == RecordingCheckResult.NORMAL) {
                    duration = mediaPlayer.getDuration();
                    // Anything under one second is too short; for example, 800 ms becomes
                    // FILE_SHORT, and play then only shows a toast.
                    if (duration < 1000) {
                        recordStatus = RecordingCheckResult.FILE_SHORT;
                    } else {
                        recordStatus = RecordingCheckResult.NORMAL;
                    }
                    tagView.setDuration(duration);
                    seekZone.setVisibility(View.VISIBLE);
                    seekBar.setProgress(0);
                    // Each entry into PLAY_IDLE attaches a new seek listener.
                    seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                }
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(formatTime(0));
                totalTimeText.setText(formatTime(duration / 1000));

                // Preview shows only play/pause, stop and follow-page, while edit mode shows the
                // record, play, mark and delete buttons.
                if (previewMode) {
                    stopButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    markButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    playStopButton.setVisibility(View.VISIBLE);
                    playStopButton.setEnabled(false);
                    playPauseButton.setVisibility(View.VISIBLE);
                    playPauseButton.setImageResource(R.drawable.note_record_play);
                    playPageButton.setVisibility(View.VISIBLE);
                    playPageButton.setEnabled(true);
                } else {
                    stopButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    markButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setEnabled(true);
                    playButton.setEnabled(true);
                    playPauseButton.setVisibility(View.GONE);
                    playStopButton.setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.note_record_play);
                    playPageButton.setVisibility(View.GONE);
                }
                break;
            case PLAY_ING:
                ((NoteViewEditorActivity) context).checkMode(tagView.getPageAt(0));
                handler.postDelayed(progressTask, 0);
                if (previewMode) {
                    playPauseButton.setImageResource(R.drawable.note_record_pause);
                    playStopButton.setEnabled(true);
                    // Follow-page cannot be toggled while preview playback runs.
                    playPageButton.setEnabled(false);
                } else {
                    markButton.setEnabled(true);
                    playButton.setImageResource(R.drawable.note_record_pause);
                }
                break;
            case PLAY_PAUSE:
                handler.removeCallbacks(progressTask);
                if (previewMode) {
                    playPauseButton.setImageResource(R.drawable.note_record_play);
                    playPageButton.setEnabled(true);
                } else {
                    markButton.setEnabled(false);
                    playButton.setImageResource(R.drawable.note_record_play);
                }
                break;
            case PLAY_STOP:
                // Resetting lastSecond makes the next page check sync again, even at the same
                // second.
                lastSecond = -1;
                handler.removeCallbacks(progressTask);
                seekBar.setProgress(0);
                timeText.setText(formatTime(0));
                if (previewMode) {
                    playPageButton.setEnabled(true);
                    playStopButton.setEnabled(false);
                    playPauseButton.setImageResource(R.drawable.note_record_play);
                } else {
                    markButton.setEnabled(false);
                    playButton.setImageResource(R.drawable.note_record_play);
                }
                break;
        }
        recordState = newState;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void stopCurrent() {
        // A recording stops through REC_STOP, which then prepares playback. Running or paused
        // playback goes to PLAY_STOP, and other states are ignored.
        switch (recordState) {
            case REC_ING:
                switchState(MediaState.REC_STOP);
                break;
            case PLAY_PAUSE:
            case PLAY_ING:
                switchState(MediaState.PLAY_STOP);
                break;
            default:
                break;
        }
    }

    /**
     * Stops call listening and releases the MediaPlayer after removing its completion listener and
     * progress task. The recorder's progress and error callbacks are detached before it is
     * dropped.
     */
    public void release() {
        if (this.telephony != null) {
            this.telephony.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            // The task is removed before release so no more progress ticks are posted for this
            // player.
            handler.removeCallbacks(progressTask);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (voicePlayer != null) {
            voicePlayer.setProgressListener((ProgressListener) null);
            voicePlayer.setErrorListener((RecordErrorListener)null);
            voicePlayer = null;
        }
    }

    /**
     * Sets the page for new recordings and locks tag editing in preview. It re-enters PLAY_IDLE
     * when the mode changes, or when the panel is idle but already has a file, such as after
     * setFilePath.
     */
    public void setPreviewMode(boolean file, int newPageNo) {
        pageNo = newPageNo;
        if (file) {
            tagView.setEditable(false);
        } else {
            tagView.setEditable(true);
        }
        if (file != previewMode || (recordState == MediaState.REC_IDLE && filePath != null)) {
            previewMode = file;
            switchState(MediaState.PLAY_IDLE);
        }
    }

    public boolean isVoicePlaying(){
        // Reports whether the recorder is recording, and false when no recorder has been made.
        return voicePlayer == null? false: voicePlayer.isRecording();
    }

    /**
     * Dismisses and forgets both dialogs, so the next click builds them again.
     */
    public void dismissDialogs(){
        if(deleteDialog!= null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if(overwriteDialog != null) {
            overwriteDialog.dismiss();
            overwriteDialog = null;
        }
    }

    /**
     * While recording with a positive page, the tag goes at the recorded time (5 seconds gives
     * 5000 ms) and true is returned. Otherwise page switches are dropped, other actions go to
     * applyOperationAtTime, and the result is false.
     */
    public boolean addTag(int newPageNo, TagAction action, Object extra) {
        boolean handled=false;
        if (newPageNo > 0 && this.recordState==MediaState.REC_ING) {
            tagView.applyOperation(recordedSeconds * 1000, newPageNo, action, extra);
            handled=true;
        }else if (action != TagAction.SWITCH_PAGE) {
            tagView.applyOperationAtTime(newPageNo, action, extra);
        }
        return handled;
    }

    public void setAutoTags(LinkedHashMap autoTags){
        // Keys are tag times and values are page numbers, both as decimal strings. Each pair
        // becomes a page-switch tag, and pairs that fail to parse are skipped.
        if(autoTags != null && autoTags.size() > 0){
            Set<Map.Entry<String, String>> entries = autoTags.entrySet();
            for (Map.Entry<String, String> entry : entries){
                String time = (String) entry.getKey();
                String page = (String) entry.getValue();
                try{
                    int nextTime = Integer.valueOf(time);
                    int nextPage = Integer.valueOf(page);
                    tagView.applyOperation(nextTime, nextPage, TagAction.SWITCH_PAGE, false);
                }catch (NumberFormatException ne){
                }
            }
        }
    }

    public void loadTags(ArrayList tags){
        // A null or empty list leaves the tags as they are.
        if(tags!=null && tags.size()>0){
            tagView.applyOperationStrings(tags);
        }
    }

    public LinkedHashMap getAutoTags(){
        return tagView.getAutoTags();
    }

    public void setManualTags(String[] tags){
        // Each string is a time passed to addManualTag, whose result is ignored; entries that fail
        // to parse are skipped.
        if(tags != null && tags.length > 0){
            int len = tags.length;
            for(int i =0; i < len; i++){
                try{
                    String timeStr = tags[i];
                    int nextTime = Integer.valueOf(timeStr);
                    tagView.addManualTag(nextTime);
                }catch (NumberFormatException ne){
                }
            }
        }
    }

    public String[] getManualTags(){
        return tagView.getManualTags();
    }

    /**
     * Same decision as the record button in onClick, but a dialog built here uses
     * OverwriteListener for OK. Because the dialog is built once and shared, whichever path builds
     * it first fixes that listener.
     */
    public void toggleRecording(){
        if(recordState == MediaState.REC_IDLE){
            if (DimenUtils.isCallActive(context)) {
                ToastHelper.showToastResId(context, R.string.note_cannot_record_now);
            } else if (NotesApplication.getInstance().hasLowStorage()) {
                ToastHelper.showToastResId(context, R.string.fih_warning_memory_low);
            } else if (!switchState(MediaState.REC_ING)) {
                ToastHelper.showToastResId(context, R.string.fih_recordview_recording_error);
            }
        } else if(recordState == MediaState.REC_ING){
            AppFlags.setOneImage(true);
            switchState(MediaState.REC_STOP);
        } else {
            if (DimenUtils.isCallActive(context)) {
                ToastHelper.showToastResId(context, R.string.note_cannot_record_now);
            } else if (NotesApplication.getInstance().hasLowStorage()) {
                ToastHelper.showToastResId(context, R.string.fih_warning_memory_low);
            } else {
                if (overwriteDialog == null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder
                            .setTitle(R.string.fih_notepad_edit_overwrite_record)
                            .setMessage(R.string.fih_notepad_edit_overwrite_record_message)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new OverwriteListener(this));
                    overwriteDialog = alertDialogBuilder.create();
                }
                overwriteDialog.show();
            }
        }
    }

}
