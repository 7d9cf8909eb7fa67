/*
 * Passes MediaPlayer's end-of-playback callback on to the RecordView as a PLAY_STOP state change.
 */
package com.garraro.shape.view;

import android.media.MediaPlayer;

import com.garraro.sc002.device.MediaState;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final RecordView recordView;

	PlaybackCompletionListener(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onCompletion(MediaPlayer paramMediaPlayer) {
		this.recordView.onStateChanged(MediaState.PLAY_STOP);
	}
}
