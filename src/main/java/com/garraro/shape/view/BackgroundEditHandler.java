/*
 * Runs on the given looper's thread for a BackgroundEditView. Message 2 loads a page, or queues it
 * if the view is busy. Message 3 captures a preview, returns the view to standby and dispatches
 * the next request. Message 5 drops the requests for a note file.
 */
package com.garraro.shape.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garraro.sc002.model.NoteFile;

class BackgroundEditHandler extends Handler {
	final BackgroundEditView owner;

	BackgroundEditHandler(BackgroundEditView paramBackgroundEditView, Looper paramLooper) {
		super(paramLooper);
		this.owner = paramBackgroundEditView;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 2:
			if (this.owner.isBusy()) {
				this.owner.enqueue((ViewItem) paramMessage.obj);
				return;
			}
			this.owner.setState(BackgroundViewState.BGVIEW_STATE_BUSY);
			// A true result leaves the view busy. It returns to standby only when loadPage returns
			// false, or later when a message 3 arrives.
			if (this.owner.loadPage((ViewItem) paramMessage.obj))
				return;
			this.owner.setState(BackgroundViewState.BGVIEW_STATE_STANDBY);
			this.owner.dispatchNext();
			return;
		case 3:
			this.owner.capturePreview((ViewItem) paramMessage.obj);
			this.owner.setState(BackgroundViewState.BGVIEW_STATE_STANDBY);
			this.owner.dispatchNext();
			return;
		case 5:
		}
		// Only message 5 reaches this line, because every other case returns first.
		this.owner.removeRequests((NoteFile) paramMessage.obj);
	}
}
