/*
 * Reacts to an alignment choice from the toolbar's alignment popup. It swaps the button icon, logs
 * the choice, applies it to the editor's remembered text range, then closes the popup and drops
 * editor focus. All the state it reads and writes lives on the shared EditorToolView.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.analysis.AnalyticsTracker;

class BrushSelectListener implements TextAlignListener {
    final EditorToolView toolView;

    BrushSelectListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onAlignSelected(int alignment) {
        // The alignment value is used directly as an index into alignIconIds and into the name and
        // id tables below, so it must be within their bounds.
        this.toolView.textAlignButton.setImageResource(this.toolView.alignIconIds[alignment]);
        // Handwriting and typed text log under separate name and id tables; both paths send event
        // code 437.
        if (this.toolView.isHandwriting) {
            AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.handwritingAlignNames[alignment], EditorToolView.handwritingAlignNames[alignment], 1);
            AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.handwritingAlignIds[alignment], EditorToolView.handwritingAlignNames[alignment]);
        } else {
            AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.textAlignNames[alignment], EditorToolView.textAlignNames[alignment], 1);
            AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.textAlignIds[alignment], EditorToolView.textAlignNames[alignment]);
        }
        // The alignment is applied once per arming of alignPending, which is cleared first. The
        // editor is re-synced with restoreEditorText only when applyAlignment reports a change.
        if (this.toolView.textEditor != null && this.toolView.alignPending) {
            this.toolView.alignPending = false;
            if (this.toolView.textEditor.applyAlignment(alignment, this.toolView.alignSelStart, this.toolView.alignSelEnd)) {
                ((NoteViewEditorActivity) this.toolView.context).restoreEditorText(false);
            }
        }
        this.toolView.dismissPopup(this.toolView.textAlignPopup);
        this.toolView.textEditor.clearFocus();
    }
}
