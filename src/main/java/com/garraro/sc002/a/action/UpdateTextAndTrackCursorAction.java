/*
 * Undoable text update on a page that also passes cursor positions to hitTest. The constructor
 * copies the new text, captures the page's current text and records the length difference between
 * them. execute and redo pass the new text with the old cursor to hitTest and keep its
 * PagePosition. undo passes the old text with the new cursor, then trims the page's text from the
 * end if it grew less than recorded, and reports the result to the listener.
 */
package com.garraro.sc002.a.action;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.garraro.sc002.action.Action;
import com.garraro.sc002.action.ActionCommand;
import com.garraro.sc002.action.ActionManager;
import com.garraro.sc002.model.NotePage;
import com.garraro.sc002.model.PagePosition;

public class UpdateTextAndTrackCursorAction extends Action {
  NotePage screen;
  SpannableStringBuilder oldText;
  SpannableStringBuilder newText;
  int newCursor;
  int oldCursor;
  int zOrder;
  private int lengthDelta;
  private PagePosition result;
  String text = null;

  public UpdateTextAndTrackCursorAction(NotePage screen, SpannableStringBuilder newText, int newCursor, int oldCursor, int zOrder, String text)
  {
    this.type = ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR;

    this.screen = screen;
    // Copying means later edits by the caller to their builder don't change what redo applies.
    this.newText = new SpannableStringBuilder(newText);
    if (screen != null) {
      this.oldText = screen.getText();
    }
    if (this.oldText != null) {
      // For example, an old text "abc" (length 3) and a new text of length 5 give lengthDelta 2.
      // If there is no page or no current text, this stays 0.
      this.lengthDelta = (this.newText.length() - this.oldText.length());
    }

    this.newCursor = newCursor;
    this.oldCursor = oldCursor;
    this.zOrder = zOrder;
    this.text = text;
  }

  public static UpdateTextAndTrackCursorAction create(Object... parameters) {
    // Exactly six arguments are accepted, and the last must be a non-null String, because null
    // fails instanceof.
    int i = (parameters.length == 6) && ((parameters[0] instanceof NotePage)) && ((parameters[1] instanceof SpannableStringBuilder)) && 
      ((parameters[2] instanceof Integer)) && ((parameters[3] instanceof Integer)) && ((parameters[4] instanceof Integer)) && 
      ((parameters[5] instanceof String)) ? 1 : 0;
    if (i != 0) {
      NotePage screen = (NotePage)parameters[0];
      SpannableStringBuilder newText = (SpannableStringBuilder)parameters[1];
      int newCursorPosition = ((Integer)parameters[2]).intValue();
      int oldCursorPosition = ((Integer)parameters[3]).intValue();
      int zOrder = ((Integer)parameters[4]).intValue();
      String text = (String)parameters[5];
      return new UpdateTextAndTrackCursorAction(screen, newText, newCursorPosition, oldCursorPosition, zOrder, text);
    }
    Log.d("Action_UpdateTextandTrackCursor", "Can't create " + ActionCommand.NOTE_SCREEN_UPDATETEXTANDTRACKCURSOR);
    return null;
  }

  @Override
  public Object execute(ActionManager manager) {
    // The cursors are crossed: the new text is paired with oldCursor here, while undo pairs the
    // old text with newCursor.
    this.result = this.screen.hitTest(this.newText, this.oldCursor, this.text);
    return this.result;
  }

  @Override
  public void redo(ActionManager manager) {
    PagePosition result = (PagePosition)execute(manager);
    if (this.listener != null) {
      this.listener.onAction(this.type, this.screen, this.newText, Integer.valueOf(this.zOrder), result);
    }
  }

  @Override
  public void undo(ActionManager manager) {
    // This is measured from the page's text before hitTest runs on the next line.
    int currentDelta = this.screen.getText().length() - this.oldText.length();
    PagePosition result = this.screen.hitTest(this.oldText, this.newCursor, this.text);
    // For example, lengthDelta 5 and currentDelta 2 give deleteLength 3, so a page text of length
    // 10 is cut to its first 7 characters.
    if (this.lengthDelta > currentDelta) {
      int deleteLength = this.lengthDelta - currentDelta;
      SpannableStringBuilder current = this.screen.getText();
      int length = current.length();
      // While the page's text is non-empty but shorter than what is left to delete, the text is
      // cleared, its length is subtracted, and the text is read again. Math.max below keeps the
      // end index at 0 or above.
      while (length > 0 && length < deleteLength) {
        this.screen.setText(new SpannableStringBuilder());
        deleteLength -= length;
        current = this.screen.getText();
        length = current.length();
      }
      this.screen.setText((SpannableStringBuilder)current.subSequence(0, Math.max(0, length - deleteLength)));
    }
    // The listener is told after any trimming, with the old text and the PagePosition from
    // hitTest.
    if (this.listener != null)
      this.listener.onRedoAction(this.type, this.screen, this.oldText, this.zOrder, result);
  }
}
