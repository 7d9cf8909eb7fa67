/*
 * Seek bar listener that maps the bar's progress to a playback interval taken from BRUSH_SIZES and
 * logs the choice to analytics.
 */
package com.garraro.notes;

import android.widget.SeekBar;

import com.garraro.sc002.analysis.AnalyticsTracker;

class IntervalSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final NoteViewEditorActivity activity;
  
  IntervalSeekBarListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // progress indexes BRUSH_SIZES, intervalLabels and intervalIds directly, so the bar's maximum
    // must stay below each array's length. fromUser is ignored, so programmatic changes also log.
    // The slideshow multiplies this value by 1000 to get its delay in milliseconds.
    this.activity.playIntervalIndex = NoteViewEditorActivity.BRUSH_SIZES[progress];
    AnalyticsTracker.trackEvent(this.activity, this.activity.intervalLabels[progress], this.activity.intervalLabels[progress], 1);
    AnalyticsTracker.recordEvent(this.activity, 437, this.activity.intervalIds[progress], this.activity.intervalLabels[progress]);
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
