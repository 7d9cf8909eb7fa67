/*
 * Shows the playback position on the RecordView's seek bar, scaled to thousandths of the clip's
 * duration.
 */
package com.garraro.shape.view;

class PlayerProgressListener implements PlayProgressListener {
	final RecordView recordView;

	PlayerProgressListener(RecordView paramRecordView) {
		this.recordView = paramRecordView;
	}

	public void onPlayProgress(int paramInt) {
		if ((this.recordView.seekBar != null) && (this.recordView.mediaPlayer != null)) {
			// The long multiply keeps the product from overflowing an int. For example, 30000 ms
			// into a 120000 ms clip gives 30000*1000/120000 = 250.
			int i = (int) (paramInt * 1000L / this.recordView.mediaPlayer.getDuration());
			this.recordView.seekBar.setProgress(i);
		}
	}
}
