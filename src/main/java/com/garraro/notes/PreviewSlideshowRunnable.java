/*
 * Runs one step of the preview slideshow. It renders the page being left as the outgoing image and
 * advances currentPage, wrapping to the first page after the last. It renders the new page as the
 * incoming image and places both on two overlay views with their page backgrounds. It then starts
 * the transition, logs analytics and reposts hideIndicatorTask after playIntervalIndex seconds.
 * All slideshow state lives on the activity, so this runnable reads and writes currentPage,
 * bitmapOne, bitmapTwo, pendingName, isNoteReady and slideshowPageBitmap there.
 */
package com.garraro.notes;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.garraro.sc002.analysis.AnalyticsTracker;

class PreviewSlideshowRunnable
  implements Runnable
{
  final NoteViewEditorActivity activity;
  
  PreviewSlideshowRunnable(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // Saved before advancing, so the outgoing image and its background still come from the page
    // being left.
    int previousPage = this.activity.currentPage;
    if (this.activity.noteModel != null) {
      this.activity.bitmapTwo = this.activity.noteModel.getPage(previousPage).renderPreview(false, 1);
    }
    // Advance to the next page, wrapping around after the last one
    if (this.activity.currentPage == this.activity.pageCount - 1)
    {
      this.activity.currentPage = 0;
    }
    else
    {
      // With pageCount 5, page 4 wraps to 0 and page 2 moves to 3. Page 7 or -1 returns here
      // without touching any view or reposting, so no further step is scheduled from this run.
      if ((this.activity.currentPage >= this.activity.pageCount - 1) || (this.activity.currentPage < 0)) {
        return;
      }
      this.activity.currentPage += 1;
    }
    if (this.activity.currentPage >= 0)
    {
      this.activity.bitmapOne = this.activity.noteModel.getPage(this.activity.currentPage).renderPreview(false, 1);
      this.activity.pendingName = this.activity.noteModel.getPage(this.activity.currentPage).getLabel();
      // A label starting with "R.drawable." marks a page whose background is a drawable resource,
      // and isNoteReady records that. Otherwise the page bitmap is fetched with getBitmap(true,
      // 1), and if that is null or recycled it is fetched again with getBitmap(false, 1).
      if ((!TextUtils.isEmpty(this.activity.pendingName)) && (this.activity.pendingName.startsWith("R.drawable.")))
      {
        this.activity.isNoteReady = true;
      }
      else
      {
        this.activity.isNoteReady = false;
        this.activity.slideshowPageBitmap = this.activity.noteModel.getPage(this.activity.currentPage).getBitmap(true, 1);
        if ((this.activity.slideshowPageBitmap == null) || (this.activity.slideshowPageBitmap.isRecycled())) {
          this.activity.slideshowPageBitmap = this.activity.noteModel.getPage(this.activity.currentPage).getBitmap(false, 1);
        }
      }
    }
    else
    {
      this.activity.bitmapOne = this.activity.noteModel.getPage(this.activity.currentPage).renderPreview(false, 1);
      this.activity.currentPage += 1;
    }
    // View A shows the outgoing page fully opaque. Its background is cleared first, so a previous
    // page's background does not remain when the new page supplies none.
    this.activity.overlayImageViewA.setVisibility(View.VISIBLE);
    this.activity.overlayImageViewA.setAlpha(1.0F);
    this.activity.overlayImageViewA.setImageBitmap(this.activity.bitmapTwo);
    this.activity.overlayImageViewA.setBackground(null);
    if (this.activity.overlayImageViewA != null)
    {
      String label = this.activity.noteModel.getPage(previousPage).getLabel();
      if ((!TextUtils.isEmpty(label)) && (label.startsWith("R.drawable.")))
      {
        this.activity.overlayImageViewA.setBackgroundResource(NotesApplication.getInstance().getDrawableResId(label));
      }
      else
      {
        Bitmap background = this.activity.noteModel.getPage(previousPage).getBitmap(true, 1);
        if ((background == null) || (background.isRecycled())) {
          background = this.activity.noteModel.getPage(previousPage).getBitmap(false, 1);
        }
        if (background != null) {
          this.activity.overlayImageViewA.setBackground(new BitmapDrawable(background));
        }
      }
    }
    // cameraIcon holds the incoming page and starts fully transparent; playTransition receives
    // both views and the static playType to animate between them.
    this.activity.autoplayBackground.setVisibility(View.VISIBLE);
    this.activity.cameraIcon.setVisibility(View.VISIBLE);
    this.activity.cameraIcon.setAlpha(0.0F);
    this.activity.cameraIcon.setImageBitmap(this.activity.bitmapOne);
    this.activity.applyBackground(this.activity.cameraIcon);
    this.activity.playTransition(this.activity.cameraIcon, this.activity.overlayImageViewA, NoteViewEditorActivity.playType);
    AnalyticsTracker.trackEvent(this.activity, "preview_mode_animation_btn", "pass", 1);
    AnalyticsTracker.recordEvent(this.activity, 437, 42100, "preview_mode_animation_btn");
    AnalyticsTracker.trackEvent(this.activity, "preview_mode_interval_btn", "pass", 1);
    AnalyticsTracker.recordEvent(this.activity, 437, 4299, "preview_mode_interval_btn");
    this.activity.updatePageControls();
    // playIntervalIndex counts seconds; for example, 3 gives a 3000 ms delay before
    // hideIndicatorTask runs.
    this.activity.uiHandler.postDelayed(this.activity.hideIndicatorTask, this.activity.playIntervalIndex * 1000);
  }
}
