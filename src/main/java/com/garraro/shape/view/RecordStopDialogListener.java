/*
 * On any dialog click, stops an active recording and any playback, deletes the record, sets the
 * one-image flag and returns the view to REC_IDLE.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;

import com.garraro.sc002.device.AppFlags;
import com.garraro.sc002.device.MediaState;

class RecordStopDialogListener implements android.content.DialogInterface.OnClickListener {
	final RecordView recordView;

	RecordStopDialogListener(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (this.recordView.voicePlayer != null) {
			// filePath is copied from voicePlayer before the player is stopped and before
			// deleteRecord runs.
			this.recordView.filePath = this.recordView.voicePlayer.getFilePath();
			if (this.recordView.voicePlayer.isRecording())
				this.recordView.voicePlayer.stop();
		}
		if ((this.recordView.mediaPlayer != null) && (this.recordView.mediaPlayer.isPlaying()))
			this.recordView.mediaPlayer.stop();
		this.recordView.deleteRecord();
		AppFlags.setOneImage(true);
		this.recordView.switchState(MediaState.REC_IDLE);
	}
}
