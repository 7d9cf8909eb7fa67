/*
 * Handles handwriting callbacks. When strokes change, it packs them with the edit area's content
 * size and the pen's color, size and style flags into a ScrawlData, turns that into a Spanned
 * symbol and inserts it into the editor text. When the strokes are cleared, it puts focus back on
 * the text field and toggles the soft keyboard.
 */
package com.garraro.notes;

import android.text.Spanned;

import com.garraro.sc002.device.DimenUtils;
import com.garraro.shape.view.ScrawlData;
import com.garraro.shape.view.ScrawlListener;
import com.garraro.sc002.view.text.SymbolFactory;

import java.util.List;

class EditorCallbackImpl
  implements ScrawlListener
{
  final NoteViewEditorActivity activity;
  
  EditorCallbackImpl(NoteViewEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClear()
  {
    this.activity.editLayout.getEditText().requestFocus();
    DimenUtils.toggleSoftInput(this.activity, this.activity.editLayout.getEditText());
  }
  
  @Override
  public void onPathsChanged(List paths)
  {
    ScrawlData scrawlData = new ScrawlData(paths, this.activity.editLayout.getContentWidth(), this.activity.editLayout.getContentHeight());
    scrawlData.setColor(this.activity.handWriteView.getPaintColor());
    scrawlData.setFontSize(this.activity.handWriteView.getHWriteFontSize());
    // The handwriting view's bold, underline and italic values go to setHidden, setEditable and
    // setSelectable respectively; keep this pairing if either side changes.
    scrawlData.setHidden(this.activity.handWriteView.getBold());
    scrawlData.setEditable(this.activity.handWriteView.getUnderline());
    scrawlData.setSelectable(this.activity.handWriteView.getItalic());
    Spanned spanned = SymbolFactory.createSymbol(scrawlData, this.activity.editText);
    this.activity.insertText(this.activity.editLayout.getEditText(), spanned);
  }
}
