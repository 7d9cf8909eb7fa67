/*
 * On any dialog click, stops playback if it is running and deletes the existing record. It then
 * asks the view to switch to REC_ING, and shows an error toast if that switch fails.
 */
package com.garraro.shape.view;

import android.content.DialogInterface;

import com.garraro.notes.R;
import com.garraro.sc002.device.MediaState;
import com.garraro.sc002.device.ToastHelper;

class RecordStartDialogListener implements android.content.DialogInterface.OnClickListener {
	final RecordView recordView;

	RecordStartDialogListener(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if ((this.recordView.mediaPlayer != null) && (this.recordView.mediaPlayer.isPlaying()))
			this.recordView.mediaPlayer.stop();
		this.recordView.deleteRecord();
		if (!this.recordView.switchState(MediaState.REC_ING))
			ToastHelper.showToastResId(this.recordView.context, R.string.fih_recordview_recording_error);
	}
}
