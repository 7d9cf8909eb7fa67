/*
 * Handles an insert-menu choice. It logs the type under the handwriting or typed-text tables,
 * passes the type to the activity's pickContacts when a text editor exists, and closes the insert
 * popup.
 */
package com.garraro.shape.view;

import com.garraro.notes.NoteViewEditorActivity;
import com.garraro.sc002.analysis.AnalyticsTracker;

class ShapeSelectListener implements TextInsertListener {
    final EditorToolView toolView;

    ShapeSelectListener(EditorToolView toolView) {
        this.toolView = toolView;
    }

    @Override
    public void onInsertSelected(int type) {
        // The mode decides which name and id tables type indexes; both paths log event code 437.
        if (this.toolView.isHandwriting) {
            AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.handwritingInsertNames[type], EditorToolView.handwritingInsertNames[type], 1);
            AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.handwritingInsertIds[type], EditorToolView.handwritingInsertNames[type]);
        } else {
            AnalyticsTracker.trackEvent((NoteViewEditorActivity) this.toolView.context, EditorToolView.textInsertNames[type], EditorToolView.textInsertNames[type], 1);
            AnalyticsTracker.recordEvent((NoteViewEditorActivity) this.toolView.context, 437, EditorToolView.textInsertIds[type], EditorToolView.textInsertNames[type]);
        }
        // Without a text editor, the pick is only logged before the popup closes.
        if (this.toolView.textEditor != null) {
            ((NoteViewEditorActivity) this.toolView.context).pickContacts(type);
        }
        this.toolView.dismissPopup(this.toolView.insertPopup);
    }
}
