package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.util.AnalyticsTracker;

/**
 * Handles a text alignment picked from the align popup.
 */
class BrushSelectListener implements TextAlignListener {
    final EditorToolView toolView;

    BrushSelectListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onAlignSelected(int alignment) {
        // The alignment value indexes the icon table and both event tables directly.
        this.toolView.textAlignButton.setImageResource(this.toolView.alignIconIds[alignment]);
        if (this.toolView.isHandwriting) {
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.handwriteAlignEventIds[alignment], EditorToolView.handwriteAlignEventIds[alignment], 1);
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.handwriteAlignEventLabels[alignment], EditorToolView.handwriteAlignEventIds[alignment]);
        } else {
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.alignEventIds[alignment], EditorToolView.alignEventIds[alignment], 1);
            AnalyticsTracker.logEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.alignEventLabels[alignment], EditorToolView.alignEventIds[alignment]);
        }
        // Alignment is applied once per pending request, to the saved range
        // alignSelStart..alignSelEnd.
        if (this.toolView.textEditor != null && this.toolView.alignPending) {
            this.toolView.alignPending = false;
            if (this.toolView.textEditor.applyAlignment(alignment, this.toolView.alignSelStart, this.toolView.alignSelEnd)) {
                ((NoteViewEditorActivity) this.toolView.context).onTextStyleChanged(false);
            }
        }
        this.toolView.dismissPopup(this.toolView.textAlignPopup);
        // Focus is cleared after the popup is dismissed.
        this.toolView.textEditor.clearFocus();
    }
}
