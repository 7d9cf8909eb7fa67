/*
 * Carries one time value to the RecordView's updateTime when it runs on the thread of the view's
 * handler.
 */
package com.garraro.shape.view;

class UiPostRunnable implements Runnable {
	final UiThreadPoster owner;
	private final int time;

	UiPostRunnable(UiThreadPoster paramUiThreadPoster, int paramInt) {
		this.owner = paramUiThreadPoster;
		this.time = paramInt;
	}

	public void run() {
		owner.recordView.updateTime(this.time);
	}
}
