/*
 * Receives progress values and posts each one to the RecordView's handler, so updateTime runs on
 * that handler's thread.
 */
package com.garraro.shape.view;

import com.garraro.sc002.device.ProgressListener;

class UiThreadPoster implements ProgressListener {
	final RecordView recordView;

	UiThreadPoster(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onProgress(final int paramInt) {
		this.recordView.handler.post(new UiPostRunnable(this, paramInt));
	}
}
