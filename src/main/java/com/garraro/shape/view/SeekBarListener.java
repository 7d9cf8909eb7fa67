/*
 * Maps seek bar changes back to a playback time and keeps the elapsed-time label in step.
 */
package com.garraro.shape.view;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final RecordView owner;
        SeekBarListener(RecordView pane){
            this.owner = pane;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (owner.mediaPlayer != null) {
                int duration = owner.mediaPlayer.getDuration();
                // This is the inverse of ProgressUpdater's scale: progress 250 on a 120000 ms file
                // gives 30000 ms.
                int pos = (int) (((long) duration * progress) / 1000);
                // Only user drags seek the player and sync the page, once per new second while
                // follow-page is on. Progress set by ProgressUpdater only refreshes the label.
                if (fromUser) {
                    owner.mediaPlayer.seekTo(pos);
                    int currentSecond = pos /  1000;
                    if (owner.playPageButton.isSelected() && owner.lastSecond != currentSecond) {
                        owner.editorActivity.checkMode(owner.tagView.getPageAt(pos));
                        owner.lastSecond = currentSecond;
                    }
                }
                owner.timeText.setText(owner.formatTime(pos / 1000));
            }
        }
    }
