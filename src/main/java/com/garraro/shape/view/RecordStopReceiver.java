/*
 * Stops the RecordView's recording through a REC_STOP state switch when a broadcast arrives.
 * Broadcasts that come while there is no voice player, or while it is not recording, are ignored.
 */
package com.garraro.shape.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garraro.sc002.device.MediaState;

class RecordStopReceiver extends BroadcastReceiver {
	final RecordView recordView;

	RecordStopReceiver(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onReceive(Context paramContext, Intent paramIntent) {
		if ((this.recordView.voicePlayer == null) || (!this.recordView.voicePlayer.isRecording()))
			return;
		this.recordView.switchState(MediaState.REC_STOP);
	}
}
