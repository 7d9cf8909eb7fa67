/*
 * Factory that a ViewSwitcher calls to build each page-index label. Each label is a centred
 * TextView in the toolbar's page-index color, with its size set in pixels from a dimension
 * resource and an optional starting text.
 */
package com.garraro.notes;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class PageIndexViewFactory
  implements ViewSwitcher.ViewFactory
{
  final NoteViewEditorActivity activity;
  /**
   * Optional starting text; when it is null, setText is skipped and the view starts empty.
   */
  private final String text;
  
  PageIndexViewFactory(NoteViewEditorActivity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public View makeView()
  {
    TextView textView = new TextView(this.activity);
    // Centre gravity, applied to the text and again to the layout params.
    textView.setGravity(Gravity.CENTER);
    textView.setTextColor(this.activity.getResources().getColor(R.color.tool_bar_pageIndex_Color));
    if (this.text != null) {
      textView.setText(this.text);
    }
    // setTextAlignment exists only from API 17, so older devices rely on gravity alone; the NewApi
    // suppression covers this guarded call.
    if (Build.VERSION.SDK_INT >= 17) {
      textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }
    textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    // Pixels, matching getDimensionPixelSize, so the size is not scaled a second time.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimensionPixelSize(R.dimen.page_index_num_text_size));
    return textView;
  }
}
