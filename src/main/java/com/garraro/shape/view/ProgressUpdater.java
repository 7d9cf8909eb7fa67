/*
 * Runs every 100 ms during playback. Each run moves the seek bar, and when follow-page is on it
 * switches the editor to the tagged page once per new second.
 */
package com.garraro.shape.view;

class ProgressUpdater implements Runnable {
        final RecordView owner;
        ProgressUpdater(RecordView pane){
            this.owner = pane;
        }
        @Override
        public void run() {
            if (owner.mediaPlayer != null) {
                int duration = owner.mediaPlayer.getDuration();
                int progress = owner.mediaPlayer.getCurrentPosition();
                // Progress is in thousandths of the duration, so 30000 ms of a 120000 ms file
                // gives 250. The long cast keeps progress times 1000 from overflowing int past
                // about 35 minutes.
                owner.seekBar.setProgress((int) ((long) progress * 1000 / duration));
                // Removing the task before reposting keeps only one pending copy, even if the task
                // was also posted from elsewhere.
                owner.handler.removeCallbacks(owner.progressTask);
                owner.handler.postDelayed(owner.progressTask, 100);
                int currentSecond = progress/  1000;
                if (owner.playPageButton.isSelected() && owner.lastSecond != currentSecond) {
                    owner.editorActivity.checkMode(owner.tagView.getPageAt(progress));
                    owner.lastSecond = currentSecond;
                }
            }
        }
    }
