/*
 * Size listener that clears the activity's isFirstOpen flag on every change. Only when
 * loadFromIntent returns true does it also save the new width and height in the shared
 * BackgroundEditView instance.
 */
package com.garraro.notes;

import com.garraro.shape.view.BackgroundEditView;
import com.garraro.shape.view.OnPairChangedListener;

class SizeChangeListener
  implements OnPairChangedListener
{
  final NoteViewEditorActivity activity;
  
  SizeChangeListener(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPairChanged(int width, int height)
  {
    if (!this.activity.loadFromIntent())
    {
      this.activity.isFirstOpen = false;
    }
    else
    {
      this.activity.isFirstOpen = false;
      BackgroundEditView.getInstance().saveSize(width, height);
    }
  }
}
