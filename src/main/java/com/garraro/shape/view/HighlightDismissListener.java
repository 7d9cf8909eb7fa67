/*
 * When the highlight popup closes, applies the stored highlight color to the text range saved on
 * opening, once per pending request, then forgets that range.
 */
package com.garraro.shape.view;

import android.widget.PopupWindow;

import com.garraro.notes.NoteViewEditorActivity;

class HighlightDismissListener implements PopupWindow.OnDismissListener {
    final EditorToolView toolView;

    HighlightDismissListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onDismiss() {
        // Integer.MIN_VALUE in lastProgress skips everything, including the reset of the saved
        // range to -1.
        if (this.toolView.lastProgress != Integer.MIN_VALUE) {
            if (this.toolView.textEditor != null && this.toolView.highlightPending) {
                this.toolView.highlightPending = false;
                if (this.toolView.textEditor.applyBackgroundColor(this.toolView.savedSelectionStart, this.toolView.savedSelectionEnd, this.toolView.lastProgress)) {
                    ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(false);
                }
            }
            this.toolView.savedSelectionStart = -1;
            this.toolView.savedSelectionEnd = -1;
        }
    }
}
